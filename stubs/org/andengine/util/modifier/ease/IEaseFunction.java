/* Stand-in for the AndEngine GLES2 class of this name: no GL, only what this game calls. */
package org.andengine.util.modifier.ease;

public interface IEaseFunction {
	/** The share of the way done, for a share of the time done from 0 to 1. */
	float getPercentage(float pTimePercentage);

	IEaseFunction LINEAR = new IEaseFunction() {
		@Override
		public float getPercentage(float pTimePercentage) {
			return pTimePercentage;
		}
	};
}
