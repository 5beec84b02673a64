/*
 * Shows the splash layout for a fixed time. It tells CoreAppPresenter when it is created, then
 * hands off to the presenter when the delay ends and closes itself.
 */
package com.brirazo.iguideapp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The splash screen. When it ends the presenter opens Settings on the first run, Main otherwise.
 */
public class LaunchActivity extends AppCompatActivity {

    /**
     * 2000 ms, so the splash stays on screen for two seconds.
     */
    public static final long SPLASH_DURATION_MILLIS = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        CoreAppPresenter.init(this);
        CoreAppPresenter.onLaunchActivityWasCreated();

        // The Handler is made on the main thread, so the callback also runs there after the delay.
        // Calling finish after the presenter navigates keeps the splash out of the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CoreAppPresenter.onSplashScreenEnd();
                finish();
            }
        }, SPLASH_DURATION_MILLIS);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
