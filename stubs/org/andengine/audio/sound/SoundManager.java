/* Stand-in for the AndEngine GLES2 class of this name: no GL, only what this game calls. */
package org.andengine.audio.sound;

/** Holds nothing: there is no GL context. */
public class SoundManager {
}
