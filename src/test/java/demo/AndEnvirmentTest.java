/*
 * Checks two static rules against the running game. needAddLine marks the shot counts at which a
 * line is added, and isShowTips answers true for a tip level until the preference key for that
 * level is set.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import demo.one.scene.BubbleGame;
import demo.util.AndEnvirment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndEnvirmentTest {
	@Test
	public void aLineComesAtTheEndOfEachGapAsTheGapsShrink() {
		// Every 25 shots up to 125, then every 24 up to 245, 23 up to 360, ..., 6 up to 1550,
		// then every 5.
		int[] add = { 25, 50, 125, 149, 245, 268, 1526, 1550, 1555, 1560 };
		// Zero and negative counts never add a line. Neither do the counts just before or after
		// each boundary, such as 124 and 126 around 125, or 1549 and 1551 around 1550.
		int[] none = { -25, 0, 1, 24, 26, 124, 126, 148, 150, 244, 246, 1549, 1551, 1554 };
		for (int n : add) {
			assertTrue("" + n, AndEnvirment.needAddLine(n));
		}
		for (int n : none) {
			assertFalse("" + n, AndEnvirment.needAddLine(n));
		}
	}

	@Test
	public void aTipShowsForItsLevelUntilItWasStored() {
		BubbleGame game = new Player().game;
		for (int level : new int[] { 1, 5, 11, 21, 31 }) {
			assertTrue("" + level, AndEnvirment.isShowTips(level, game));
			// The key the prop game scene stores when it shows the tip.
			PreferenceManager.getDefaultSharedPreferences(game).edit().putBoolean("preference_" + level, true).commit();
			assertFalse("" + level, AndEnvirment.isShowTips(level, game));
		}
		// Levels outside the tip set answer false even though no key was ever stored for them.
		for (int level : new int[] { 2, 30, 100 }) {
			assertFalse("" + level, AndEnvirment.isShowTips(level, game));
		}
	}
}
