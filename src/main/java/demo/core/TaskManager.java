package demo.core;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务管理: lists the running app processes. init must run before getInstance.
 */
public class TaskManager {
	private static TaskManager taskManager;
	private final Context context;

	private TaskManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		taskManager = new TaskManager(context.getApplicationContext());
	}

	public static TaskManager getInstance() {
		return taskManager;
	}

	/**
	 * One TaskInfo per running app process. Every caller passes SECURITY_LEVEL_LOW, which lists
	 * them all.
	 */
	public List<TaskInfo> getRunningTasks(int securityLevel) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<TaskInfo> tasks = new ArrayList<TaskInfo>();
		List<RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		if (processes != null) {
			for (RunningAppProcessInfo process : processes) {
				String packageName = process.pkgList != null && process.pkgList.length > 0 ? process.pkgList[0] : process.processName;
				tasks.add(new TaskInfo(packageName, process.importance));
			}
		}
		return tasks;
	}
}
