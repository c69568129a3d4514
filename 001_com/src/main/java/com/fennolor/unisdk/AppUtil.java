/*
 * Looks up the running processes through ActivityManager, either to find this process's name or to
 * end the app's main process after finishing the given Activity. Both public methods share one
 * private lookup that returns null instead of an empty iterator, so each caller needs only a null
 * check.
 */
package com.fennolor.unisdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.Iterator;
import java.util.List;

public class AppUtil {

    /**
     * 获取当前进程名
     */
    public static String getCurrentProcessName(Context context) {
        // Matches on pid rather than name, and returns null when the system gives no process list
        // or no entry has this pid.
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = listRunningProcess(context);
        if (iterator != null) {
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo next = iterator.next();
                if (next.pid == Process.myPid()) {
                    return next.processName;
                }
            }
        }
        return null;
    }

    public static void exitGameProcess(Activity activity) {
        try {
            int pid = 0;
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = listRunningProcess(activity);
            if (iterator != null) {
                String packageName = activity.getPackageName();
                while (iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo next = iterator.next();
                    // The process whose name equals the package name is the app's default process;
                    // if none is found, pid stays 0 and the kill below is skipped.
                    if (next.processName.equals(packageName)) {
                        // 得到退出进程的pid
                        pid = next.pid;
                        break;
                    }
                }
            }

            // finish当前Context所在的Activity
            if (!activity.isFinishing()) {
                activity.finish();
            }
            if (0 != pid) {
                // 杀死该应用进程
                Process.killProcess(pid);
            }
            // Runs even when no pid was found, and any exception along the way is swallowed, so
            // the method never throws.
            System.exit(0);
        } catch (Exception e) {
        }
    }

    private static Iterator<ActivityManager.RunningAppProcessInfo> listRunningProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses != null && !runningProcesses.isEmpty()) {
            return runningProcesses.iterator();
        }
        return null;
    }
}
