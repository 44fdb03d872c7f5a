package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.PointF;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import demo.core.BallKind;
import demo.entity.Bubble;
import demo.factory.SpriteFactory;
import demo.one.scene.BubbleGame;
import demo.one.scene.ChapterScene;
import demo.one.scene.FailScene;
import demo.one.scene.MTGameScene;
import demo.one.scene.MenuScene;
import demo.one.scene.UnlimiteGameScene;
import demo.util.AndEnvirment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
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
			clear();
			int type = launch().type;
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
		while (PROPS.contains(launch().type)) {
			clear();
			p.tap(240, 300);
			p.play(1.5);
		}
		clear();
		for (int row = 0; row < 12; row++) {
			put(row, 4, launch().type == 1 ? BallKind.BALL_2 : BallKind.BALL_1);
		}
		String score = game.totalScoreText.getText().toString();
		p.tap(240, 300);
		p.play(4);
		FailScene fail = (FailScene) p.scene();
		assertNotNull(text(fail, "YOUR SCORE:" + score));
		assertNull("no level number in endless mode", sprite(fail, BubbleGame.failTextureRegion));
		assertEquals(Integer.parseInt(score), PreferenceManager.getDefaultSharedPreferences(p.game).getInt("preference_record", -1));

		p.game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		p.play(1.5);
		ChapterScene modes = (ChapterScene) p.scene();
		assertNotNull(text(sprite(modes, BubbleGame.chapterTextureRegion3), score));
	}

	private void clear() {
		for (Point at : new ArrayList<>(game.map.keySet())) {
			game.detachChild(game.map.get(at));
			game.map.remove(at.x, at.y);
		}
	}

	private void put(int row, int col, BallKind kind) {
		PointF at = game.map.getLocation(row, col);
		Bubble bubble = SpriteFactory.createBubble(at.x, at.y, kind, new Point(row, col));
		game.map.addBubble(bubble.position, bubble);
		game.attachChild(bubble);
	}

	/** The bubble waiting in the launcher. */
	private Bubble launch() {
		for (int i = 0; i < game.getChildCount(); i++) {
			if (game.getChildByIndex(i) instanceof Bubble && game.getChildByIndex(i).getX() > MTGameScene.NEXT_BUBBLE_X
					&& ((Bubble) game.getChildByIndex(i)).position == null) {
				return (Bubble) game.getChildByIndex(i);
			}
		}
		return null;
	}

	private static Text text(Entity root, String text) {
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildByIndex(i) instanceof Text && ((Text) root.getChildByIndex(i)).getText().toString().equals(text)) {
				return (Text) root.getChildByIndex(i);
			}
		}
		return null;
	}

	/** The sprite showing the region, anywhere under root, or null. */
	private static Sprite sprite(Entity root, ITextureRegion region) {
		for (int i = 0; i < root.getChildCount(); i++) {
			Entity child = root.getChildByIndex(i);
			if (child instanceof Sprite && ((Sprite) child).getTextureRegion() == region) {
				return (Sprite) child;
			}
			Sprite found = sprite(child, region);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
