/*
 * Starts the auto-kill service against a shadowed ActivityManager that holds four processes.
 * Memory use is faked with MemoryInfo snapshots, one before the start and one right after it. The
 * test checks that only another app's background process is killed. It checks that the freed
 * memory, in-use before less in-use after, is logged in KB. It also checks that the service stops
 * itself one second after the cleanup.
 */
package demo;

import static demo.Player.process;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import demo.core.AutoKillService;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AutoKillServiceTest {
	@Test
	public void killsOtherAppsBackgroundProcessesLogsTheMemoryFreedAndStopsASecondLater() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, AutoKillService.class);
		assertNotNull("declared in the manifest", app.getPackageManager().resolveService(intent, 0));
		// Importance 400 is background, 100 foreground and 200 visible. The app's own package is
		// also background and must be spared.
		ShadowActivityManager activityManager = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
		// the one to kill comes first: any process the filter lets through after it shows
		activityManager.setProcesses(Arrays.asList(process("com.other.background", 400), process(app.getPackageName(), 400),
				process("com.other.foreground", 100), process("com.other.visible", 200)));
		activityManager.setMemoryInfo(memoryInUse(800));

		ServiceController<AutoKillService> service = Robolectric.buildService(AutoKillService.class, intent).create().startCommand(0, 1);
		// In use drops from 800 MB to 650 MB, so 150 MB are freed, logged as 150 × 1024 = 153600
		// KB.
		activityManager.setMemoryInfo(memoryInUse(650));
		// Waits up to about 5 s (1000 × 5 ms) for the first log line, running posted main-thread
		// work on each pass.
		for (int i = 0; i < 1000 && ShadowLog.getLogsForTag("AutoKillService").isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle(); // the cleanup runs on a background thread
			Thread.sleep(5);
		}
		assertEquals("com.other.background", activityManager.getBackgroundPackage());
		assertEquals("kill count is  " + 150 * 1024, ShadowLog.getLogsForTag("AutoKillService").get(0).msg); // KB freed

		// Counted on the main looper from here, the service must still be running at 999 ms and
		// stopped by 1000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	private static ActivityManager.MemoryInfo memoryInUse(long megabytes) {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// Total is 1 GB, so memoryInUse(800) leaves 1024 − 800 = 224 MB available.
		memory.totalMem = 1024L * 1024 * 1024;
		memory.availMem = memory.totalMem - megabytes * 1024 * 1024;
		return memory;
	}
}
