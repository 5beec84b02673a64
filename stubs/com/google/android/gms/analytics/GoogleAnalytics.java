/*
 * Stand-in for the Google Analytics SDK (com.google.android.gms.analytics), a tracking service
 * that can't be reached here. Hits are logged under the tag "Tracker" instead of being sent.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    public void dispatchLocalHits() {
        Log.d(Tracker.TAG, "dispatch");
    }

    public void setLocalDispatchPeriod(int seconds) {
        Log.d(Tracker.TAG, "dispatch period " + seconds);
    }
}
