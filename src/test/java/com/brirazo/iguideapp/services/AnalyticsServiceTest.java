/*
 * Checks the hits AnalyticsService sends, read back from the "Tracker" log: a screen repeated
 * right after itself is sent once, every hit carries the downloaded settings as dimensions once
 * the first run is over, and a video is labelled by its file name. Each test calls
 * CoreAppPresenter.init before sending.
 */
package com.brirazo.iguideapp.services;

import com.brirazo.iguideapp.AppTestSupport;
import com.brirazo.iguideapp.CoreAppPresenter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AnalyticsServiceTest extends AppTestSupport {

    private final AnalyticsService analytics = AnalyticsService.getInstance();

    private static List<String> hits() {
        return ShadowLog.getLogsForTag("Tracker").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void aRepeatedScreenIsSentOnce() {
        CoreAppPresenter.init(RuntimeEnvironment.getApplication());
        analytics.screenShown("Home");
        // An equal but distinct String, so the repeat is skipped by value, not identity: four
        // calls give three hits, the third being Home again after Search.
        analytics.webPageView(new String("Home"));
        analytics.screenShown("Search");
        analytics.screenShown("Home");

        assertEquals(3, hits().size());
        assertTrue(hits().get(2).contains("screen=Home"));
    }

    @Test
    public void everyHitCarriesTheDownloadedSettingsOnceTheFirstRunIsOver() {
        // Preferences are written before init; dimensions are sent in display form, so HseLuxury
        // arrives as "HSE Luxury" and GlacierEbony as "Glacier/Ebony".
        preferences().edit().putString("FIRST_RUN", "false").putString("MARKET_DOWNLOADED", "Germany")
                .putString("MODEL_DOWNLOADED", "HseLuxury").putString("INTERIOR_DOWNLOADED", "GlacierEbony")
                .putString("INFOTAINMENT_DOWNLOADED", "InControlTouchPro").commit();
        CoreAppPresenter.init(RuntimeEnvironment.getApplication());
        analytics.screenShown("Home");
        analytics.hotspotSelected("Seats");

        assertEquals(2, hits().size());
        for (String hit : hits()) {
            assertTrue(hit, hit.contains("dimension1=YOUR_APP_SECRET, dimension2=Germany, dimension3=L462, dimension4=HSE Luxury, "
                    + "dimension5=Glacier/Ebony, dimension6=InControl Touch Pro"));
        }
        assertTrue(hits().get(1).contains("action=Hotspot Selected, category=Hotspot"));

        // Picking settings sends Selected events that still carry the downloaded Germany
        // dimension, while their labels give the picked US, HSE and Nimbus/Espresso.
        pickSettings(1, 1, 2);
        List<String> selected = hits().stream().filter(hit -> hit.contains("action=Selected ")).collect(Collectors.toList());
        assertTrue(selected.get(0), selected.get(0).contains("action=Selected Market, category=Settings, dimension1=YOUR_APP_SECRET, dimension2=Germany,"));
        assertTrue(selected.get(0).contains("label=US,"));
        assertTrue(selected.get(2).contains("label=HSE,"));
        assertTrue(selected.get(3).contains("label=Nimbus/Espresso,"));
    }

    @Test
    public void aVideoIsReportedByItsFileName() {
        CoreAppPresenter.init(RuntimeEnvironment.getApplication());
        analytics.videoPlayed("https://media.example/a/b/Clip.MP4?x=1");
        analytics.videoPlayed("https://media.example/stream/42");

        // The query is dropped and the name's case kept; a URL whose last segment has no dot, as
        // in stream/42, is reported whole.
        assertTrue(hits().get(0).contains("label=Clip.MP4,"));
        assertTrue(hits().get(1).contains("label=https://media.example/stream/42,"));
    }
}
