/*
 * Stand-in for the Google Analytics SDK's Tracker: each hit is logged with its fields, sorted by
 * name, and the current screen name.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    static final String TAG = "Tracker";

    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> fields = new TreeMap<>(hit);
        fields.put("screen", screenName);
        Log.i(TAG, fields.toString());
    }
}
