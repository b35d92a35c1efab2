/* Stand-in for the AndEngine GLES2 class of this name: no GL, only what this game calls. */
package org.andengine.util.modifier.ease;

/** Overshoots the end and settles on it with a damped swing. */
public class EaseElasticOut implements IEaseFunction {
	private static final EaseElasticOut INSTANCE = new EaseElasticOut();
	private static final float PERIOD = 0.3f;

	public static EaseElasticOut getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(float p) {
		if (p <= 0 || p >= 1) {
			return p <= 0 ? 0 : 1;
		}
		return (float) (Math.pow(2, -10 * p) * Math.sin((p - PERIOD / 4) * 2 * Math.PI / PERIOD) + 1);
	}
}
