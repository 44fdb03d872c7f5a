package demo;

import static demo.Player.process;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import demo.core.DBHelper;
import demo.one.scene.BubbleGame;
import demo.one.scene.MenuScene;
import demo.util.AndEnvirment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class StartTest {
	@Test
	public void startLoadsEverythingAndShowsTheMenu() throws Exception {
		// Robolectric keeps the running processes and the last package killed in static fields of
		// its ShadowActivityManager, so the application's ActivityManager (TaskManager lists
		// processes through it) and the activity's (which kills) see the same ones. Only the last
		// kill is recorded: the one process to kill comes first, so any wrong kill would show.
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Arrays.asList(process("other.app", 400), process("demo.bubble", 400),
				process("foreground.app", 100), process("visible.app", 200)));

		Player player = new Player();
		assertTrue(player.scene() instanceof MenuScene);
		ActivityManager gameAm = (ActivityManager) player.game.getSystemService(Context.ACTIVITY_SERVICE);
		assertEquals("other.app", shadowOf(gameAm).getBackgroundPackage());

		// The camera follows the 360x720 display: scales 0.75 and 0.9, the smaller one for both.
		assertEquals(360, BubbleGame.CAMERA_WIDTH);
		assertEquals(720, BubbleGame.CAMERA_HEIGHT);
		assertEquals(0.75f, AndEnvirment.scaleX, 0.001f);
		assertEquals(0.9f, AndEnvirment.scaleY, 0.001f);
		assertEquals(0.75f, AndEnvirment.minScale, 0.001f);

		// scroe.db came from the assets (its info table has level 1), propinfo was added with level 1.
		assertTrue(player.game.getDatabasePath(DBHelper.DB_NAME).isFile());
		DBHelper db = DBHelper.getInstance(player.game);
		assertEquals(1, db.getMaxReachableLevel(1));
		assertEquals(1, db.getLevelInfoByVersion(2).size());
		assertEquals(1, db.getMaxReachableLevel(2));

		// Every texture, font and sound was loaded.
		for (Field f : BubbleGame.class.getFields()) {
			if (Modifier.isStatic(f.getModifiers())) {
				assertNotNull(f.getName(), f.get(null));
			}
		}
	}
}
