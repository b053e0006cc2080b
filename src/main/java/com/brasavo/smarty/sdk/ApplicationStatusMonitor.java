/*
 * Tracks whether the Android app has any started activity by counting start and stop lifecycle
 * callbacks, and tells registered listeners when that count moves between zero and one. The
 * constructor registers the object with the Application, so counting begins at once, and
 * isInForeground reads the same counter the callbacks update. For example, starting A (0 to 1)
 * fires applicationWentForeground. Starting B (1 to 2) and stopping A (2 to 1) fire nothing.
 * Stopping B (1 to 0) fires applicationWentBackground.
 */
package com.brasavo.smarty.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ApplicationStatusMonitor implements Application.ActivityLifecycleCallbacks {
    private int numOfStartedActivities;
    private List<ApplicationRunningStatusListener> listeners;

    public ApplicationStatusMonitor(Application application) {
        this(application, 0);
    }

    /**
     * The starting count lets a monitor created after activities are already running begin in the
     * foreground; a nonzero value suppresses the foreground callback for the next start.
     */
    public ApplicationStatusMonitor(Application application, int numOfStartedActivities) {
        this.numOfStartedActivities = numOfStartedActivities;
        this.listeners = new ArrayList<>();

        application.registerActivityLifecycleCallbacks(this);
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        logger.debug("ActivityCreated. activity: {}", activity);
    }

    public void onActivityStarted(Activity activity) {
        logger.debug("ActivityStared. activity: {}", activity);

        // Checked before the increment so that only the zero-to-one transition notifies listeners.
        boolean wasInBackground = this.numOfStartedActivities == 0;

        ++this.numOfStartedActivities;

        if (wasInBackground) {
            logger.debug("App went foreground.");

            Iterator<ApplicationRunningStatusListener> iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                ApplicationRunningStatusListener listener = iterator.next();
                listener.applicationWentForeground();
            }
        }
    }

    public void onActivityResumed(Activity activity) {
        logger.debug("ActivityResumed. activity: {}", activity);
    }

    public void onActivityPaused(Activity activity) {
        logger.debug("ActivityPaused. activity: {}", activity);
    }

    public void onActivityStopped(Activity activity) {
        logger.debug("ActivityStopped. activity: {}", activity);
        --this.numOfStartedActivities;
        // Checked after the decrement so that only the one-to-zero transition notifies listeners.
        boolean isInBackground = this.numOfStartedActivities == 0;
        if (isInBackground) {
            logger.debug("App went background.");

            Iterator<ApplicationRunningStatusListener> iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                ApplicationRunningStatusListener listener = iterator.next();
                listener.applicationWentBackground();
            }
        }

    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityDestroyed(Activity activity) {
        logger.debug("ActivityDestroyed. activity: {}", activity);
    }

    public boolean isInForeground() {
        return this.numOfStartedActivities > 0;
    }

    /**
     * Listeners are called in the order added; adding the same one twice makes it notified twice,
     * and removeListener drops only the first occurrence.
     */
    public void addListener(ApplicationRunningStatusListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(ApplicationRunningStatusListener listener) {
        this.listeners.remove(listener);
    }

    public boolean containsListener(ApplicationRunningStatusListener listener) {
        return this.listeners.contains(listener);
    }

    private static final Logger logger = LoggerFactory.getLogger(ApplicationStatusMonitor.class);

    public interface ApplicationRunningStatusListener {
        void applicationWentForeground();

        void applicationWentBackground();
    }
}
