package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.KeyEvent;
import android.view.MotionEvent;

import demo.core.BallKind;
import demo.core.DBHelper;
import demo.entity.Bubble;
import demo.entity.LevelItem;
import demo.entity.ScaleButtonSprite;
import demo.factory.SpriteFactory;
import demo.one.scene.BubbleGame;
import demo.one.scene.ChapterScene;
import demo.one.scene.FailScene;
import demo.one.scene.GameScene;
import demo.one.scene.MTGameScene;
import demo.one.scene.MenuScene;
import demo.one.scene.NormalLevelScene;
import demo.one.scene.SuccessScene;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 18 (success scene) and 19 (fail scene), reached by winning and losing levels. */
@RunWith(RobolectricTestRunner.class)
public class ResultScenesTest {
	@Test
	public void successSceneShowsScoresAndStarsAndLeadsOn() {
		Player p = start();
		for (int level = 1; level < 100; level++) { // opens levels 2..100
			DBHelper.getInstance(p.game).updateScore(0, level, 1);
		}
		openLevel(p, 99);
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

		p.tap(boxes(p).get(22)); // level 23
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
		openLevel(p, 11);
		MTGameScene game = (MTGameScene) p.scene();
		BallKind kind = launchKind(game);
		clear(game);
		put(game, kind, 0, 3);
		put(game, kind, 0, 4);
		put(game, kind == BallKind.BALL_1 ? BallKind.BALL_2 : BallKind.BALL_1, 0, 8);
		shoot(p); // clears three: 300 points
		lose(p);
		assertEquals("10 1 2", digits(p, BubbleGame.failnumberTiledTextureRegion));
		assertEquals("YOUR SCORE:300", texts(p).get(0));
		p.tap(buttons(p).get(0)); // replay
		assertEquals(12, ((GameScene) p.scene()).level);

		lose(p);
		p.tap(buttons(p).get(1)); // back to the level list
		assertTrue(p.scene() instanceof NormalLevelScene);
		p.tap(boxes(p).get(11));
		lose(p);
		back(p); // the back key does the same
		assertTrue(p.scene() instanceof NormalLevelScene);

		back(p); // to mode select
		p.tap(buttons(p).get(2)); // endless mode
		lose(p);
		assertEquals("", digits(p, BubbleGame.failnumberTiledTextureRegion));
		assertEquals("YOUR SCORE:0", texts(p).get(0));
		back(p);
		assertTrue(p.scene() instanceof ChapterScene);
	}

	private static Player start() {
		Player p = new Player();
		p.play(1); // the menu's fade-in
		return p;
	}

	/** Menu, normal mode, the level list, its last page if needed, and the box; the board drops in. */
	private static void openLevel(Player p, int box) {
		p.tap(((MenuScene) p.scene()).playSprite);
		p.tap(buttons(p).get(0));
		for (int page = 0; page < box / 24; page++) {
			p.touch(MotionEvent.ACTION_DOWN, 400, 750);
			p.touch(MotionEvent.ACTION_MOVE, 100, 750);
			p.touch(MotionEvent.ACTION_UP, 100, 750);
			p.play(0.5);
		}
		p.tap(boxes(p).get(box));
		p.play(1);
	}

	/** Hangs full rows of the launch bubble's colour from the top in place of the board, then shoots. */
	private static void win(Player p, int rows) {
		MTGameScene game = (MTGameScene) p.scene();
		BallKind kind = launchKind(game);
		clear(game);
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < 9 - row % 2; column++) {
				put(game, kind, row, column);
			}
		}
		shoot(p);
		p.waitFor(() -> p.scene() instanceof SuccessScene);
		p.play(3); // the scores, stars and buttons come after the fade-in
	}

	/** A bubble at row 11 above the launcher stops the next shot below the dead line. */
	private static void lose(Player p) {
		put((MTGameScene) p.scene(), BallKind.BALL_1, 11, 4);
		shoot(p);
		p.waitFor(() -> p.scene() instanceof FailScene);
		p.play(1);
	}

	private static void shoot(Player p) {
		p.tap(240, 100);
		p.play(1.5);
	}

	private static BallKind launchKind(MTGameScene game) {
		for (Bubble b : children(game, Bubble.class)) {
			if (b.position == null && Math.abs(b.getX() - 215) < 1 && Math.abs(b.getY() - MTGameScene.NEXT_BUBBLE_Y) < 1) {
				return b.ballKind;
			}
		}
		throw new AssertionError("no launch bubble");
	}

	private static void clear(MTGameScene game) {
		for (Point cell : new ArrayList<>(game.map.keySet())) {
			game.detachChild(game.map.get(cell));
			game.map.remove(cell.x, cell.y);
		}
	}

	private static void put(MTGameScene game, BallKind kind, int row, int column) {
		PointF at = game.map.getLocation(row, column);
		Bubble b = SpriteFactory.createBubble(at.x, at.y, kind, new Point(row, column));
		game.map.addBubble(b.position, b);
		game.attachChild(b);
	}

	private static void assertResult(Player p, String digits, int best, int score, int stars) {
		assertEquals(digits, digits(p, BubbleGame.numberTiledTextureRegion));
		assertEquals(List.of("BEST SCORE:" + best, "YOUR SCORE:" + score), texts(p));
		assertEquals(stars, children(p.scene(), Sprite.class).stream()
				.filter(s -> s.getTextureRegion() == BubbleGame.redStarTextureRegion).count());
	}

	private static String digits(Player p, ITextureRegion region) {
		return children(p.scene(), TiledSprite.class).stream().filter(t -> t.getTextureRegion() == region)
				.map(t -> String.valueOf(t.getCurrentTileIndex())).collect(Collectors.joining(" "));
	}

	private static List<String> texts(Player p) {
		return children(p.scene(), Text.class).stream().map(t -> t.getText().toString()).collect(Collectors.toList());
	}

	private static List<ScaleButtonSprite> buttons(Player p) {
		return children(p.scene(), ScaleButtonSprite.class);
	}

	private static List<LevelItem> boxes(Player p) {
		List<LevelItem> boxes = new ArrayList<>();
		for (Rectangle r : children(p.scene(), Rectangle.class)) {
			boxes.addAll(children(r, LevelItem.class));
		}
		return boxes;
	}

	private static void back(Player p) {
		p.game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		p.play(1.5);
	}

	private static <T> List<T> children(Entity e, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (int i = 0; i < e.getChildCount(); i++) {
			if (type.isInstance(e.getChildByIndex(i))) {
				found.add(type.cast(e.getChildByIndex(i)));
			}
		}
		return found;
	}
}
