/* Stand-in for the AndEngine GLES2 class of this name: no GL, only what this game calls. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Runs its modifiers back to back; time left over by one goes on to the next. */
public class SequenceEntityModifier extends CompositeEntityModifier {
	private int mCurrent;

	public SequenceEntityModifier(IEntityModifier... pModifiers) {
		this(null, pModifiers);
	}

	public SequenceEntityModifier(IEntityModifierListener pListener, IEntityModifier... pModifiers) {
		super(totalDuration(pModifiers), pListener, pModifiers);
	}

	private static float totalDuration(IEntityModifier[] pModifiers) {
		float duration = 0;
		for (IEntityModifier modifier : pModifiers) {
			duration += modifier.getDuration();
		}
		return duration;
	}

	@Override
	public float onUpdate(float pSecondsElapsed, IEntity pItem) {
		if (isFinished()) {
			return 0;
		}
		float used = 0;
		while (mCurrent < mModifiers.length) {
			used += mModifiers[mCurrent].onUpdate(pSecondsElapsed - used, pItem);
			if (!mModifiers[mCurrent].isFinished()) {
				break;
			}
			mCurrent++;
		}
		// The base class counts the time and calls the listener; it ends with the last child.
		super.onUpdate(mCurrent == mModifiers.length ? mDuration : 0, pItem);
		return used;
	}

	@Override
	public void reset() {
		super.reset();
		mCurrent = 0;
	}

	@Override
	public SequenceEntityModifier deepCopy() {
		return new SequenceEntityModifier(mListener, copyModifiers());
	}
}
