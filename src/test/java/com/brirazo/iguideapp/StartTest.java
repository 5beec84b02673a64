/*
 * Checks where LaunchActivity leads once its splash ends: market settings on a first run, and the
 * main screen's home page after a finished first run and a process restart.
 */
package com.brirazo.iguideapp;

import android.content.Intent;

import com.brirazo.iguideapp.fragments.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestSupport {

    /**
     * Advances the main looper by the splash length so the delayed hand-off runs; LaunchActivity
     * must be finishing by then, and the intent it started is returned for the test to open.
     */
    private Intent launch() {
        LaunchActivity launchActivity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowLooper.idleMainLooper(LaunchActivity.SPLASH_DURATION_MILLIS, TimeUnit.MILLISECONDS);
        assertTrue(launchActivity.isFinishing());
        return nextStartedActivity();
    }

    @Test
    public void firstRunOpensSettings() {
        SettingsActivity settings = startActivity(SettingsActivity.class, launch()).get();
        assertEquals("Choose your market", text(settings, R.id.page_title));
    }

    @Test
    public void laterRunOpensMainOnHome() throws Exception {
        completeFirstRun();
        restartProcess();
        MainActivity main = startActivity(MainActivity.class, launch()).get();
        assertTrue(CoreAppPresenter.getCurrentFragment() instanceof HomeFragment);
        assertEquals("Owner's Guide", text(main, R.id.toolbar));
    }
}
