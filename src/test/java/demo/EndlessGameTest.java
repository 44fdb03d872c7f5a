package demo;

import static demo.Player.LAUNCH_X;
import static demo.Player.clearBoard;
import static demo.Player.put;
import static demo.Player.sprite;
import static demo.Player.texts;
import static demo.Player.waitingBubble;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import demo.core.BallKind;
import demo.entity.Bubble;
import demo.one.scene.BubbleGame;
import demo.one.scene.ChapterScene;
import demo.one.scene.FailScene;
import demo.one.scene.MenuScene;
import demo.one.scene.UnlimiteGameScene;
import demo.util.AndEnvirment;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EndlessGameTest {
	private static final Set<Integer> PROPS = Set.of(Bubble.BUBBLE_10, Bubble.BUBBLE_11, Bubble.BUBBLE_12, Bubble.BUBBLE_13, Bubble.BUBBLE_16);
	private UnlimiteGameScene game;

	@Test
	public void randomBoardAndBubblesAddLinesOnTimeAndRow12EndsIt() {
		Player p = new Player();
		p.play(1); // the menu fades in
		p.tap(((MenuScene) p.scene()).playSprite);
		p.tap(sprite(p.scene(), BubbleGame.chapterTextureRegion3));
		p.play(1.5);
		game = (UnlimiteGameScene) p.scene();
		// five full rows of random plain colours
		assertEquals(9 + 8 + 9 + 8 + 9, game.map.size());
		Set<Integer> colours = new HashSet<>();
		for (Bubble bubble : game.map.values()) {
			assertTrue(bubble.position.x < 5 && bubble.type >= 1 && bubble.type <= 8);
			colours.add(bubble.type);
		}
		assertTrue(colours.size() > 1);

		// shots straight up into an empty board: random bubbles and props come, and an add-line
		// bubble exactly at the shot counts of needAddLine, which slides a row in
		Set<Integer> kinds = new HashSet<>();
		for (int shots = 0; shots < 80; shots++) {
			clearBoard(game);
			int type = waitingBubble(game, LAUNCH_X).type;
			kinds.add(type);
			// the bubble was drawn as the next one after shots - 2 shots
			assertEquals(shots >= 2 && AndEnvirment.needAddLine(shots - 2), type == Bubble.BUBBLE_10);
			p.tap(240, 300);
			p.play(1.5);
			if (type == Bubble.BUBBLE_10) {
				p.play(1); // the row slides in for a second
				assertEquals(9, game.map.size());
				for (Bubble bubble : game.map.values()) {
					assertEquals(0, bubble.position.x);
					assertEquals(game.map.getLocation(0, bubble.position.y).x, bubble.getX(), 0.01f);
				}
			}
		}
		kinds.removeAll(Set.of(1, 2, 3, 4, 5, 6, 7, 8, Bubble.BUBBLE_14, Bubble.BUBBLE_15));
		assertTrue("props among the random bubbles: " + kinds, kinds.size() > 1 && PROPS.containsAll(kinds));

		// a plain bubble shot under a column down to row 11 stays at row 12: the game is over
		while (PROPS.contains(waitingBubble(game, LAUNCH_X).type)) {
			clearBoard(game);
			p.tap(240, 300);
			p.play(1.5);
		}
		clearBoard(game);
		for (int row = 0; row < 12; row++) {
			put(game, row, 4, waitingBubble(game, LAUNCH_X).type == 1 ? BallKind.BALL_2 : BallKind.BALL_1);
		}
		String score = game.totalScoreText.getText().toString();
		p.tap(240, 300);
		p.play(4);
		FailScene fail = (FailScene) p.scene();
		assertTrue(texts(fail).contains("YOUR SCORE:" + score));
		assertNull("no level number in endless mode", sprite(fail, BubbleGame.failTextureRegion));
		assertEquals(Integer.parseInt(score), PreferenceManager.getDefaultSharedPreferences(p.game).getInt("preference_record", -1));

		p.back();
		p.play(1.5);
		ChapterScene modes = (ChapterScene) p.scene();
		assertTrue(texts(sprite(modes, BubbleGame.chapterTextureRegion3)).contains(score));
	}
}
