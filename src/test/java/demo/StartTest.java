package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import demo.core.DBHelper;
import demo.one.scene.BubbleGame;
import demo.one.scene.MenuScene;
import demo.util.AndEnvirment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startLoadsEverythingAndShowsTheMenu() throws Exception {
		Player player = new Player();
		assertTrue(player.scene() instanceof MenuScene);
		assertEquals(1f, AndEnvirment.minScale, 0.001f);
		for (java.lang.reflect.Field f : BubbleGame.class.getFields()) {
			if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
				assertNotNull(f.getName(), f.get(null));
			}
		}
		assertEquals(1, DBHelper.getInstance(player.game).getMaxReachableLevel(2));
	}
}
