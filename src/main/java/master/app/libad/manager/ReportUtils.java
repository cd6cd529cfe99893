package master.app.libad.manager;

import android.app.Application;

import com.facebook.appevents.AppEventsLogger;

/**
 * Sends named events to Facebook's AppEventsLogger, which AdLib activates.
 */
public class ReportUtils {

    private static ReportUtils sInstance;
    private AppEventsLogger mLogger;

    public static synchronized ReportUtils getInstance() {
        if (sInstance == null) {
            sInstance = new ReportUtils();
        }
        return sInstance;
    }

    public void init(Application app) {
        mLogger = AppEventsLogger.newLogger(app);
    }

    /**
     * Events before init are dropped.
     */
    public void reportEvent(String event) {
        if (mLogger != null) {
            mLogger.logEvent(event);
        }
    }
}
