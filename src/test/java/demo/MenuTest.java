package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import demo.one.scene.BubbleGame;
import demo.one.scene.HelpScene;
import demo.one.scene.MenuScene;

import java.security.Permission;

import mt.com.ads.main.TopAppsActivity;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
/** Its tests share one JVM (checked in two orders): none changes the preferences or the database. */
public class MenuTest {
	/** The child of the scene that shows the given texture region, or null. */
	@SuppressWarnings("unchecked")
	static <T extends Sprite> T shown(Scene scene, ITextureRegion region) {
		for (int i = 0; i < scene.getChildCount(); i++) {
			if (scene.getChildByIndex(i) instanceof Sprite sprite && sprite.getTextureRegion() == region) {
				return (T) sprite;
			}
		}
		return null;
	}

	static void back(Player player) {
		player.game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void menuAnimatesLogosAndAfterTheFadeAddsButterflyAdAndMusic() {
		Player player = new Player();
		Scene menu = player.scene();
		AnimatedSprite red = shown(menu, BubbleGame.redTiledTextureRegion);
		AnimatedSprite small = shown(menu, BubbleGame.smallTiledTextureRegion);
		assertNull(shown(menu, BubbleGame.butterflyTiledTextureRegion));

		player.play(0.6);
		AnimatedSprite butterfly = shown(menu, BubbleGame.butterflyTiledTextureRegion);
		assertTrue(butterfly.isAnimationRunning());
		Sprite ad = shown(menu, BubbleGame.adTextureRegion);
		assertEquals(BubbleGame.CAMERA_HEIGHT, ad.getY() + ad.getHeight(), 0.01f);
		assertTrue(BubbleGame.mainBgMusic.isPlaying());

		// Each logo plays its frames once after a random 1 to 5 s, again and again.
		assertFalse(red.isAnimationRunning() || small.isAnimationRunning());
		boolean redRan = false, smallRan = false;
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
		player.tap(shown(player.scene(), BubbleGame.helpTextureRegion));
		assertTrue(player.scene() instanceof HelpScene);

		back(player);
		player.play(1);
		assertTrue(player.scene() instanceof MenuScene);
	}

	@Test
	public void moreOpensTheAdsActivity() {
		Player player = new Player();
		player.tap(((MenuScene) player.scene()).moreSprite);
		Intent intent = shadowOf(player.game).getNextStartedActivity();
		assertEquals(TopAppsActivity.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void ratingOpensTheStorePage() {
		Player player = new Player();
		player.tap(shown(player.scene(), BubbleGame.ratingTextureRegion));
		Intent intent = shadowOf(player.game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=demo.bubble", intent.getDataString());
	}

	@Test
	public void backOnTheMenuFinishesAndExits() {
		Player player = new Player();
		assertEquals(Integer.valueOf(0), exitStatusOf(() -> back(player)));
		assertTrue(player.game.isFinishing());
	}

	/** Runs the action with System.exit stopped; returns the status it was called with, or null. */
	@SuppressWarnings("removal")
	static Integer exitStatusOf(Runnable action) {
		Integer[] status = new Integer[1];
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			action.run();
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(null);
		}
		return status[0];
	}
}
