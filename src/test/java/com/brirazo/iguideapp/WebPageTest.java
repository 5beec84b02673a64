/*
 * Opens the owner's manual from the main screen's navigation before each test and drives its
 * WebView's clients by hand: link routing, page and video reports through the NativeApp JavaScript
 * interface, and the fullscreen video screen. Tracker hits are read back from the "Tracker" log.
 */
package com.brirazo.iguideapp;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebPageTest extends AppTestSupport {

    /**
     * Set anew by openPage before each test, to the WebView showing the owner's manual.
     */
    private WebView webView;

    @Before
    public void openPage() throws Exception {
        MainActivity main = completeFirstRun().get();
        main.findViewById(R.id.nav_owners_manual).performClick();
        idle();
        webView = webView(main);
    }

    @Test
    public void telAndHttpLinksLeaveTheAppOthersLoadInPlace() {
        // tel: links become a dial intent tracked as a roadside assistance call and plain http
        // links go to another app, both returning true; the app's own pages and https addresses
        // return false and load in this WebView.
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:08001234567"));
        Intent dial = nextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:08001234567", dial.getDataString());
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.contains("action=Roadside Assistance Call")));

        assertTrue(client.shouldOverrideUrlLoading(webView, "http://uk.vehicle-site.example/roadside.html"));
        assertEquals("http://uk.vehicle-site.example/roadside.html", nextStartedActivity().getDataString());

        assertFalse(client.shouldOverrideUrlLoading(webView, pageUrl("climate.html")));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://uk.vehicle-site.example/"));
    }

    @Test
    public void loadedPagesAndPlayedVideosAreReported() throws Exception {
        ShadowWebView shadow = shadowOf(webView);
        // Finishing a page makes the client evaluate script that calls NativeApp.pageLoaded with
        // the document's title.
        shadow.getWebViewClient().onPageFinished(webView, pageUrl("climate.html"));
        assertTrue(shadow.getLastEvaluatedJavascript().contains("NativeApp.pageLoaded(document.title)"));

        Object page = shadow.getJavascriptInterface("NativeApp");
        // getMethod finds only public methods, and setAccessible allows the call even when the
        // declaring class itself is not public.
        Method pageLoaded = page.getClass().getMethod("pageLoaded", String.class);
        pageLoaded.setAccessible(true);
        pageLoaded.invoke(page, "Climate");
        Method videoPlaying = page.getClass().getMethod("videoPlaying", String.class);
        videoPlaying.setAccessible(true);
        videoPlaying.invoke(page, "https://media.vehicle-site.example/video/climate_controls.mp4");

        // pageLoaded gives a screen view named by the title, and videoPlaying an event labelled by
        // the video's file name alone.
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.contains("hit=screenview") && log.msg.contains("screen=Climate")));
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.contains("label=climate_controls.mp4")));
    }

    @Test
    public void fullscreenVideoOpensItsScreenAndHidingClosesIt() {
        View video = new View(webView.getContext());
        shadowOf(webView).getWebChromeClient().onShowCustomView(video, null);

        // Showing a custom view starts the fullscreen screen, which takes that view into its
        // video_layout.
        FullscreenVideoActivity fullscreen = startActivity(FullscreenVideoActivity.class, nextStartedActivity()).get();
        assertEquals(fullscreen.findViewById(R.id.video_layout), video.getParent());
        assertTrue(fullscreen.findViewById(R.id.video_layout) instanceof RelativeLayout);

        shadowOf(webView).getWebChromeClient().onHideCustomView();
        assertTrue(fullscreen.isFinishing());

        // Back closes it too, and tells the web content that its video left fullscreen
        boolean[] told = {false};
        // The callback records its call in a one-element array because a lambda can only capture
        // effectively final locals.
        shadowOf(webView).getWebChromeClient().onShowCustomView(new View(webView.getContext()), () -> told[0] = true);
        fullscreen = startActivity(FullscreenVideoActivity.class, nextStartedActivity()).get();
        fullscreen.onBackPressed();
        assertTrue(fullscreen.isFinishing());
        assertTrue(told[0]);
    }
}
