/* Stand-in for the AndEngine GLES2 class of this name: no GL, only what this game calls. */
package org.andengine.entity.modifier;

import java.util.ArrayList;

import org.andengine.entity.IEntity;

/** Moves the entity through the path's points in order, at an even speed along the path. */
public class PathModifier extends EntityModifier {
	/**
	 * AndEngine's PathModifier rejects a path of fewer than two points when it is built. This stub
	 * accepts it: a single point parks the entity there, and an empty path throws an index error
	 * on the first update.
	 */
	private final Path mPath;

	public PathModifier(float pDuration, Path pPath) {
		this(pDuration, pPath, null);
	}

	public PathModifier(float pDuration, Path pPath, IEntityModifierListener pListener) {
		super(pDuration, pListener);
		mPath = pPath;
	}

	@Override
	protected void onProgress(IEntity pItem, float pTimePercentage) {
		final ArrayList<float[]> points = mPath.mPoints;
		float left = mPath.getLength() * pTimePercentage;
		for (int i = 1; i < points.size(); i++) {
			final float[] from = points.get(i - 1);
			final float[] to = points.get(i);
			final float segment = Path.distance(from, to);
			if (left <= segment && segment > 0) {
				final float p = left / segment;
				pItem.setPosition(from[0] + (to[0] - from[0]) * p, from[1] + (to[1] - from[1]) * p);
				return;
			}
			left -= segment;
		}
		final float[] last = points.get(points.size() - 1);
		pItem.setPosition(last[0], last[1]);
	}

	@Override
	public PathModifier deepCopy() {
		return new PathModifier(mDuration, mPath, mListener);
	}

	public static class Path {
		private final ArrayList<float[]> mPoints;

		public Path(int pPointCount) {
			// The count is only a starting capacity here, so more points than it can be added.
			// AndEngine's Path instead holds exactly that many and fails past it.
			mPoints = new ArrayList<float[]>(pPointCount);
		}

		public Path to(float pX, float pY) {
			mPoints.add(new float[] { pX, pY });
			return this;
		}

		private float getLength() {
			float length = 0;
			for (int i = 1; i < mPoints.size(); i++) {
				length += distance(mPoints.get(i - 1), mPoints.get(i));
			}
			return length;
		}

		private static float distance(float[] pFrom, float[] pTo) {
			return (float) Math.hypot(pTo[0] - pFrom[0], pTo[1] - pFrom[1]);
		}
	}
}
