/*
 * Plays prop level 1 through Player, starting from the menu. It checks that the board follows the
 * level's digits and that the tip shows, then hand-builds boards so two shots win, and checks the
 * success scene and the stored records. It then restarts from there and checks that the tip stays
 * hidden and that a shot into the lamp lights it once.
 */
package demo;

import static demo.Player.LAUNCH_X;
import static demo.Player.children;
import static demo.Player.clearBoard;
import static demo.Player.levelBox;
import static demo.Player.put;
import static demo.Player.sprite;
import static demo.Player.waitingBubble;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.preference.PreferenceManager;

import demo.core.BallKind;
import demo.core.DBHelper;
import demo.one.scene.BubbleGame;
import demo.one.scene.MenuScene;
import demo.one.scene.PropGameScene;
import demo.one.scene.SuccessScene;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PropGameTest {
	@Test
	public void tipShowsOnceAndTouchingTheLampPassesTheLevel() {
		Player p = new Player();
		p.play(1); // the menu fades in
		p.tap(((MenuScene) p.scene()).playSprite);
		p.tap(sprite(p.scene(), BubbleGame.chapterTextureRegion2));
		p.tap(levelBox(p.scene(), 1));
		p.play(1.5);
		PropGameScene game = (PropGameScene) p.scene();
		// level 1 of proplevels.txt, with the lamp in its second row
		String[] level = { "233331112", "23293311", "033233100" };
		// The count of non-zero digits in the three rows: 9 + 8 + 6 = 23.
		assertEquals(23, game.map.size());
		for (int row = 0; row < level.length; row++) {
			for (int col = 0; col < level[row].length(); col++) {
				int type = level[row].charAt(col) - '0';
				// A 0 cell compares 0 with 0, so map.get runs only for cells that hold a bubble.
				assertEquals(type, type == 0 ? 0 : game.map.get(new Point(row, col)).type);
			}
		}
		assertNotNull(sprite(tip(game), BubbleGame.ribbonTips));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(p.game).getBoolean("preference_1", false));

		// a lamp with two bubbles of the launch colour beside it: the first shot up clears the
		// two, the second one reaches the top next to the lamp
		clearBoard(game);
		// Both neighbours read the launch bubble's kind before any shot, so they share its colour.
		put(game, 0, 3, BallKind.BALL_9);
		put(game, 0, 4, waitingBubble(game, LAUNCH_X).ballKind);
		put(game, 0, 5, waitingBubble(game, LAUNCH_X).ballKind);
		p.tap(240, 300);
		p.play(1.5);
		// The first shot clears the two same-coloured bubbles together with itself, leaving only
		// the lamp.
		assertEquals(1, game.map.size());
		assertEquals("300", game.totalScoreText.getText().toString());
		p.tap(240, 300);
		p.play(4);
		SuccessScene success = (SuccessScene) p.scene();
		assertEquals(1, success.level);
		assertEquals(300, success.score);
		// The best score for level 1 and the level now reachable are both read with 2 as the
		// second argument.
		assertEquals(300, DBHelper.getInstance(p.game).getBestScoreByLevel(1, 2));
		assertEquals(2, DBHelper.getInstance(p.game).getMaxReachableLevel(2));

		p.tap(sprite(success, BubbleGame.successRestartTextureRegion));
		p.play(1.5);
		game = (PropGameScene) p.scene();
		assertEquals(1, game.level);
		assertNull(tip(game));

		// a shot straight into the lamp lights it once
		clearBoard(game);
		put(game, 0, 4, BallKind.BALL_9);
		p.tap(240, 300);
		p.play(1);
		assertEquals(1, children(game, Sprite.class).stream().filter(s -> s.getTextureRegion() == BubbleGame.bigLampTextureRegion).count());
	}

	private static Sprite tip(Entity game) {
		return sprite(game, BubbleGame.propTipsTextureRegion);
	}
}
