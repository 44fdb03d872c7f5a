/*
 * Drives the menu through Player. It checks the logo animations and that the butterfly, the bottom
 * ad and the music come only after the fade-in. It also checks the butterfly turning back at both
 * screen edges, the help scene and back, the More and rating intents, and back on the menu ending
 * the app. Each test builds its own Player.
 */
package demo;

import static demo.Player.exitStatusOf;
import static demo.Player.sprite;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import demo.one.scene.BubbleGame;
import demo.one.scene.HelpScene;
import demo.one.scene.MenuScene;

import mt.com.ads.main.TopAppsActivity;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
/** Its tests share one JVM (checked in two orders): none changes the preferences or the database. */
public class MenuTest {
	@Test
	public void menuAnimatesLogosAndAfterTheFadeAddsButterflyAdAndMusic() {
		Player player = new Player();
		Scene menu = player.scene();
		AnimatedSprite red = sprite(menu, BubbleGame.redTiledTextureRegion);
		AnimatedSprite small = sprite(menu, BubbleGame.smallTiledTextureRegion);
		// The butterfly is still absent here; 0.6 s of play takes the menu past its fade-in.
		assertNull(sprite(menu, BubbleGame.butterflyTiledTextureRegion));

		player.play(0.6);
		AnimatedSprite butterfly = sprite(menu, BubbleGame.butterflyTiledTextureRegion);
		assertTrue(butterfly.isAnimationRunning());
		Sprite ad = sprite(menu, BubbleGame.adTextureRegion);
		// The ad's bottom edge sits on the camera's bottom edge.
		assertEquals(BubbleGame.CAMERA_HEIGHT, ad.getY() + ad.getHeight(), 0.01f);
		assertTrue(BubbleGame.mainBgMusic.isPlaying());
		// past the bottom or the top edge the butterfly turns back in
		butterfly.setPosition(100, BubbleGame.CAMERA_HEIGHT);
		// After a second from the bottom edge it has moved back up. The next check does the same
		// from just above the top.
		player.play(1);
		assertTrue(butterfly.getY() < BubbleGame.CAMERA_HEIGHT);
		butterfly.setPosition(100, -butterfly.getHeight());
		player.play(1);
		assertTrue(butterfly.getY() > -butterfly.getHeight());

		// Each logo plays its frames once after a random 1 to 5 s, again and again.
		assertFalse(red.isAnimationRunning() || small.isAnimationRunning());
		boolean redRan = false, smallRan = false;
		// 320 frames of 16 ms make about 5.1 s, just past the longest random wait of 5 s, so each
		// logo must run at least once.
		for (int frame = 0; frame < 320; frame++) {
			player.play(0.016);
			redRan |= red.isAnimationRunning();
			smallRan |= small.isAnimationRunning();
		}
		assertTrue(redRan && smallRan);
	}

	@Test
	public void helpOpensFromTheMenuAndBackReturns() {
		Player player = new Player();
		player.play(0.6); // a scene change asked for during the menu's fade-in is lost
		player.tap(sprite(player.scene(), BubbleGame.helpTextureRegion));
		assertTrue(player.scene() instanceof HelpScene);

		player.back();
		player.play(1);
		assertTrue(player.scene() instanceof MenuScene);
	}

	@Test
	public void moreOpensTheAdsActivity() {
		Player player = new Player();
		// This tap comes with no wait for the fade-in, so More does not depend on it.
		player.tap(((MenuScene) player.scene()).moreSprite);
		Intent intent = shadowOf(player.game).getNextStartedActivity();
		assertEquals(TopAppsActivity.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void ratingOpensTheStorePage() {
		Player player = new Player();
		player.tap(sprite(player.scene(), BubbleGame.ratingTextureRegion));
		Intent intent = shadowOf(player.game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=demo.bubble", intent.getDataString());
	}

	@Test
	public void backOnTheMenuFinishesAndExits() {
		Player player = new Player();
		// Back on the menu ends the app with exit status 0 and finishes the activity.
		assertEquals(Integer.valueOf(0), exitStatusOf(player::back));
		assertTrue(player.game.isFinishing());
	}
}
