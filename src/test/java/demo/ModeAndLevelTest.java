/*
 * Seeds the database with open normal levels 1 to 30 and prop levels 1 to 5, then walks the mode
 * select and the level list. It checks the progress texts on the three mode buttons and the count
 * of open boxes in each mode. It opens a prop level and returns through its pause menu. It checks
 * star tiles and empty locked boxes, and moves the pages by a slow drag and by quick flings. It
 * opens an open level on the next page.
 */
package demo;

import static demo.Player.children;
import static demo.Player.levelBox;
import static demo.Player.levelBoxes;
import static demo.Player.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import demo.bubble.level.LevelVO;
import demo.core.DBHelper;
import demo.entity.LevelItem;
import demo.entity.ScaleButtonSprite;
import demo.one.scene.ChapterScene;
import demo.one.scene.GameScene;
import demo.one.scene.MenuScene;
import demo.one.scene.PropGameScene;
import demo.one.scene.UnlimiteGameScene;
import demo.util.SharePreferenceUtil;

import java.util.List;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.TiledSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mode select and the level list. */
@RunWith(RobolectricTestRunner.class)
public class ModeAndLevelTest {
	@Test
	public void modeSelectShowsProgressAndOpensEachMode() {
		Player p = start();
		// The endless button shows the stored record as it is.
		SharePreferenceUtil.getInstance(p.game).saveInt("preference_record", 4321);
		p.tap(((MenuScene) p.scene()).playSprite);
		List<ScaleButtonSprite> modes = children(p.scene(), ScaleButtonSprite.class); // normal, prop, endless
		// Scores on levels 1 to 29 open level 30, hence 30 of 100. Four prop scores open 5.
		assertEquals("30/100", texts(modes.get(0)).get(0));
		assertEquals("5/100", texts(modes.get(1)).get(0));
		assertEquals("4321", texts(modes.get(2)).get(0));
		p.back();
		p.play(1.5);
		assertTrue(p.scene() instanceof MenuScene);

		p.tap(((MenuScene) p.scene()).playSprite);
		int[] openLevels = {30, 5}; // the level list of each mode shows that mode's rows
		for (int mode = 0; mode < 2; mode++) {
			p.tap(children(p.scene(), ScaleButtonSprite.class).get(mode));
			// Only boxes backed by a database row count as open.
			assertEquals(openLevels[mode], levelBoxes(p.scene()).stream().filter(b -> b.getLevelVO() != null).count());
			p.back();
			p.play(1.5);
			assertTrue(p.scene() instanceof ChapterScene);
		}
		p.tap(children(p.scene(), ScaleButtonSprite.class).get(2));
		assertTrue(p.scene() instanceof UnlimiteGameScene);
	}

	@Test
	public void levelListShowsStarsTurnsPagesAndOpensLevels() {
		Player p = start();
		p.tap(((MenuScene) p.scene()).playSprite);
		p.tap(children(p.scene(), ScaleButtonSprite.class).get(1)); // prop mode
		p.tap(levelBox(p.scene(), 3));
		assertTrue(p.scene() instanceof PropGameScene);
		assertEquals(3, ((PropGameScene) p.scene()).level);
		p.back(); // pauses; the pause menu's third button leads back to the list
		p.play(1.5);
		// The third pause button, at index 2, returns to the level list; back from there leads to
		// the mode select.
		p.tap(children(p.scene().getChildScene(), ScaleButtonSprite.class).get(2));
		p.back();
		p.play(1.5);
		assertTrue(p.scene() instanceof ChapterScene);

		p.tap(children(p.scene(), ScaleButtonSprite.class).get(0)); // normal mode
		Scene list = p.scene();
		List<LevelItem> boxes = levelBoxes(list);
		assertEquals(100, boxes.size());
		List<LevelVO> rows = DBHelper.getInstance(p.game).getLevelInfoByVersion(1);
		for (int i = 0; i < 100; i++) {
			LevelItem box = boxes.get(i);
			if (i < 30) {
				assertEquals(String.valueOf(i + 1), texts(box).get(0));
				// The star tile's frame index equals the row's star count, so rows are expected in
				// level order.
				assertEquals(rows.get(i).starttype, children(box, TiledSprite.class).get(0).getCurrentTileIndex());
			} else {
				// Boxes from level 31 on have no row and nothing drawn inside them.
				assertNull(box.getLevelVO());
				assertEquals(0, box.getChildCount());
			}
		}
		Rectangle pages = (Rectangle) boxes.get(0).getParent();
		assertSame(list, pages.getParent());
		// The drag covers 300 of the 480 px page width, more than half, so the pages settle one
		// page left at −480.
		swipe(p, 400, 100, 0); // a drag past half a page settles on the next one
		assertEquals(-480, pages.getX(), 0.01);
		// Level 31 is locked, so the tap leaves the list in place.
		p.tap(boxes.get(30)); // locked
		assertSame(list, p.scene());
		// Each fling moves only 100 px but takes 0.02 s, and still turns a page, first to −960 and
		// then back to −480.
		swipe(p, 400, 300, 0.02); // short flings
		assertEquals(-960, pages.getX(), 0.01);
		swipe(p, 300, 400, 0.02);
		assertEquals(-480, pages.getX(), 0.01);
		// Box index 25 is level 26, which is open.
		p.tap(boxes.get(25));
		assertTrue(p.scene() instanceof GameScene);
		assertEquals(26, ((GameScene) p.scene()).level);
	}

	/** Starts the game with normal levels 1..30 and prop levels 1..5 in the database. */
	private static Player start() {
		Player p = new Player();
		p.play(1);
		DBHelper db = DBHelper.getInstance(p.game);
		for (int level = 1; level < 30; level++) {
			// Every third level gets 0, which opens it with no stars; the others score 500 plus
			// the level, so the list mixes star counts.
			db.updateScore(level % 3 == 0 ? 0 : 500 + level, level, 1);
		}
		for (int level = 1; level < 5; level++) {
			db.updateScore(300, level, 2);
		}
		return p;
	}

	/** A finger moves along y=750 from x0 to x1, taking the given seconds, then the page settles. */
	private static void swipe(Player p, float x0, float x1, double seconds) {
		p.touch(MotionEvent.ACTION_DOWN, x0, 750);
		p.play(seconds);
		p.touch(MotionEvent.ACTION_MOVE, x1, 750);
		p.touch(MotionEvent.ACTION_UP, x1, 750);
		// Half a second lets the page finish settling.
		p.play(0.5);
	}
}
