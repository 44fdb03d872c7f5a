package demo;

import static demo.Player.put;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import demo.bubble.level.LevelManager;
import demo.core.BallKind;
import demo.entity.Bubble;
import demo.entity.Map;
import demo.one.scene.GameScene;
import demo.one.scene.MenuScene;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of the board: level files, row ends, neighbours, clearing, next colours. */
@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {
	@Test
	public void levelFilesHoldNineCellsOnEvenRowsAndEightOnOdd() {
		GameScene scene = levelOne();
		for (String file : new String[] { "levels.txt", "proplevels.txt" }) {
			for (int level : new int[] { 1, 100 }) {
				char[][] rows = LevelManager.getLevel(level, scene, file);
				assertTrue(file + " " + level, rows.length > 0);
				for (int i = 0; i < rows.length; i++) {
					assertEquals(file + " " + level + " row " + i, i % 2 == 0 ? 9 : 8, rows[i].length);
				}
			}
		}
	}

	@Test
	public void rowEndsAndNeighboursFollowTheOffsetRows() {
		Map map = levelOne().map;
		// Even rows hold columns 0-8, odd rows 0-7, rows 0-12.
		assertTrue(map.validPoint(new Point(0, 8)));
		assertTrue(map.validPoint(new Point(1, 7)));
		assertTrue(map.validPoint(new Point(12, 0)));
		assertFalse(map.validPoint(new Point(1, 8)));
		assertFalse(map.validPoint(new Point(0, 9)));
		assertFalse(map.validPoint(new Point(13, 0)));
		assertFalse(map.validPoint(new Point(-1, 0)));
		assertFalse(map.validPoint(new Point(0, -1)));
		// Left, upper two, right, lower two; odd rows sit half a bubble to the right.
		assertArrayEquals(points(2, 2, 1, 2, 1, 3, 2, 4, 3, 2, 3, 3), map.getAround(2, 3));
		assertArrayEquals(points(1, 2, 0, 3, 0, 4, 1, 4, 2, 3, 2, 4), map.getAround(1, 3));
	}

	@Test
	public void threeOfAColourClearWithWhatHangsFromThem() {
		Map map = emptyBoard();
		// Three reds touching row 0, a yellow pair hanging from row 0 beside them, and a green
		// pair held only by a red.
		Bubble red = put(map, 0, 3, BallKind.BALL_1);
		put(map, 0, 4, BallKind.BALL_1);
		put(map, 1, 3, BallKind.BALL_1);
		Bubble yellow = put(map, 0, 2, BallKind.BALL_3);
		put(map, 1, 2, BallKind.BALL_3);
		put(map, 2, 4, BallKind.BALL_2);
		put(map, 3, 4, BallKind.BALL_2);
		assertTrue(map.getSameBubblesAndHang(yellow).isEmpty());
		assertEquals(new HashSet<>(Arrays.asList(points(0, 3, 0, 4, 1, 3, 2, 4, 3, 4))),
				new HashSet<>(map.getSameBubblesAndHang(red)));
	}

	@Test
	public void nextColourComesFromKindsOnTheBoardAndCountsStayAtZero() {
		Map map = emptyBoard();
		Bubble red = put(map, 0, 0, BallKind.BALL_1);
		put(map, 0, 1, BallKind.BALL_14);
		for (int i = 0; i < 100; i++) {
			BallKind next = map.getRandomBall();
			assertTrue(next.name(), next == BallKind.BALL_1 || next == BallKind.BALL_14);
		}
		// Red taken off twice, put back once: it is on the board again, and alone once the
		// other goes.
		map.remove(0, 0);
		map.bubbleGenerate.removeBubble(red);
		map.addBubble(red.position, red);
		map.remove(0, 1);
		for (int i = 0; i < 50; i++) {
			assertEquals(BallKind.BALL_1, map.getRandomBall());
		}
	}

	/** Level 1's board with every bubble taken off. */
	private static Map emptyBoard() {
		Map map = levelOne().map;
		for (Point pt : new ArrayList<>(map.keySet())) {
			map.remove(pt.x, pt.y);
		}
		return map;
	}

	/** Plays from the menu into level 1 of the first mode, as a player does. */
	private static GameScene levelOne() {
		Player p = new Player();
		p.play(1); // the menu's fade-in
		p.tap(((MenuScene) p.scene()).playSprite);
		p.play(0.5);
		p.tap(240, 300); // first mode: the level list
		p.play(2);
		p.tap(66, 68); // level 1
		p.waitFor(() -> p.scene() instanceof GameScene);
		return (GameScene) p.scene();
	}

	private static Point[] points(int... xy) {
		Point[] result = new Point[xy.length / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = new Point(xy[2 * i], xy[2 * i + 1]);
		}
		return result;
	}
}
