package demo;

import static demo.Player.LAUNCH_X;
import static demo.Player.children;
import static demo.Player.clearBoard;
import static demo.Player.put;
import static demo.Player.sprite;
import static demo.Player.texts;
import static demo.Player.waitingBubble;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.PointF;

import demo.core.BallKind;
import demo.core.DBHelper;
import demo.entity.Bubble;
import demo.entity.CustomButtonSprite;
import demo.entity.Map;
import demo.one.scene.BubbleGame;
import demo.one.scene.FailScene;
import demo.one.scene.GameScene;
import demo.one.scene.MenuScene;
import demo.one.scene.NormalLevelScene;
import demo.one.scene.SuccessScene;
import demo.util.SharePreferenceUtil;

import java.util.Collections;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level 1 of the normal mode, played through touches, keys, pause/resume and time. */
@RunWith(RobolectricTestRunner.class)
public class NormalGameTest {
	// Map's and the scenes' static sizes are read only once the game has set the scale.
	private static final float WAIT_Y = 655;
	private Player p;

	/** Menu PLAY, the normal mode, the level 1 box; returns once the board has dropped in. */
	private GameScene openLevel1() {
		p = new Player();
		p.play(1);
		p.tap(((MenuScene) p.scene()).playSprite);
		p.tap(240, 348);
		p.play(1.5);
		p.tap(66, 68);
		p.play(1.5);
		GameScene g = (GameScene) p.scene();
		p.waitFor(() -> g.deadLineSprite != null);
		p.play(1.2);
		return g;
	}

	/** Replaces the board by the given {row, column, colour} bubbles. */
	private static void board(GameScene g, int[]... cells) {
		clearBoard(g);
		for (int[] c : cells) {
			put(g, c[0], c[1], BallKind.values()[c[2] - 1]);
		}
	}

	@Test
	public void shotsBounceSnapClearAndEveryTenthMovesTheBoardDown() {
		GameScene g = openLevel1();
		String[] level1 = {"113113333", "13133132", "132223330"};
		int count = 0;
		for (int r = 0; r < level1.length; r++) {
			for (int c = 0; c < level1[r].length(); c++) {
				Bubble b = g.map.get(new Point(r, c));
				if (level1[r].charAt(c) == '0') {
					assertNull(b);
				} else {
					count++;
					assertEquals(level1[r].charAt(c) - '0', b.type);
					assertEquals(g.map.getLocation(r, c).y, b.getY(), 0);
				}
			}
		}
		assertEquals(count, g.map.size());

		Bubble launch = waitingBubble(g, LAUNCH_X);
		p.tap(240, 700); // below the dead line: no shot
		p.play(0.5);
		assertEquals(WAIT_Y, launch.getY(), 0);

		// Straight up (it sticks at row 2, column 4) into three of its colour, with a bubble of colour 4 hanging from them.
		int t = launch.type;
		board(g, new int[] {0, 4, t}, new int[] {1, 3, t}, new int[] {1, 4, t}, new int[] {2, 3, 4}, new int[] {0, 0, 5});
		p.tap(240, 300);
		p.play(0.8);
		assertEquals(1, g.map.size());
		assertEquals("" + (5 * 100 + 5 * 10 * (5 - 3)), g.totalScoreText.getText().toString());
		assertEquals(1, children(g, Sprite.class).stream()
				.filter(s -> s.getTextureRegion() == BubbleGame.gGoodTextureRegion).count());
		assertEquals(5 + 1, Collections.frequency(texts(g), "+100")); // one per cleared bubble, one for the encouragement

		// Aimed steeply left: it bounces off the left wall and sticks in the right half, on a cell.
		Bubble shot = waitingBubble(g, LAUNCH_X);
		p.tap(0, 450);
		p.play(1.5);
		assertSame(shot, g.map.get(shot.position));
		PointF cell = g.map.getLocation(shot.position.x, shot.position.y);
		assertEquals(cell.x, shot.getX(), 0);
		assertEquals(cell.y, shot.getY(), 0);
		assertTrue(shot.position.y >= 5);
		// That shot's next bubble came from the board's only colour then.
		assertEquals(5, waitingBubble(g, GameScene.NEXT_BUBBLE_X).type);

		// Shots 3 to 10 straight up to the ceiling (taken away after each); the 10th moves the board.
		board(g, new int[] {0, 0, 5});
		float vd = Map.VERTICAL_DISTANCE, compressorY = g.compressor.getY();
		for (int shots = 3; shots <= 10; shots++) {
			assertEquals(80, g.map.TOP, 0);
			p.tap(240, 300);
			p.play(1);
			g.map.get(new Point(0, 4)).detachSelf();
			g.map.remove(0, 4);
		}
		assertEquals(80 + vd, g.map.TOP, 0.01);
		assertEquals(compressorY + vd, g.compressor.getY(), 0.01);
		assertEquals(80 + vd, g.map.get(new Point(0, 0)).getY(), 0.01);
	}

	@Test
	public void clearingTheBoardStoresTheScoreAndShowsSuccess() {
		GameScene g = openLevel1();
		int t = waitingBubble(g, LAUNCH_X).type;
		board(g, new int[] {0, 4, t}, new int[] {1, 4, t}); // the shot makes three: the board is clear
		p.tap(240, 300);
		p.play(2);
		SuccessScene success = (SuccessScene) p.scene();
		assertEquals(1, success.level);
		assertEquals(300, success.score);
		DBHelper db = DBHelper.getInstance(p.game);
		assertEquals(300, db.getBestScoreByLevel(1, 1));
		assertEquals(1, db.getLevelInfoByVersion(1).get(0).starttype); // 300 <= 7000: one star
		assertEquals(2, db.getMaxReachableLevel(1));
	}

	@Test
	public void aBubbleBelowTheDeadLineDropsTheBoardFailsAndKeepsTheRecord() {
		GameScene g = openLevel1();
		SharePreferenceUtil prefs = SharePreferenceUtil.getInstance(p.game);
		prefs.saveInt("preference_record", 200);
		int t = waitingBubble(g, LAUNCH_X).type;
		board(g, new int[] {0, 4, t}, new int[] {1, 4, t}, new int[] {0, 0, 5});
		p.tap(240, 300);
		p.play(1);
		assertEquals("300", g.totalScoreText.getText().toString());

		// A column of colour 5 down to row 11: the next shot (of a level colour) sticks at row 12.
		int[][] column = new int[12][];
		for (int r = 0; r < 12; r++) {
			column[r] = new int[] {r, 4, 5};
		}
		board(g, column);
		Bubble top = g.map.get(new Point(0, 4));
		p.tap(240, 300);
		p.play(0.5);
		assertTrue(top.getY() > 80); // the board drops
		p.play(3);
		FailScene fail = (FailScene) p.scene();
		assertEquals(1, Collections.frequency(texts(fail), "YOUR SCORE:300"));
		assertEquals(300, prefs.getInt("preference_record", 0));
	}

	@Test
	public void pauseMenuComesFromTheButtonBackAndLeavingTheApp() {
		GameScene g = openLevel1();
		CustomButtonSprite pause = children(g, CustomButtonSprite.class).get(0);
		p.tap(pause);
		Scene menu = g.getChildScene();
		assertNotNull(menu);
		assertEquals(1, pause.getCurrentTileIndex());
		p.back();
		p.play(0.1);
		assertNull(g.getChildScene());
		assertEquals(0, pause.getCurrentTileIndex());
		p.back();
		p.play(0.1);
		assertSame(menu, g.getChildScene());
		p.tap(sprite(menu, BubbleGame.pauseResumeTextureRegion));
		assertNull(g.getChildScene());

		assertTrue(BubbleGame.mainBgMusic.isPlaying());
		p.controller.pause();
		assertSame(menu, g.getChildScene());
		assertFalse(BubbleGame.mainBgMusic.isPlaying());
		p.controller.resume();
		assertTrue(BubbleGame.mainBgMusic.isPlaying());

		p.tap(sprite(menu, BubbleGame.pauseReplayTextureRegion));
		GameScene again = (GameScene) p.scene();
		assertTrue(again != g);
		p.waitFor(() -> again.deadLineSprite != null);
		p.back();
		p.play(0.1);
		p.tap(sprite(again.getChildScene(), BubbleGame.pauseMenuTextureRegion));
		assertTrue(p.scene() instanceof NormalLevelScene);
	}

	@Test
	public void idleForTheTimersPeriodHurriesThenShootsStraightUp() {
		GameScene g = openLevel1();
		Bubble launch = waitingBubble(g, LAUNCH_X);
		// The timer has run a second or two (the drop-in); this leaves it some seconds short of 48 s.
		p.play(45);
		assertNull(g.gHurryupSprite);
		assertFalse(BubbleGame.hurrySound.isPlaying());
		p.play(2.5);
		assertSame(g, g.gHurryupSprite.getParent());
		assertTrue(BubbleGame.hurrySound.isPlaying());

		p.play(10); // some seconds before the 60 s period
		assertEquals(WAIT_Y, launch.getY(), 0);
		p.waitFor(() -> launch.getY() < WAIT_Y - 100); // frame by frame up to the period: it flies
		assertEquals(LAUNCH_X, launch.getX(), 0); // straight up
	}
}
