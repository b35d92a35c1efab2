/* Stand-in for the AndEngine GLES2 class of this name: no GL, only what this game calls. */
package org.andengine.util.modifier.ease;

/** Quintic ease in: p^5. */
public class EaseStrongIn implements IEaseFunction {
	private static final EaseStrongIn INSTANCE = new EaseStrongIn();

	public static EaseStrongIn getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(float pTimePercentage) {
		return pTimePercentage * pTimePercentage * pTimePercentage * pTimePercentage * pTimePercentage;
	}
}
