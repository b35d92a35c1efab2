/* Stand-in for the AndEngine GLES2 class of this name: no GL, only what this game calls. */
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** A sprite showing one tile of a tiled region at a time, and playing tile animations. */
public class AnimatedSprite extends Sprite {
	private static final int LOOP_CONTINUOUS = -1;

	private int mCurrentTileIndex;
	private boolean mAnimationRunning;
	private boolean mAnimationStarted;
	private long[] mFrameDurations;
	private int[] mFrames;
	private int mInitialLoopCount;
	private int mRemainingLoopCount;
	private int mCurrentFrame;
	private float mAnimationMillis;
	private IAnimationListener mAnimationListener;

	public AnimatedSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public AnimatedSprite(float pX, float pY, float pWidth, float pHeight, ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public int getCurrentTileIndex() {
		return mCurrentTileIndex;
	}

	public void setCurrentTileIndex(int pCurrentTileIndex) {
		// Only the index is stored; no texture coordinates are updated. AndEngine's tiled sprite
		// redraws with the new tile when this is called.
		mCurrentTileIndex = pCurrentTileIndex;
	}

	public boolean isAnimationRunning() {
		return mAnimationRunning;
	}

	public void stopAnimation(int pTileIndex) {
		mAnimationRunning = false;
		setCurrentTileIndex(pTileIndex);
	}

	/** Shows every tile in turn, each for the given milliseconds. */
	public void animate(long pFrameDurationEach, boolean pLoop, IAnimationListener pAnimationListener) {
		final int tileCount = ((ITiledTextureRegion) getTextureRegion()).getTileCount();
		final long[] durations = new long[tileCount];
		final int[] frames = new int[tileCount];
		for (int i = 0; i < tileCount; i++) {
			durations[i] = pFrameDurationEach;
			frames[i] = i;
		}
		animate(durations, frames, pLoop ? LOOP_CONTINUOUS : 0, pAnimationListener);
	}

	/** Shows the tiles in frames, each for its duration; a loop count of 0 plays them once. */
	public void animate(long[] pFrameDurations, int[] pFrames, int pLoopCount, IAnimationListener pAnimationListener) {
		// The durations and frames are not checked to be the same length. AndEngine's animation
		// data throws when they differ, but here a shorter durations array fails only later, while
		// the frame is being looked up.
		mFrameDurations = pFrameDurations;
		mFrames = pFrames;
		mInitialLoopCount = pLoopCount;
		mRemainingLoopCount = pLoopCount;
		mAnimationListener = pAnimationListener;
		mAnimationMillis = 0;
		mCurrentFrame = -1;
		mAnimationStarted = false;
		mAnimationRunning = true;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		if (mAnimationRunning) {
			updateAnimation(pSecondsElapsed);
		}
		super.onManagedUpdate(pSecondsElapsed);
	}

	private void updateAnimation(float pSecondsElapsed) {
		final IAnimationListener listener = mAnimationListener;
		if (!mAnimationStarted) {
			mAnimationStarted = true;
			if (listener != null) {
				listener.onAnimationStarted(this, mInitialLoopCount);
			}
		} else {
			mAnimationMillis += pSecondsElapsed * 1000;
		}
		long total = 0;
		for (long duration : mFrameDurations) {
			total += duration;
		}
		while (mAnimationMillis >= total) {
			if (mRemainingLoopCount == 0) {
				mAnimationRunning = false;
				showFrame(mFrames.length - 1);
				if (listener != null) {
					listener.onAnimationFinished(this);
				}
				return;
			}
			if (mRemainingLoopCount > 0) {
				mRemainingLoopCount--;
			}
			mAnimationMillis -= total;
			if (listener != null) {
				listener.onAnimationLoopFinished(this, mRemainingLoopCount, mInitialLoopCount);
			}
		}
		int frame = 0;
		for (long end = mFrameDurations[0]; mAnimationMillis >= end; end += mFrameDurations[frame]) {
			frame++;
		}
		showFrame(frame);
	}

	private void showFrame(int pFrame) {
		if (pFrame != mCurrentFrame) {
			final int oldFrame = mCurrentFrame;
			mCurrentFrame = pFrame;
			setCurrentTileIndex(mFrames[pFrame]);
			if (mAnimationListener != null) {
				mAnimationListener.onAnimationFrameChanged(this, oldFrame, pFrame);
			}
		}
	}

	public interface IAnimationListener {
		void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

		void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);

		void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount);

		void onAnimationFinished(AnimatedSprite pAnimatedSprite);
	}
}
