// Stand-in for CrashSight's CrashReport (com.uqm.crashsight crash reporting SDK). There is no
// CrashSight server: the settings are kept (app id, version, user id, user data, scene tag,
// development-device flag, server url, log path) and every report (posted exceptions, uncaught
// crashes, ANRs) is written to logcat and appended to the log path's file when one is set.
package com.uqm.crashsight.crashreport;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * CrashSight sends its reports to its server, while here each report is built from the static
 * fields of this class and only goes to logcat and, when a log path is set, to a local file.
 */
public final class CrashReport {
    private static final String TAG = "CrashSight";
    private static final String VERSION = "4.0.0-standin";
    private static final int RECENT_LOG_LINES = 50;
    private static final long ANR_MILLIS = 5000;

    private static String appId = "";
    private static String appVersion = "";
    private static String userId = "";
    private static int userSceneTag = 0;
    private static boolean developmentDevice = false;
    private static boolean debugMode = false;
    private static String serverUrl = "";
    private static String logPath = "";
    private static boolean initialized = false;
    private static final Map<String, String> userData = new LinkedHashMap<>();
    private static final ArrayDeque<String> recentLog = new ArrayDeque<>();

    private CrashReport() {
    }

    /** Settings handed to initCrashReport; the app version defaults to the package's version name. */
    public static class UserStrategy {
        private String appVersion;

        public UserStrategy(Context context) {
            try {
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                appVersion = null;
            }
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        initCrashReport(context, appId, isDebug, null);
    }

    /**
     * Keeps the settings and, once per process, puts a handler in front of the uncaught-exception
     * handler that reports the crash and then hands it on.
     */
    public static synchronized void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        CrashReport.appId = appId;
        CrashReport.debugMode = isDebug;
        if (strategy != null && strategy.appVersion != null) {
            appVersion = strategy.appVersion;
        }
        if (!initialized) {
            initialized = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                report("CRASH", thread, e.getClass().getName(), String.valueOf(e.getMessage()), stackOf(e), null);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            });
        }
        Log.i(TAG, "initCrashReport appId=" + appId + " version=" + appVersion + " debug=" + isDebug
                + " server=" + serverUrl + " package=" + context.getPackageName());
    }

    /**
     * This gives a fixed string, whatever the context, where CrashSight gives the version of the
     * SDK in use.
     */
    public static String getCrashSightVersion(Context context) {
        return VERSION;
    }

    /**
     * The url only shows in the init log line and nothing is sent to it, whereas CrashSight uses
     * its server url as the place its reports go.
     */
    public static synchronized void setServerUrl(String url) {
        serverUrl = url;
    }

    public static synchronized void setAppVersion(String version) {
        appVersion = version;
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static synchronized void setUserSceneTag(Context context, int tagId) {
        userSceneTag = tagId;
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static synchronized void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        developmentDevice = isDevelopmentDevice;
    }

    /** The file reports and log lines are appended to; empty for none. */
    public static synchronized void setLogPath(String path) {
        logPath = path;
    }

    public static void postCatchedException(Throwable e) {
        report("CAUGHT_EXCEPTION", Thread.currentThread(), e.getClass().getName(), String.valueOf(e.getMessage()), stackOf(e), null);
    }

    public static void postException(int category, String name, String reason, String stackTrace, Map<String, String> extraData) {
        report("CUSTOM_EXCEPTION(" + category + ")", Thread.currentThread(), name, reason, stackTrace, extraData);
    }

    /** Crashes a new thread with an uncaught RuntimeException. */
    public static void testJavaCrash() {
        new Thread(() -> {
            throw new RuntimeException("CrashSight test Java crash");
        }, "CrashSightTestJavaCrash").start();
    }

    /** Blocks a new thread for the ANR time, then reports it as not responding. */
    public static void testANRCrash() {
        Thread blocked = new Thread(() -> {
            long start = System.currentTimeMillis();
            try {
                Thread.sleep(ANR_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            report("ANR", Thread.currentThread(), "ANR", "thread blocked for "
                    + (System.currentTimeMillis() - start) + " ms", stackOf(new Throwable("ANR")), null);
        }, "CrashSightTestANR");
        blocked.setDaemon(true);
        blocked.start();
    }

    /**
     * A native crash cannot be raised from here: an Error named after the signal is thrown
     * instead, uncaught, on a new thread (abort gives SIGABRT, otherwise SIGSEGV).
     */
    public static void testNativeCrash(boolean logBeforeCrash, boolean newThread, boolean abort) {
        final String signal = abort ? "SIGABRT" : "SIGSEGV";
        if (logBeforeCrash) {
            log(Log.WARN, TAG, "native test crash: " + signal);
        }
        Runnable crash = () -> {
            throw new Error("Native crash for test: " + signal);
        };
        if (newThread) {
            new Thread(crash, "CrashSightTestNativeCrash").start();
        } else {
            crash.run();
        }
    }

    static void log(int priority, String tag, String msg) {
        Log.println(priority, tag == null ? TAG : tag, String.valueOf(msg));
        String line = time() + " " + "VDIWE".charAt(Math.max(0, priority - Log.VERBOSE)) + "/" + tag + ": " + msg;
        String path;
        synchronized (CrashReport.class) {
            recentLog.addLast(line);
            while (recentLog.size() > RECENT_LOG_LINES) {
                recentLog.removeFirst();
            }
            path = logPath;
        }
        append(path, line + "\n");
    }

    private static void report(String kind, Thread thread, String name, String reason, String stack, Map<String, String> extraData) {
        StringBuilder sb = new StringBuilder();
        String path;
        synchronized (CrashReport.class) {
            sb.append("----- CrashSight ").append(kind).append(" ").append(time()).append(" -----\n")
                    .append("appId=").append(appId).append(" appVersion=").append(appVersion)
                    .append(" userId=").append(userId).append(" sceneTag=").append(userSceneTag)
                    .append(" devDevice=").append(developmentDevice).append(" debug=").append(debugMode).append('\n')
                    .append("pid=").append(Process.myPid()).append(" thread=").append(thread.getName()).append('\n')
                    .append("name=").append(name).append("\nreason=").append(reason).append('\n');
            if (!userData.isEmpty()) {
                sb.append("userData=").append(userData).append('\n');
            }
            if (extraData != null && !extraData.isEmpty()) {
                sb.append("extraData=").append(extraData).append('\n');
            }
            sb.append("stack:\n").append(stack).append('\n');
            if (!recentLog.isEmpty()) {
                sb.append("log:\n");
                for (String line : recentLog) {
                    sb.append(line).append('\n');
                }
            }
            path = logPath;
        }
        Log.e(TAG, sb.toString());
        append(path, sb.toString());
    }

    private static void append(String path, String text) {
        if (path == null || path.isEmpty()) {
            return;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            file = new File(file, "crashsight.log");
        }
        try (Writer out = new FileWriter(file, true)) {
            out.write(text);
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + file + ": " + e.getMessage());
        }
    }

    private static String stackOf(Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    private static String time() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
