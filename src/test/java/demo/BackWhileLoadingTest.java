package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import demo.one.scene.BubbleGame;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class BackWhileLoadingTest {
	@Test
	public void backWhileLoadingCancelsTheLoaderAndExits() throws InterruptedException {
		// Here a whole load ends before setup() returns, so the loader is held back as on a slow
		// device: it gets its background thread only after the back key.
		List<Runnable> waiting = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(waiting::add);
		BubbleGame game = Robolectric.buildActivity(BubbleGame.class).setup().get();

		Integer status = Player.exitStatusOf(
				() -> game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(Integer.valueOf(0), status);
		assertTrue(game.isFinishing());

		// The cancelled loader loads nothing and never brings the menu.
		Thread loader = new Thread(waiting.get(0));
		loader.start();
		loader.join();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(BubbleGame.mainBgMusic);
		assertNull(game.mainScene.getChildScene());
	}
}
