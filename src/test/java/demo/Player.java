package demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import demo.bubble.R;
import demo.core.BallKind;
import demo.entity.Bubble;
import demo.entity.LevelItem;
import demo.entity.Map;
import demo.factory.SpriteFactory;
import demo.one.scene.BubbleGame;
import demo.one.scene.MTGameScene;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the game as Android does and plays it as a player would: touches, time, keys. */
public final class Player {
	/** Where the launch bubble waits; the next one waits at MTGameScene.NEXT_BUBBLE_X. */
	public static final float LAUNCH_X = 215;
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

	/** Presses the back key; the caller plays the time that follows. */
	public void back() {
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The children of parent of the given type, in order. */
	public static <T> List<T> children(Entity parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (type.isInstance(parent.getChildByIndex(i))) {
				found.add(type.cast(parent.getChildByIndex(i)));
			}
		}
		return found;
	}

	/** The strings of parent's Text children, in order. */
	public static List<String> texts(Entity parent) {
		return children(parent, Text.class).stream().map(t -> t.getText().toString()).collect(Collectors.toList());
	}

	/** The sprite showing the region, anywhere under root, or null. */
	@SuppressWarnings("unchecked")
	public static <T extends Sprite> T sprite(Entity root, ITextureRegion region) {
		for (int i = 0; i < root.getChildCount(); i++) {
			Entity child = root.getChildByIndex(i);
			if (child instanceof Sprite && ((Sprite) child).getTextureRegion() == region) {
				return (T) child;
			}
			Sprite found = sprite(child, region);
			if (found != null) {
				return (T) found;
			}
		}
		return null;
	}

	/** The boxes on the pages of a level list, level 1 first. */
	public static List<LevelItem> levelBoxes(Scene list) {
		List<LevelItem> boxes = new ArrayList<>();
		for (Rectangle page : children(list, Rectangle.class)) {
			boxes.addAll(children(page, LevelItem.class));
		}
		return boxes;
	}

	/** The box of an open level in a level list. */
	public static LevelItem levelBox(Scene list, int level) {
		for (LevelItem box : levelBoxes(list)) {
			if (box.getLevelVO() != null && box.getLevel() == level) {
				return box;
			}
		}
		throw new AssertionError("no open box for level " + level);
	}

	/** The bubble waiting on the launcher at x (LAUNCH_X or MTGameScene.NEXT_BUBBLE_X). */
	public static Bubble waitingBubble(MTGameScene game, float x) {
		for (Bubble b : children(game, Bubble.class)) {
			if (b.position == null && b.getX() == x && b.getY() == MTGameScene.NEXT_BUBBLE_Y) {
				return b;
			}
		}
		throw new AssertionError("no bubble waits at " + x);
	}

	/** Takes every bubble off the board. */
	public static void clearBoard(MTGameScene game) {
		for (Point cell : new ArrayList<>(game.map.keySet())) {
			game.detachChild(game.map.get(cell));
			game.map.remove(cell.x, cell.y);
		}
	}

	/** Puts a bubble of the kind into the map's cell. */
	public static Bubble put(Map map, int row, int col, BallKind kind) {
		PointF at = map.getLocation(row, col);
		Bubble bubble = SpriteFactory.createBubble(at.x, at.y, kind, new Point(row, col));
		map.addBubble(bubble.position, bubble);
		return bubble;
	}

	/** Puts a bubble of the kind on the game's board and shows it. */
	public static void put(MTGameScene game, int row, int col, BallKind kind) {
		game.attachChild(put(game.map, row, col, kind));
	}

	/** A running process of the package, as ActivityManager lists it. */
	public static RunningAppProcessInfo process(String packageName, int importance) {
		RunningAppProcessInfo process = new RunningAppProcessInfo(packageName, 0, new String[] { packageName });
		process.importance = importance;
		return process;
	}

	/** Runs the action with System.exit stopped; returns the status it was called with, or null. */
	@SuppressWarnings("removal")
	public static Integer exitStatusOf(Runnable action) {
		Integer[] status = new Integer[1];
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			action.run();
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(null);
		}
		return status[0];
	}
}
