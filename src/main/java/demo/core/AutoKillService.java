/*
 * Runs a one-shot background clean-up as soon as the service is created. onCreate initialises
 * TaskManager with the application context and then starts OptimizeTask. Its onPreExecute records
 * used memory, doInBackground fetches the running tasks and kills the eligible ones, and
 * onPostExecute measures how much the used memory changed. After logging that figure, a delayed
 * message to mHandler stops the service about one second later, so each start of the service makes
 * a single pass and then ends itself.
 */
package demo.core;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.util.List;

/**
 * 清理后台进程的服务，创建时执行一次清理，随后自行停止
 *
 */

public class AutoKillService extends Service {

    private final String TAG = AutoKillService.class.getSimpleName();

    // 定时取消通知的时间
    private static final int TIME_DELAY_CANCEL_NOTIFICATION = 1000;
    // 取消通知栏消息的消息
    private static final int MSG_CANCEL_NOTIFICATION = 20;
    public static final int SECURITY_LEVEL_HIGH = 0;
    public static final int SECURITY_LEVEL_MEDIUM = 1;
    public static final int SECURITY_LEVEL_LOW = 2;

    private long preUsedMemory;
    /**
     * Created without a Looper argument, so it posts to the thread that constructs the service,
     * and the delayed stop message is handled on that thread.
     */
    private final Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == MSG_CANCEL_NOTIFICATION)
            {
                // 延时后停止服务
                stopSelf();
            }
        }
    };

    /**
     * Returning null means clients cannot bind, so the service is used only through start
     * requests.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Must come before executeOptimizeTask, because loadTaskList later calls
        // TaskManager.getInstance from the background thread.
        TaskManager.init(this.getApplicationContext());
        executeOptimizeTask();
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    // 执行优化任务
    private void executeOptimizeTask()
    {
        OptimizeTask optimizeTask = new OptimizeTask();
        optimizeTask.execute();
    }

    // 执行优化任务，主要是清理
    private class OptimizeTask extends AsyncTask<Void, Void, Integer>
    {
        @Override
        protected Integer doInBackground(Void... params)
        {
            List<TaskInfo> list = loadTaskList();
            int cleanupCount = killTasksInMemory(list);
            System.gc();
            return cleanupCount;
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            SystemManager manager = SystemManager.getInstance(getBaseContext());

            // 获取当前已使用的内存数
            long usedMemory = manager.getUsedMemory();
            long cleanFinal = 0;
            if(result == 0)
            {
                // 这边只杀掉了0个进程，获得0KB
                cleanFinal = 0;
            } else
            {
                // Example: 512000 used before and 430000 after gives 82000. Math.abs keeps the
                // figure positive even if usage rose in the meantime, and a kill count of zero
                // forces 0 instead.
                cleanFinal = Math.abs(preUsedMemory - usedMemory);
            }

            Log.d(TAG, "kill count is  " + cleanFinal);
            mHandler.sendEmptyMessageDelayed(MSG_CANCEL_NOTIFICATION,
                    TIME_DELAY_CANCEL_NOTIFICATION);
        }

        @Override
        protected void onPreExecute()
        {
            SystemManager manager = SystemManager.getInstance(getBaseContext());
            // Runs on the main thread before doInBackground, so the baseline is taken before any
            // process is killed.
            preUsedMemory = manager.getUsedMemory();
        }
    }

    // 加载正在运行的任务
    private List<TaskInfo> loadTaskList()
    {
        TaskManager taskManager = TaskManager.getInstance();
        // Only SECURITY_LEVEL_LOW is passed anywhere in this class; the other two levels are not
        // read here.
        return taskManager
                .getRunningTasks(SECURITY_LEVEL_LOW);
    }

    // 杀掉后台进程，并返回杀死的进程个数
    private int killTasksInMemory(List<TaskInfo> taskList)
    {
        int result = 0;
        ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        SystemManager manager = SystemManager.getInstance(getBaseContext());
        // Everything is killed except this app's own package and entries whose importance is
        // foreground or visible; the count returned covers only the killApp calls made.
        int taskCount = taskList.size();
        final String packageName = getPackageName();
        for (int i = 0; i < taskCount; i++)
        {
            TaskInfo item = taskList.get(i);

            // 判断如果是本应用自身的就跳过
            final boolean filter = packageName.equals(item.getPackageName());
            if (filter)
            {
                continue;// 跳过本软件本身的进程
            }

            // 级别比较高的任务都不杀
            final boolean keep = (item.getImportance() == RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                    || (item.getImportance() == RunningAppProcessInfo.IMPORTANCE_VISIBLE);
            if (keep)
            {
                continue;// 如果进程的重要程序是系统或者运行这个等级，那就跳过
            }
            // 其它都杀死
            manager.killApp(item, activityManager);
            result++;
        }
        return result;
    }
}
