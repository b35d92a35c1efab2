/* Stand-in for the AndEngine GLES2 class of this name: no GL, only what this game calls. */
package org.andengine.audio.sound;

/** A sound effect; there is no audio device here, so it only keeps whether it is playing. */
public class Sound {
	private boolean mPlaying;

	Sound() {
	}

	public void play() {
		mPlaying = true;
	}

	public void stop() {
		mPlaying = false;
	}
}
