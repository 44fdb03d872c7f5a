// Stand-in for AndEngine GLES2 (the engine can't be had here): the engine: holds the camera and the managers, and about every 16 ms on the main looper runs the queued runnables, then updates the scene; touches reach the scene.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine {
	private static final long UPDATE_INTERVAL_MS = 16;

	private final Camera mCamera;
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final MusicManager mMusicManager = new MusicManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final List<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	/**
	 * Ticks run on the main looper, so runnables and scene updates share the UI thread, unlike
	 * AndEngine, which uses its own update thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			onTick();
			mHandler.postDelayed(this, UPDATE_INTERVAL_MS);
		}
	};
	private Scene mScene;
	private boolean mRunning;
	private long mLastTick;

	public Engine(EngineOptions engineOptions) {
		mCamera = engineOptions.getCamera();
	}

	public void setScene(Scene scene) {
		mScene = scene;
	}

	public void start() {
		if (!mRunning) {
			mRunning = true;
			mLastTick = SystemClock.uptimeMillis();
			mHandler.postDelayed(mTick, UPDATE_INTERVAL_MS);
		}
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}

	public void runOnUpdateThread(Runnable runnable) {
		synchronized (mUpdateThreadRunnables) {
			mUpdateThreadRunnables.add(runnable);
		}
	}

	private void onTick() {
		long now = SystemClock.uptimeMillis();
		float secondsElapsed = (now - mLastTick) / 1000f;
		mLastTick = now;
		List<Runnable> runnables;
		synchronized (mUpdateThreadRunnables) {
			runnables = new ArrayList<Runnable>(mUpdateThreadRunnables);
			mUpdateThreadRunnables.clear();
		}
		for (Runnable runnable : runnables) {
			runnable.run();
		}
		if (mScene != null) {
			mScene.onUpdate(secondsElapsed);
		}
	}

	/**
	 * Touch coordinates go to the scene as the MotionEvent gives them, unlike AndEngine, which
	 * maps them from surface to scene through the camera.
	 */
	public boolean onTouch(MotionEvent motionEvent) {
		return mScene != null && mScene.onSceneTouchEvent(new TouchEvent(motionEvent));
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mVertexBufferObjectManager;
	}

	public TextureManager getTextureManager() {
		return mTextureManager;
	}

	public FontManager getFontManager() {
		return mFontManager;
	}

	public MusicManager getMusicManager() {
		return mMusicManager;
	}

	public SoundManager getSoundManager() {
		return mSoundManager;
	}
}
