/* Stand-in for the AndEngine GLES2 class of this name: no GL, only what this game calls. */
package org.andengine.opengl.texture.atlas.buildable.builder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.andengine.opengl.texture.region.ITextureRegion;

/** Packs the regions in rows, tallest first, left to right, with spacing between them and padding around each. */
public class BlackPawnTextureAtlasBuilder<S, T> implements ITextureAtlasBuilder<S, T> {
	private final int mBorder;
	private final int mSpacing;
	private final int mPadding;

	public BlackPawnTextureAtlasBuilder(int pBorder, int pSpacing, int pPadding) {
		mBorder = pBorder;
		mSpacing = pSpacing;
		mPadding = pPadding;
	}

	@Override
	public void build(int pAtlasWidth, int pAtlasHeight, List<ITextureRegion> pRegions) throws TextureAtlasBuilderException {
		int x = mBorder;
		int y = mBorder;
		int rowHeight = 0;
		// Tallest first, so each row wastes little height.
		final List<ITextureRegion> regions = new ArrayList<ITextureRegion>(pRegions);
		Collections.sort(regions, new Comparator<ITextureRegion>() {
			@Override
			public int compare(ITextureRegion pA, ITextureRegion pB) {
				return Float.compare(pB.getTextureHeight(), pA.getTextureHeight());
			}
		});
		for (ITextureRegion region : regions) {
			final int width = (int) Math.ceil(region.getTextureWidth()) + 2 * mPadding;
			final int height = (int) Math.ceil(region.getTextureHeight()) + 2 * mPadding;
			if (x + width > pAtlasWidth - mBorder) {
				x = mBorder;
				y += rowHeight + mSpacing;
				rowHeight = 0;
			}
			if (x + width > pAtlasWidth - mBorder || y + height > pAtlasHeight - mBorder) {
				throw new TextureAtlasBuilderException("Not all regions fit in the " + pAtlasWidth + "x" + pAtlasHeight + " atlas.");
			}
			region.setTexturePosition(x + mPadding, y + mPadding);
			x += width + mSpacing;
			rowHeight = Math.max(rowHeight, height);
		}
	}
}
