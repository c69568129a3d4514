package pribevan.marssdk.startup;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Prepares the SDK's threads before anything else starts: a worker pool for blocking work
 * (network) and the way back to the main thread for its results.
 */
public class SdkInitializer
{
    private static final SdkInitializer _instance = new SdkInitializer();
    private ExecutorService workers = null;

    public static SdkInitializer Instance()
    {
        return _instance;
    }

    public synchronized void Prepare()
    {
        if (workers != null)
            return;
        workers = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable task) {
                Thread thread = new Thread(task, "MarsSDK-worker");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * Runs the task on a worker thread.
     */
    public void Execute(Runnable task)
    {
        Prepare();
        workers.execute(task);
    }

    /**
     * Runs the task on the main thread, after what is queued there.
     */
    public void RunOnMain(Runnable task)
    {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
