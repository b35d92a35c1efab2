/* Stand-in for the AndEngine GLES2 class of this name: no GL, only what this game calls. */
package org.andengine.audio.music;

/** Background music; there is no audio device here, so it only keeps its playing state. */
public class Music {
	private boolean mPlaying;
	private boolean mLooping;

	Music() {
	}

	public void play() {
		mPlaying = true;
	}

	public void pause() {
		mPlaying = false;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public void setLooping(boolean pLooping) {
		mLooping = pLooping;
	}
}
