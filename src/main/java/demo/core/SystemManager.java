package demo.core;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 系统管理: memory in use and the killing of background processes.
 */
public class SystemManager {
	private static SystemManager systemManager;
	private final Context context;

	private SystemManager(Context context) {
		this.context = context;
	}

	/**
	 * The first context passed creates the shared instance; later contexts are ignored.
	 */
	public static SystemManager getInstance(Context context) {
		if (systemManager == null) {
			systemManager = new SystemManager(context);
		}
		return systemManager;
	}

	/** Memory in use in KB: the total less what is available. */
	public long getUsedMemory() {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		return (memoryInfo.totalMem - memoryInfo.availMem) / 1024;
	}

	public void killApp(TaskInfo taskInfo, ActivityManager activityManager) {
		activityManager.killBackgroundProcesses(taskInfo.getPackageName());
	}
}
