/*
 * Tests the search screen opened from MainActivity after a full first run. Text is put in the
 * search box and the results are read from the list rows' displayText values. Typing two letters
 * shows the top searches, and longer terms show results. A picked result opens its page, and back
 * returns to the search with the term and results kept.
 */
package com.brirazo.iguideapp;

import android.widget.EditText;
import android.widget.ListView;

import com.brirazo.iguideapp.fragments.SearchFragment;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTestSupport {

    private MainActivity main;

    @Before
    public void openSearch() throws Exception {
        // The search button opens SearchFragment, and idling lets it show.
        main = completeFirstRun().get();
        main.findViewById(R.id.search_button).performClick();
        idle();
    }

    private List<Object> shown() {
        ListView list = (ListView) main.findViewById(R.id.search_list);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is a map, and its displayText is the label shown.
            items.add(((Map<?, ?>) list.getItemAtPosition(i)).get("displayText"));
        }
        return items;
    }

    private void type(String term) {
        ((EditText) main.findViewById(R.id.search_box)).setText(term);
    }

    @Test
    public void shortTermsShowTopSearchesAndLongerOnesSearch() {
        assertTrue(CoreAppPresenter.getCurrentFragment() instanceof SearchFragment);
        assertEquals("Search", text(main, R.id.toolbar));
        type("ph");
        // Two letters are too short to search, so the top searches are listed.
        assertEquals("Top searches", text(main, R.id.page_title));
        assertEquals(List.of("BLUETOOTH", "ROADSIDE ASSISTANCE"), shown());

        type("phone");
        assertEquals("Search results", text(main, R.id.page_title));
        assertEquals(List.of("PAIR MY PHONE"), shown());

        // No alias holds the whole term, so its first word and each later word over two letters are tried
        type("xyz on conditioning");
        assertEquals(List.of("AIR CONDITIONING"), shown());
    }

    @Test
    public void aPickOpensItsPageAndBackReturnsWithTheTermKept() {
        // The SE has InControl Touch, whose own Bluetooth page the top search leads to
        clickItem((ListView) main.findViewById(R.id.search_list), 0);
        assertEquals(pageUrl("bluetooth_touch.html"), shadowOf(webView(main)).getLastLoadedUrl());
        main.onBackPressed();
        idle();

        type("breakdown");
        clickItem((ListView) main.findViewById(R.id.search_list), 0);
        assertEquals(pageUrl("roadside.html"), shadowOf(webView(main)).getLastLoadedUrl());
        // The result page opens inside the owner's manual, so its title is shown.
        assertEquals("Owner's Manual", text(main, R.id.toolbar));

        main.onBackPressed();
        idle();
        assertTrue(CoreAppPresenter.getCurrentFragment() instanceof SearchFragment);
        // Back brings the search back with its term and its result list.
        assertEquals("breakdown", text(main, R.id.search_box));
        assertEquals(List.of("BREAKDOWN"), shown());
    }
}
