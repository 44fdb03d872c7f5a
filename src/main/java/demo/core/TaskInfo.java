package demo.core;

/**
 * One running app process: its package name and its importance.
 */
public class TaskInfo {
	private final String packageName;
	private final int importance;

	public TaskInfo(String packageName, int importance) {
		this.packageName = packageName;
		this.importance = importance;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getImportance() {
		return importance;
	}
}
