// Stand-in for the maker's logger (com.fennolor.log.ZLLog): lines go to logcat while printing is
// on, and are always appended to ZLLog.log under the path set with setPath (if any).
package com.fennolor.log;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ZLLog {

    private static final String TAG = "ZLLog";
    private static final String FILE_NAME = "ZLLog.log";

    private static volatile ZLLog instance;

    private volatile boolean printEnabled = false;
    private File logFile;

    public static ZLLog getInstance() {
        if (instance == null) {
            synchronized (ZLLog.class) {
                if (instance == null) {
                    instance = new ZLLog();
                }
            }
        }
        return instance;
    }

    private ZLLog() {
    }

    /** Log lines are appended to ZLLog.log in this directory, which is made if missing. */
    public synchronized void setPath(String path) {
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create log directory " + path);
        }
        logFile = new File(dir, FILE_NAME);
    }

    public void setPrintEnabled(boolean enabled) {
        printEnabled = enabled;
    }

    public void d(String msg) {
        write(Log.DEBUG, String.valueOf(msg));
    }

    /** A step code and its message, e.g. d("12000006", "1.0.5.549"). */
    public void d(String step, String msg) {
        write(Log.DEBUG, "[" + step + "] " + msg);
    }

    public void i(String step, String msg) {
        write(Log.INFO, "[" + step + "] " + msg);
    }

    private void write(int priority, String line) {
        if (printEnabled) {
            Log.println(priority, TAG, line);
        }
        synchronized (this) {
            if (logFile == null) {
                return;
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            String level = priority == Log.INFO ? "I" : "D";
            try (Writer out = new OutputStreamWriter(new FileOutputStream(logFile, true), StandardCharsets.UTF_8)) {
                out.write(time + " " + level + " " + line + "\n");
            } catch (IOException e) {
                Log.w(TAG, "cannot write " + logFile, e);
            }
        }
    }
}
