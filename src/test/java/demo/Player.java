package demo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import demo.bubble.R;
import demo.one.scene.BubbleGame;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.RectangularShape;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the game as Android does and plays it as a player would: touches, time, keys. */
public final class Player {
	public final ActivityController<BubbleGame> controller;
	public final BubbleGame game;

	public Player() {
		controller = Robolectric.buildActivity(BubbleGame.class).setup();
		game = controller.get();
		waitFor(() -> game.mainScene.getChildScene() != null);
	}

	/** The scene on screen. */
	public Scene scene() {
		return game.mainScene.getChildScene();
	}

	/** Lets the game run for the given seconds, a frame at a time. */
	public void play(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** Runs the game until the condition holds, giving background work real time too. */
	public void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
			play(0.016);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	public void touch(int action, float x, float y) {
		View view = game.findViewById(R.id.xmllayoutexample_rendersurfaceview);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Taps the middle of a shape and lets its click animation and the scene change run. */
	public void tap(RectangularShape shape) {
		tap(shape.getSceneX() + shape.getWidth() / 2, shape.getSceneY() + shape.getHeight() / 2);
		play(1.5);
	}
}
