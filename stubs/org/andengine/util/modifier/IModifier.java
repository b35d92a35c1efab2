/* Stand-in for the AndEngine GLES2 class of this name: no GL, only what this game calls. */
package org.andengine.util.modifier;

public interface IModifier<T> {
	/** Advances by up to the given seconds and returns the seconds it used. */
	float onUpdate(float pSecondsElapsed, T pItem);

	boolean isFinished();

	float getDuration();

	void reset();

	void setAutoUnregisterWhenFinished(boolean pAutoUnregisterWhenFinished);

	boolean isAutoUnregisterWhenFinished();
}
