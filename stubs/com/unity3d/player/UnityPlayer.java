/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer), which is not
 * served by any registry. It renders nothing: it is a plain frame with the members the app calls,
 * and it logs each message sent to Unity so a run can see them.
 */
package com.unity3d.player;

import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    private static final String TAG = "UnityPlayer";

    public UnityPlayer(ContextWrapper contextWrapper) {
        super(contextWrapper);
        setBackgroundColor(Color.DKGRAY);
    }

    protected void setFullscreen(boolean fullscreen) {
        Log.d(TAG, "fullscreen " + fullscreen);
    }

    public void pause() {
        Log.d(TAG, "pause");
    }

    public void resume() {
        Log.d(TAG, "resume");
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "window focus " + hasFocus);
    }

    public void configurationChanged(Configuration newConfig) {
        Log.d(TAG, "configuration " + newConfig);
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, gameObject + "." + methodName + "(" + message + ")");
    }
}
