package demo;

import static demo.Player.LAUNCH_X;
import static demo.Player.clearBoard;
import static demo.Player.levelBox;
import static demo.Player.put;
import static demo.Player.sprite;
import static demo.Player.waitingBubble;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import demo.core.BallKind;
import demo.core.DBHelper;
import demo.entity.Bubble;
import demo.one.scene.BubbleGame;
import demo.one.scene.MenuScene;
import demo.one.scene.PropGameScene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PropsTest {
	private PropGameScene game;

	@Test
	public void propsComeAtTheLevelsRatesAndDoTheirWork() {
		Player p = new Player();
		// level 11 opened: a bomb every 10 shots, a ribbon every 5 to 10, a fireball every 6 to 16
		DBHelper.getInstance(p.game).updateScore(0, 10, 2);
		p.play(1); // the menu fades in
		p.tap(((MenuScene) p.scene()).playSprite);
		p.tap(sprite(p.scene(), BubbleGame.chapterTextureRegion2));
		p.tap(levelBox(p.scene(), 11));
		p.play(1.5);
		game = (PropGameScene) p.scene();

		// Each shot goes straight up under 1 1 2 at columns 3 to 5 of the top row (the lamp at
		// column 8 is out of reach); the cells left show what a prop did.
		Map<Integer, String> left = new HashMap<>();
		left.put(Bubble.BUBBLE_13, "0,5 0,8"); // the ribbon takes the colour 1 and clears the 1s
		left.put(Bubble.BUBBLE_16, "0,3 0,5 0,8"); // the fireball burns the bubble it hits
		left.put(Bubble.BUBBLE_11, "0,3 0,8"); // the bomb clears its neighbours
		Set<Integer> seen = new HashSet<>();
		for (int shots = 0, all = 0; seen.size() < left.size(); shots++, all++) {
			assertTrue("all the props of level 11 came", all < 300);
			if (shots == 60) { // rare: a prop kept losing to the others; replay draws new rates
				p.back();
				p.tap(sprite(game.getChildScene(), BubbleGame.pauseReplayTextureRegion));
				p.play(1.5);
				game = (PropGameScene) p.scene();
				shots = 0;
			}
			setBoard();
			int type = waitingBubble(game, LAUNCH_X).type;
			int count = shots - 2; // the shots done when this bubble was drawn as the next one
			boolean prop = left.containsKey(type);
			assertTrue("only plain bubbles and the props of level 11: " + type, prop || type <= 8);
			assertTrue("no prop before the 5th shot", !prop || count >= 5);
			assertTrue("bombs every 10 shots", type != Bubble.BUBBLE_11 || count % 10 == 0);
			p.tap(240, 300);
			p.play(1.5);
			if (prop) {
				assertEquals(left.get(type), cells());
				seen.add(type);
			}
		}
	}

	private void setBoard() {
		clearBoard(game);
		put(game, 0, 3, BallKind.BALL_1);
		put(game, 0, 4, BallKind.BALL_1);
		put(game, 0, 5, BallKind.BALL_2);
		put(game, 0, 8, BallKind.BALL_9);
	}

	private String cells() {
		List<String> cells = new ArrayList<>();
		for (Point at : game.map.keySet()) {
			cells.add(at.x + "," + at.y);
		}
		Collections.sort(cells);
		return String.join(" ", cells);
	}
}
