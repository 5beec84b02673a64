/*
 * Tests the settings picker, which shows the market, then the model, then the interior pages, one
 * after another in the same list. Rows are maps, read here by column key. The tests check what
 * each pick stores and which models and interiors a market offers. They also check that back steps
 * to the page before, and how choices already downloaded are marked.
 */
package com.brirazo.iguideapp;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsActivityTest extends AppTestSupport {

    private SettingsActivity settingsActivity;
    private ListView list;

    private void open() {
        // The picker is built directly rather than from a started intent.
        settingsActivity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        list = (ListView) settingsActivity.findViewById(R.id.settings_list);
    }

    private List<String> column(String key) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each value is turned into a string, so drawable ids are compared as strings and a
            // missing key throws NullPointerException.
            values.add(((Map<?, ?>) list.getItemAtPosition(i)).get(key).toString());
        }
        return values;
    }

    @Test
    public void marketModelAndInteriorAreStoredAndOpenTheGuide() {
        HowToUseActivity guide = chooseFirstSettings();

        assertEquals(Market.UK, settings().getChosenMarket());
        assertEquals(Model.Se, settings().getChosenModel());
        assertEquals(Interior.AcornEbony, settings().getChosenInterior());
        assertEquals(Infotainment.InControlTouch, settings().getChosenInfotainment());
        assertEquals(5, pages(guide).getCount());
    }

    @Test
    public void modelSSkipsTheInteriorPage() {
        open();
        // UK, then the first model, S, which stores EbonyEbony and starts the guide without an
        // interior page.
        clickItem(list, 0);
        clickItem(list, 0);

        assertEquals(Interior.EbonyEbony, settings().getChosenInterior());
        assertEquals(HowToUseActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void usListsNoSAndHseGetsTouchPro() {
        open();
        // Position 1 is the US, whose list has no S.
        clickItem(list, 1);
        assertEquals(List.of("Se", "Hse", "HseLuxury"), column("key"));

        clickItem(list, 1);
        assertEquals("Choose your interior", text(settingsActivity, R.id.page_title));
        assertEquals(List.of("EbonyEbony", "AcornEbony", "NimbusExpresso", "VintageTanEbony"), column("key"));
        // Position 3 is VintageTanEbony, and Hse brings InControlTouchPro.
        clickItem(list, 3);
        assertEquals(Infotainment.InControlTouchPro, settings().getChosenInfotainment());
        assertEquals(Interior.VintageTanEbony, settings().getChosenInterior());
    }

    @Test
    public void backStepsTowardMarketThenLeaves() {
        open();
        clickItem(list, 0);
        clickItem(list, 1);
        // From the interior page, back goes to the model page, then to the market page, and only
        // then finishes.
        settingsActivity.onBackPressed();
        assertEquals("Choose your model", text(settingsActivity, R.id.page_title));
        settingsActivity.onBackPressed();
        assertEquals("Choose your market", text(settingsActivity, R.id.page_title));
        assertFalse(settingsActivity.isFinishing());
        settingsActivity.onBackPressed();
        assertTrue(settingsActivity.isFinishing());
    }

    @Test
    public void earlierDownloadedChoicesAreMarkedAndAChangeIsFlagged() {
        // Preferences are seeded as strings, as if the US, Hse and VintageTanEbony were downloaded
        // before.
        preferences().edit().putString("FIRST_RUN", "false").putString("MARKET_DOWNLOADED", "US")
                .putString("MODEL_DOWNLOADED", "Hse").putString("INTERIOR_DOWNLOADED", "VintageTanEbony").commit();
        open();
        String grey = String.valueOf(R.drawable.grey_block);
        String white = String.valueOf(R.drawable.white_block);

        // On the market page only the downloaded US row is grey.
        assertEquals(List.of("", grey, "", "", ""), column("selected"));
        clickItem(list, 1);
        // On the model and interior pages the downloaded row is blank and every other row is
        // white.
        assertEquals(List.of(white, "", white), column("selected"));
        clickItem(list, 1);
        assertEquals(List.of(white, white, white, ""), column("selected"));
        // EbonyEbony differs from the downloaded interior, so the change is flagged and the picker
        // finishes rather than opening the guide.
        clickItem(list, 0);

        assertTrue(settings().getUserSettingsUpdated());
        assertEquals(Interior.EbonyEbony, settings().getChosenInterior());
        assertTrue(settingsActivity.isFinishing());
    }
}
