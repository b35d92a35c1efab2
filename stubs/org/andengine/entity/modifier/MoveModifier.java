/* Stand-in for the AndEngine GLES2 class of this name: no GL, only what this game calls. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class MoveModifier extends SpanModifier {
	public MoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY) {
		this(pDuration, pFromX, pToX, pFromY, pToY, null);
	}

	public MoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY, IEaseFunction pEase) {
		super(pDuration, pFromX, pToX, pFromY, pToY, pEase, null);
	}

	@Override
	protected void apply(IEntity pItem, float pA, float pB) {
		pItem.setPosition(pA, pB);
	}

	@Override
	public MoveModifier deepCopy() {
		return new MoveModifier(mDuration, mFromA, mToA, mFromB, mToB, mEase);
	}
}
