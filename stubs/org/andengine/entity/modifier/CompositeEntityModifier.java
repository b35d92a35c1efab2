/* Stand-in for the AndEngine GLES2 class of this name: no GL, only what this game calls. */
package org.andengine.entity.modifier;

/** A modifier made of other modifiers, which it resets and copies along with itself. */
public abstract class CompositeEntityModifier extends EntityModifier {
	protected final IEntityModifier[] mModifiers;

	protected CompositeEntityModifier(float pDuration, IEntityModifierListener pListener, IEntityModifier[] pModifiers) {
		super(pDuration, pListener);
		mModifiers = pModifiers;
	}

	@Override
	public void reset() {
		super.reset();
		for (IEntityModifier modifier : mModifiers) {
			modifier.reset();
		}
	}

	protected IEntityModifier[] copyModifiers() {
		final IEntityModifier[] copies = new IEntityModifier[mModifiers.length];
		for (int i = 0; i < copies.length; i++) {
			copies[i] = mModifiers[i].deepCopy();
		}
		return copies;
	}
}
