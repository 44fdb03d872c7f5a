package demo;

import static demo.Player.LAUNCH_X;
import static demo.Player.children;
import static demo.Player.clearBoard;
import static demo.Player.levelBox;
import static demo.Player.put;
import static demo.Player.texts;
import static demo.Player.waitingBubble;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import demo.core.BallKind;
import demo.core.DBHelper;
import demo.entity.ScaleButtonSprite;
import demo.one.scene.BubbleGame;
import demo.one.scene.ChapterScene;
import demo.one.scene.FailScene;
import demo.one.scene.GameScene;
import demo.one.scene.MTGameScene;
import demo.one.scene.MenuScene;
import demo.one.scene.NormalLevelScene;
import demo.one.scene.SuccessScene;

import java.util.List;
import java.util.stream.Collectors;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The success and fail scenes, reached by winning and losing levels. */
@RunWith(RobolectricTestRunner.class)
public class ResultScenesTest {
	@Test
	public void successSceneShowsScoresAndStarsAndLeadsOn() {
		Player p = start();
		for (int level = 1; level < 100; level++) { // opens levels 2..100
			DBHelper.getInstance(p.game).updateScore(0, level, 1);
		}
		openLevel(p, 100);
		assertEquals(100, ((GameScene) p.scene()).level);

		win(p, 4); // 35 bubbles: 14700 points
		assertResult(p, "1 0 0", 14700, 14700, 3);
		p.tap(buttons(p).get(0)); // continue
		assertEquals(1, ((GameScene) p.scene()).level);

		win(p, 3); // 27 bubbles: 9180 points
		assertResult(p, "10 10 1", 9180, 9180, 2);
		p.tap(buttons(p).get(1)); // replay
		assertEquals(1, ((GameScene) p.scene()).level);

		win(p, 1); // 10 bubbles: 1700 points, the best stays
		assertResult(p, "10 10 1", 9180, 1700, 1);
		p.tap(buttons(p).get(2)); // back to the level list
		assertTrue(p.scene() instanceof NormalLevelScene);

		p.tap(levelBox(p.scene(), 23));
		win(p, 1);
		assertEquals("10 2 3", digits(p, BubbleGame.numberTiledTextureRegion));
		p.tap(buttons(p).get(0)); // continue
		assertEquals(24, ((GameScene) p.scene()).level);
	}

	@Test
	public void failSceneShowsScoreAndLeadsOn() {
		Player p = start();
		for (int level = 1; level < 12; level++) { // opens levels 2..12
			DBHelper.getInstance(p.game).updateScore(0, level, 1);
		}
		openLevel(p, 12);
		MTGameScene game = (MTGameScene) p.scene();
		BallKind kind = waitingBubble(game, LAUNCH_X).ballKind;
		clearBoard(game);
		put(game, 0, 3, kind);
		put(game, 0, 4, kind);
		put(game, 0, 8, kind == BallKind.BALL_1 ? BallKind.BALL_2 : BallKind.BALL_1);
		shoot(p); // clears three: 300 points
		lose(p);
		assertEquals("10 1 2", digits(p, BubbleGame.failnumberTiledTextureRegion));
		assertEquals("YOUR SCORE:300", texts(p.scene()).get(0));
		p.tap(buttons(p).get(0)); // replay
		assertEquals(12, ((GameScene) p.scene()).level);

		lose(p);
		p.tap(buttons(p).get(1)); // back to the level list
		assertTrue(p.scene() instanceof NormalLevelScene);
		p.tap(levelBox(p.scene(), 12));
		lose(p);
		p.back(); // the back key does the same
		p.play(1.5);
		assertTrue(p.scene() instanceof NormalLevelScene);

		p.back(); // to mode select
		p.play(1.5);
		p.tap(buttons(p).get(2)); // endless mode
		lose(p);
		assertEquals("", digits(p, BubbleGame.failnumberTiledTextureRegion));
		assertEquals("YOUR SCORE:0", texts(p.scene()).get(0));
		p.back();
		p.play(1.5);
		assertTrue(p.scene() instanceof ChapterScene);
	}

	private static Player start() {
		Player p = new Player();
		p.play(1); // the menu's fade-in
		return p;
	}

	/** Menu, normal mode, the level list, its last page if needed, and the box; the board drops in. */
	private static void openLevel(Player p, int level) {
		p.tap(((MenuScene) p.scene()).playSprite);
		p.tap(buttons(p).get(0));
		for (int page = 0; page < (level - 1) / 24; page++) {
			p.touch(MotionEvent.ACTION_DOWN, 400, 750);
			p.touch(MotionEvent.ACTION_MOVE, 100, 750);
			p.touch(MotionEvent.ACTION_UP, 100, 750);
			p.play(0.5);
		}
		p.tap(levelBox(p.scene(), level));
		p.play(1);
	}

	/** Hangs full rows of the launch bubble's colour from the top in place of the board, then shoots. */
	private static void win(Player p, int rows) {
		MTGameScene game = (MTGameScene) p.scene();
		BallKind kind = waitingBubble(game, LAUNCH_X).ballKind;
		clearBoard(game);
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < 9 - row % 2; column++) {
				put(game, row, column, kind);
			}
		}
		shoot(p);
		p.waitFor(() -> p.scene() instanceof SuccessScene);
		p.play(3); // the scores, stars and buttons come after the fade-in
	}

	/** A bubble at row 11 above the launcher stops the next shot below the dead line. */
	private static void lose(Player p) {
		put((MTGameScene) p.scene(), 11, 4, BallKind.BALL_1);
		shoot(p);
		p.waitFor(() -> p.scene() instanceof FailScene);
		p.play(1);
	}

	private static void shoot(Player p) {
		p.tap(240, 100);
		p.play(1.5);
	}

	private static void assertResult(Player p, String digits, int best, int score, int stars) {
		assertEquals(digits, digits(p, BubbleGame.numberTiledTextureRegion));
		assertEquals(List.of("BEST SCORE:" + best, "YOUR SCORE:" + score), texts(p.scene()));
		assertEquals(stars, children(p.scene(), Sprite.class).stream()
				.filter(s -> s.getTextureRegion() == BubbleGame.redStarTextureRegion).count());
	}

	private static String digits(Player p, ITextureRegion region) {
		return children(p.scene(), TiledSprite.class).stream().filter(t -> t.getTextureRegion() == region)
				.map(t -> String.valueOf(t.getCurrentTileIndex())).collect(Collectors.joining(" "));
	}

	private static List<ScaleButtonSprite> buttons(Player p) {
		return children(p.scene(), ScaleButtonSprite.class);
	}
}
