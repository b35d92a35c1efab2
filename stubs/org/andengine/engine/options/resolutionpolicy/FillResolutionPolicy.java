/* Stand-in for the AndEngine GLES2 class of this name: no GL, only what this game calls. */
package org.andengine.engine.options.resolutionpolicy;

/** Stretches the camera over the whole render view (see Camera.getSurfaceToCamera). */
public class FillResolutionPolicy {
}
