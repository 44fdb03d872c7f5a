// Stand-in for AndEngine GLES2 (the engine can't be had here): a tiled sprite that steps through frames as time passes; a non-looping animation stops on its last frame.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Steps through the tiles of a tiled sprite as time passes, playing either endlessly or once.
 * AndEngine's own class can also take a loop count to play a set number of times; this stub has no
 * such option.
 */
public class AnimatedSprite extends TiledSprite {
	private long[] mFrameDurations;
	private int[] mFrames;
	private boolean mLoop;
	private IAnimationListener mListener;
	private boolean mAnimationRunning;
	private boolean mAnimationStartedSent;
	private int mFrameIndex;
	private float mFrameMillisElapsed;

	public AnimatedSprite(float x, float y, ITiledTextureRegion tiledTextureRegion, VertexBufferObjectManager vertexBufferObjectManager) {
		super(x, y, tiledTextureRegion, vertexBufferObjectManager);
	}

	public void animate(long frameDuration) {
		animate(frameDuration, true);
	}

	public void animate(long frameDuration, boolean loop) {
		animate(frameDuration, loop, null);
	}

	public void animate(long frameDuration, boolean loop, IAnimationListener listener) {
		int count = getTileCount();
		long[] durations = new long[count];
		int[] frames = new int[count];
		for (int i = 0; i < count; i++) {
			durations[i] = frameDuration;
			frames[i] = i;
		}
		animate(durations, frames, loop, listener);
	}

	public void animate(long[] frameDurations, int firstTileIndex, int lastTileIndex, boolean loop) {
		int[] frames = new int[lastTileIndex - firstTileIndex + 1];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = firstTileIndex + i;
		}
		animate(frameDurations, frames, loop, null);
	}

	public void animate(long[] frameDurations, int[] frames, boolean loop, IAnimationListener listener) {
		mFrameDurations = frameDurations;
		mFrames = frames;
		mLoop = loop;
		mListener = listener;
		mFrameIndex = 0;
		mFrameMillisElapsed = 0;
		mAnimationStartedSent = false;
		mAnimationRunning = true;
		setCurrentTileIndex(frames[0]);
	}

	public boolean isAnimationRunning() {
		return mAnimationRunning;
	}

	@Override
	public void onUpdate(float secondsElapsed) {
		if (mAnimationRunning) {
			if (!mAnimationStartedSent) {
				mAnimationStartedSent = true;
				if (mListener != null) {
					mListener.onAnimationStarted(this, mLoop ? -1 : 0);
				}
			}
			mFrameMillisElapsed += secondsElapsed * 1000;
			while (mAnimationRunning && mFrameMillisElapsed >= mFrameDurations[mFrameIndex]) {
				mFrameMillisElapsed -= mFrameDurations[mFrameIndex];
				int oldFrameIndex = mFrameIndex;
				if (mFrameIndex + 1 < mFrames.length) {
					mFrameIndex++;
				} else if (mLoop) {
					mFrameIndex = 0;
					if (mListener != null) {
						mListener.onAnimationLoopFinished(this, -1, -1);
					}
				} else {
					mAnimationRunning = false;
					if (mListener != null) {
						mListener.onAnimationFinished(this);
					}
					break;
				}
				setCurrentTileIndex(mFrames[mFrameIndex]);
				if (mListener != null) {
					mListener.onAnimationFrameChanged(this, oldFrameIndex, mFrameIndex);
				}
			}
		}
		super.onUpdate(secondsElapsed);
	}

	public interface IAnimationListener {
		void onAnimationStarted(AnimatedSprite animatedSprite, int initialLoopCount);

		void onAnimationFrameChanged(AnimatedSprite animatedSprite, int oldFrameIndex, int newFrameIndex);

		void onAnimationLoopFinished(AnimatedSprite animatedSprite, int remainingLoopCount, int initialLoopCount);

		void onAnimationFinished(AnimatedSprite animatedSprite);
	}
}
