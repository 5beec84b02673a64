/*
 * Sets up process-wide services once, when the application starts: the analytics tracker and
 * Calligraphy's default font, which views can override through the fontPath attribute.
 */
package com.brirazo.iguideapp;

import android.app.Application;

import com.brirazo.iguideapp.services.AnalyticsService;
import com.brirazo.iguideapp.services.SettingsService;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class IGuideApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Every screen report goes through the tracker made here
        AnalyticsService.getInstance().init(this);

        // Views that set no fontPath attribute are drawn with SettingsService.DEFAULT_FONT.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(SettingsService.DEFAULT_FONT)
                .setFontAttrId(R.attr.fontPath)
                .build());
    }
}
