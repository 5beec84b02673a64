/*
 * Tests each way of moving around the main screen after a full first run. Pages opened from the
 * home buttons or the side menu are checked by the URL last loaded into the WebView and by the
 * toolbar title. Links that leave the app are checked by the VIEW intent they start. The side menu
 * test relies on the order of its steps, because each intent that is started must be read before
 * the next one is checked.
 */
package com.brirazo.iguideapp;

import android.content.Intent;
import android.widget.ListView;

import com.brirazo.iguideapp.fragments.HomeFragment;
import com.brirazo.iguideapp.fragments.InformationFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationTest extends AppTestSupport {

    private MainActivity main;

    @Before
    public void openMain() throws Exception {
        // Every test here starts on MainActivity after a full first run.
        main = completeFirstRun().get();
    }

    private void assertPageShown(String page, String title) {
        assertEquals(pageUrl(page), shadowOf(webView(main)).getLastLoadedUrl());
        assertEquals(title, text(main, R.id.toolbar));
    }

    private void assertBrowserOpened(String url) {
        // Reads the oldest unread started intent; if none was started this is null, and reading
        // its action throws.
        Intent intent = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    private void pickMenu(NavigationMenu option) {
        // The menu's rows must be in the same order as the NavigationMenu constants, since each
        // ordinal is used as a row position.
        clickItem((ListView) main.findViewById(R.id.side_menu), option.ordinal());
    }

    @Test
    public void homeButtonsOpenTheirPagesAndBackReturnsHome() {
        int[] buttons = {R.id.nav_owners_manual, R.id.nav_faqs, R.id.nav_warning_lights};
        String[] pages = {"categories.html", "faq.html", "warning_lights.html"};
        String[] titles = {"Owner's Manual", "FAQs", "Warning Lights"};
        // The three arrays go together by index.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            idle();
            assertPageShown(pages[i], titles[i]);

            main.onBackPressed();
            idle();
            assertTrue(CoreAppPresenter.getCurrentFragment() instanceof HomeFragment);
        }
        // Only the last page's tracking line is checked.
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.contains("label=Warning Lights")));
    }

    @Test
    public void sideMenuEntriesNavigate() {
        main.findViewById(R.id.menu_button).performClick();
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.contains("action=Side Menu Open") && log.msg.contains("label=Button")));

        pickMenu(NavigationMenu.OwnersManual);
        assertPageShown("categories.html", "Owner's Manual");
        pickMenu(NavigationMenu.Faqs);
        assertPageShown("faq.html", "FAQs");
        pickMenu(NavigationMenu.WarningLights);
        assertPageShown("warning_lights.html", "Warning Lights");
        pickMenu(NavigationMenu.Home);
        assertTrue(CoreAppPresenter.getCurrentFragment() instanceof HomeFragment);

        pickMenu(NavigationMenu.FindARetailer);
        // These are the UK site's links, since the first run picked the UK.
        assertBrowserOpened("http://uk.vehicle-site.example/national-dealer-locator.html");
        pickMenu(NavigationMenu.AboutDiscovery);
        assertBrowserOpened("http://uk.vehicle-site.example/vehicles/discovery/index.html");
        pickMenu(NavigationMenu.Settings);
        // The Settings intent is read here so that the link check below reads its own intent.
        assertEquals(SettingsActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        pickMenu(NavigationMenu.Information);
        assertTrue(CoreAppPresenter.getCurrentFragment() instanceof InformationFragment);
        assertPageShown("information.html", "Information");
        main.findViewById(R.id.information_developed_by_holovis_button).performClick();
        assertBrowserOpened("http://www.developer.example");
    }
}
