/*
 * Checks the first-run guide against a download in progress. The test holds the settings service's
 * static lock to keep the download from starting while it reads the pages. After letting go, it
 * waits for the OK button to become enabled. It then checks the stored settings and the downloaded
 * file, taps OK and checks that MainActivity opens on the home screen.
 */
package com.brirazo.iguideapp;

import android.view.View;
import android.widget.Button;

import com.brirazo.iguideapp.fragments.HomeFragment;
import com.brirazo.iguideapp.services.SettingsService;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FirstRunGuideTest extends AppTestSupport {

    @Test
    public void okWaitsForTheDownloadThenOpensMain() throws Exception {
        // Read with get(null), so the field must be static; setAccessible allows the private
        // field.
        Field settingsLock = SettingsService.class.getDeclaredField("lock");
        settingsLock.setAccessible(true);
        HowToUseActivity guide;
        Button ok;
        // Holding the settings lock keeps the download worker from starting its run
        synchronized (settingsLock.get(null)) {
            guide = chooseFirstSettings();
            // While the lock is held, the last page's OK is visible but disabled, and it shows the
            // downloading label; the first page's button is invisible.
            assertEquals(5, pages(guide).getCount());
            assertEquals(View.INVISIBLE, okButton(guide, 0).getVisibility());
            ok = (Button) okButton(guide, 4);
            assertEquals(View.VISIBLE, ok.getVisibility());
            assertFalse(ok.isEnabled());
            assertEquals("Downloading…", ok.getText().toString());
        }

        // Once the lock is released the worker can run, and the button turns enabled when it ends.
        waitUntil(ok::isEnabled);
        assertEquals("OK", ok.getText().toString());
        assertFalse(settings().getFirstAppRun());
        assertEquals(Market.UK, settings().getDownloadedMarket());
        assertTrue(new File(settings().getHtmlLocation(), "categories.html").exists());

        ok.performClick();
        assertTrue(guide.isFinishing());
        MainActivity main = startActivity(MainActivity.class, nextStartedActivity()).get();
        assertTrue(CoreAppPresenter.getCurrentFragment() instanceof HomeFragment);
        assertEquals("Owner's Guide", text(main, R.id.toolbar));
    }
}
