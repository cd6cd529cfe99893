package master.app.libad.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Worker threads for the library and a handle on the UI thread. startup must run before the other
 * calls.
 */
public class ThreadPool {

    private static ScheduledExecutorService sPool;
    private static Handler sUiHandler;

    public static synchronized void startup(Context context) {
        if (sPool == null) {
            sPool = Executors.newScheduledThreadPool(2);
            sUiHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static void postOnWorkerDelayed(Runnable task, long delayMillis) {
        sPool.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static void runOnPool(Runnable task) {
        sPool.execute(task);
    }

    public static void runOnUi(Runnable task) {
        sUiHandler.post(task);
    }
}
