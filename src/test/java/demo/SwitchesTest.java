/*
 * Flips the music and sound switches on in the menu, then off in the pause scene of level 1. After
 * each tap it checks that the flags, the stored preferences, the background music and the button
 * tiles agree. A second Player, started after the first activity is destroyed, must show the
 * stored choice.
 */
package demo;

import static demo.Player.sprite;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import demo.entity.CustomButtonSprite;
import demo.one.scene.BubbleGame;
import demo.one.scene.GameScene;
import demo.one.scene.MenuScene;
import demo.util.AndEnvirment;

import org.andengine.entity.scene.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwitchesTest {
	/** The flags, the stored choice, the music and the buttons' tiles (0 on, 1 off) agree. */
	private static void assertSwitches(boolean music, boolean sound, Scene buttons) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		assertEquals(music, AndEnvirment.music);
		// The default is the opposite of the expected value, so a key that was never stored fails
		// instead of passing by default.
		assertEquals(music, prefs.getBoolean(AndEnvirment.PREFERENCE_MUSIC, !music));
		assertEquals(music, BubbleGame.mainBgMusic.isPlaying());
		assertEquals(sound, AndEnvirment.sound);
		assertEquals(sound, prefs.getBoolean(AndEnvirment.PREFERENCE_SOUND, !sound));
		assertEquals(music ? 0 : 1, musicButton(buttons).getCurrentTileIndex());
		assertEquals(sound ? 0 : 1, soundButton(buttons).getCurrentTileIndex());
	}

	private static CustomButtonSprite musicButton(Scene scene) {
		// The menu and the pause scene draw the switches with different regions, so the scene's
		// type picks which one to look for.
		return scene instanceof MenuScene ? sprite(scene, BubbleGame.musicControlTiledTextureRegion) : sprite(scene, BubbleGame.pauseMusicTileRegion);
	}

	private static CustomButtonSprite soundButton(Scene scene) {
		return scene instanceof MenuScene ? sprite(scene, BubbleGame.soundControlTextureRegion) : sprite(scene, BubbleGame.pauseSoundTileRegion);
	}

	@Test
	public void menuAndPauseSwitchesFlipMusicAndSoundAndTheChoiceHoldsAtTheNextStart() {
		// An earlier run turned both off.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(AndEnvirment.PREFERENCE_MUSIC, false).putBoolean(AndEnvirment.PREFERENCE_SOUND, false).commit();
		Player player = new Player();
		player.play(0.6);
		Scene menu = player.scene();
		assertSwitches(false, false, menu);

		player.tap(musicButton(menu));
		assertSwitches(true, false, menu);
		player.tap(soundButton(menu));
		assertSwitches(true, true, menu);

		// Into level 1 of the normal mode, then the pause button.
		player.tap(((MenuScene) menu).playSprite);
		player.tap(sprite(player.scene(), BubbleGame.chapterTextureRegion1));
		// The middle of the box: 16 + 100 / 2 = 66 and 18 + 100 / 2 = 68.
		player.tap(66, 68); // level 1: the first box, at (16, 18), 100 wide
		player.play(1.5);
		GameScene game = (GameScene) player.scene();
		player.tap(sprite(game, BubbleGame.gPauseTileRegion));
		// The pause panel is the game scene's child scene.
		Scene pause = game.getChildScene();
		assertSwitches(true, true, pause);

		player.tap(musicButton(pause));
		assertSwitches(false, true, pause);
		player.tap(soundButton(pause));
		assertSwitches(false, false, pause);

		// Ends the first activity's lifecycle before the next one starts; the preferences belong
		// to the application, so they outlive the activity.
		player.controller.pause().stop().destroy();
		Player next = new Player();
		next.play(0.6);
		assertTrue(next.scene() instanceof MenuScene);
		assertSwitches(false, false, next.scene());
	}
}
