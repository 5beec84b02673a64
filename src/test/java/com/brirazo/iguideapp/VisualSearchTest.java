/*
 * Follows the Unity view through visual search: it waits in the main screen's preloader, moves
 * into the visual search container, then a hotspot reported from another thread opens a web page,
 * and back presses return to visual search and then home. Messages sent to Unity are counted from
 * the "UnityPlayer" log.
 */
package com.brirazo.iguideapp;

import android.content.Intent;
import android.widget.FrameLayout;

import com.brirazo.iguideapp.fragments.HomeFragment;
import com.brirazo.iguideapp.fragments.VisualSearchFragment;
import com.brirazo.iguideapp.fragments.WebViewFragment;
import com.brirazo.iguideapp.services.DatabaseService;
import com.brirazo.iguideapp.services.ServiceLocator;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VisualSearchTest extends AppTestSupport {

    /**
     * Counts "UnityPlayer" log lines that exactly equal the call UnitySendMessage logs for
     * NativeBridgeMessageReceiver.ReceiveMessage with this message.
     */
    private static long unityMessages(String message) {
        return ShadowLog.getLogsForTag("UnityPlayer").stream()
                .filter(log -> log.msg.equals("NativeBridgeMessageReceiver.ReceiveMessage(" + message + ")")).count();
    }

    @Test
    public void unityMovesIntoVisualSearchWhereHotspotsOpenPages() throws Exception {
        ActivityController<MainActivity> mainController = completeFirstRun();
        MainActivity main = mainController.get();
        FrameLayout preLoader = (FrameLayout) main.findViewById(R.id.unityPreLoader);
        assertSame(CoreAppPresenter.getUnityPlayer(), preLoader.getChildAt(0));

        main.findViewById(R.id.nav_visual_search).performClick();
        idle();
        assertTrue(CoreAppPresenter.getCurrentFragment() instanceof VisualSearchFragment);
        // Opening visual search moves the player out of the preloader into unityContainer and
        // sends Unity one Reinit and one Resized.
        assertEquals(0, preLoader.getChildCount());
        assertSame(main.findViewById(R.id.unityContainer), CoreAppPresenter.getUnityPlayer().getParent());
        assertEquals("Visual Search", text(main, R.id.toolbar));
        assertEquals(1, unityMessages("Reinit"));
        assertEquals(1, unityMessages("Resized"));

        // The first use shows its guide, whose OK works at once
        Intent guideIntent = nextStartedActivity();
        // The guide runs while the main screen is stopped, and the empty page lookup below depends
        // on this stop.
        mainController.pause().stop();
        // The stopped main screen has closed the database, whose lookups now come back empty
        assertEquals("", ServiceLocator.getService(DatabaseService.class).getHotspotPage("VR.Climate and Comfort"));
        HowToUseActivity guide = startActivity(HowToUseActivity.class, guideIntent).get();
        assertEquals(4, pages(guide).getCount());
        // Index 3 is the last of the four pages; its OK clears the first-use flag and returns to
        // MainActivity.
        okButton(guide, 3).performClick();
        assertFalse(settings().getFirstVisualSearchUse());
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        mainController.restart().resume();

        // A pause without a stop, as under a window over part of the screen, resumes Unity again
        mainController.pause().resume();
        // Only the last pause or resume line matters, so earlier ones from the guide's round trip
        // don't count.
        assertEquals("resume", ShadowLog.getLogsForTag("UnityPlayer").stream().map(log -> log.msg)
                .filter(msg -> msg.equals("pause") || msg.equals("resume")).reduce((first, last) -> last).get());

        // Unity reports a tapped hotspot from its own thread
        Thread unityThread = new Thread(() -> NativeBridge.showHotspot("VR.Climate and Comfort"));
        unityThread.start();
        // Joining first means the main looper is idled only after the hotspot call has returned.
        unityThread.join();
        idle();
        assertTrue(CoreAppPresenter.getCurrentFragment() instanceof WebViewFragment);
        assertEquals(pageUrl("climate.html#controls"), shadowOf(webView(main)).getLastLoadedUrl());
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.contains("label=AR/VR.Climate and Comfort")));

        main.onBackPressed();
        idle();
        assertTrue(CoreAppPresenter.getCurrentFragment() instanceof VisualSearchFragment);
        // Returning to visual search sends no second Reinit.
        assertEquals(1, unityMessages("Reinit"));

        // Unity is told of the back press but leaves it to the app, which goes home
        main.onBackPressed();
        idle();
        assertEquals(1, unityMessages("BackButton"));
        assertTrue(CoreAppPresenter.getCurrentFragment() instanceof HomeFragment);
    }
}
