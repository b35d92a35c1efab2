/* Stand-in for the AndEngine GLES2 class of this name: no GL, only what this game calls. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

/** Moves two values from their start to their end over the duration, along an ease curve. */
public abstract class SpanModifier extends EntityModifier {
	protected final float mFromA, mToA, mFromB, mToB;
	protected final IEaseFunction mEase;

	protected SpanModifier(float pDuration, float pFromA, float pToA, float pFromB, float pToB,
			IEaseFunction pEase, IEntityModifierListener pListener) {
		super(pDuration, pListener);
		mFromA = pFromA;
		mToA = pToA;
		mFromB = pFromB;
		mToB = pToB;
		mEase = pEase == null ? IEaseFunction.LINEAR : pEase;
	}

	protected abstract void apply(IEntity pItem, float pA, float pB);

	@Override
	protected void onProgress(IEntity pItem, float pTimePercentage) {
		final float p = pTimePercentage >= 1 ? 1 : mEase.getPercentage(pTimePercentage);
		apply(pItem, mFromA + (mToA - mFromA) * p, mFromB + (mToB - mFromB) * p);
	}
}
