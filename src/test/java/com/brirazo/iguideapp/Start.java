package com.brirazo.iguideapp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The app's start in its host, Robolectric: launches LaunchActivity from a clean state with the
 * stand-in content server, lets the splash end and prints the screen that shows. Run it with
 * mvn -B -ntp test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
public class Start extends AppTestSupport {

    @Test
    public void start() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        ShadowLooper.idleMainLooper(LaunchActivity.SPLASH_DURATION_MILLIS, TimeUnit.MILLISECONDS);
        String screen = nextStartedActivity().getComponent().getClassName();
        Activity activity = Robolectric.buildActivity(classNamed(screen)).setup().get();
        idle();
        System.out.println("Screen: " + screen);
        printText(activity.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classNamed(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static void printText(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
