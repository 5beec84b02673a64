/*
 * Provides the search screen: every change to the text box queries DatabaseService again and
 * refills the list, and the keyboard is shown or hidden as the user acts. Terms of two characters
 * or fewer show top searches, and longer terms show search results. searchMode records which list
 * is showing so an item click fires the matching analytics event. A click passes the row's stored
 * value and the current box text to CoreAppPresenter. onViewCreated registers the fragment with
 * the presenter, focuses the box and shows the keyboard. Focus changes, scrolling and the Enter
 * key hide it.
 */
package com.brirazo.iguideapp.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brirazo.iguideapp.CoreAppPresenter;
import com.brirazo.iguideapp.Logger;
import com.brirazo.iguideapp.R;
import com.brirazo.iguideapp.services.AnalyticsService;
import com.brirazo.iguideapp.services.DatabaseService;
import com.brirazo.iguideapp.services.IFragment;
import com.brirazo.iguideapp.services.ServiceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SearchFragment extends Fragment implements IFragment, TextWatcher, ListView.OnItemClickListener, EditText.OnEditorActionListener, ListView.OnScrollListener
{
    /**
     * Records which list is showing. populateSearchList sets it and onItemClick reads it.
     */
    private enum SearchMode
    {
        TopSearches,
        SearchResutls;
    }

    private final Logger logger = Logger.getLogger(SearchFragment.class);

    private SearchMode searchMode = SearchMode.TopSearches;

    private EditText editText;
    private DatabaseService databaseService;
    private ListView listView;
    private TextView pageTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        logger.debug("onCreateView");

		View view = inflater.inflate(R.layout.fragment_search, container, false);

        pageTitle = (TextView)view.findViewById(R.id.page_title);
        listView = (ListView)view.findViewById(R.id.search_list);
        editText = (EditText)view.findViewById(R.id.search_box);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(this);
        // This fires both when the box gains focus and when it loses it, so the keyboard is hidden
        // either way.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                hideKeyboard();
            }
        });

        // Fetched here, so populateSearchList depends on onCreateView having already run.
        databaseService = ServiceLocator.getService(DatabaseService.class);

        return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
	    // Set the toolbar title
        final TextView pageTitle = (TextView) getActivity().findViewById(R.id.toolbar);
        pageTitle.setText(R.string.page_search_title);

        // Registered once editText, pageTitle and databaseService are set, since setSearchBoxText
        // and populateSearchList use them.
        CoreAppPresenter.onSearchWasCreated(this);

        // requestFocus fires the focus listener's hideKeyboard first, and showKeyboard runs after
        // it, so the keyboard ends up shown.
        editText.requestFocus();
        showKeyboard();
	}

    @Override
    public boolean onBackButtonPressed() {
        return false;
    }

    public void setSearchBoxText(String text)
    {
        // Setting the text fires onTextChanged, which refills the list for the new text.
        editText.setText(text);
    }

    public void populateSearchList(String searchTerm)
    {
        // Example: "ab" (length 2) and the empty string show top searches, while "abc" (length 3)
        // queries search results.
        if (searchTerm.length() <= 2)
        {
            searchMode = SearchMode.TopSearches;
            pageTitle.setText(R.string.page_search_top_searches);
            inflateSearchResultsList(databaseService.getTopSearches());
        }
        else
        {
            searchMode = SearchMode.SearchResutls;
            pageTitle.setText(R.string.page_search_search_results);
            inflateSearchResultsList(databaseService.getSearchResults(searchTerm));
        }
    }

    private void hideKeyboard()
    {
        InputMethodManager in = (InputMethodManager) CoreAppPresenter.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was opened with SHOW_FORCED.
        in.hideSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void showKeyboard()
    {
        InputMethodManager imm = (InputMethodManager)CoreAppPresenter.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not coming straight from the user, so the system may
        // decline to show the keyboard.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void inflateSearchResultsList(Map<String, String> searchResults)
    {
        // Each row is a map. SimpleAdapter binds only displayText to the row's text view, and key
        // and value stay in the map for onItemClick.
        ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();

        Set<String> keySet = searchResults.keySet();
        String[] searchKeys = keySet.toArray(new String[keySet.size()]);
        // Sorting fixes the row order whatever order the map iterates in. For example, the keys
        // "wipers" and "brakes" become BRAKES, then WIPERS. The sort is case-sensitive String
        // order.
        Arrays.sort(searchKeys);

        for (String key : searchKeys)
        {
            HashMap<String, String> map = new HashMap<String, String>();
            // Upper case is for display only; the original key is what analytics receives.
            map.put("displayText", key.toUpperCase());
            map.put("key", key);
            map.put("value", searchResults.get(key));
            listItem.add(map);
        }

        SimpleAdapter adapter = new SimpleAdapter(CoreAppPresenter.getContext(), listItem, R.layout.utils_search_item, new String [] {"displayText"}, new int[] {R.id.search_item_text});
        listView.setAdapter(adapter);
    }

    // **********************************************************************
    // Text Listeners
    // **********************************************************************

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override public void afterTextChanged(Editable s) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Reads the whole box text rather than the changed range, so each keystroke runs the full
        // query again.
        populateSearchList(editText.getText().toString());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // Only a non-null Enter key event is consumed. Editor actions that arrive with a null
        // event return false and get the default handling.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
        {
            hideKeyboard();
            return true;
        }

        return false;
    }

    // **********************************************************************
    // List Listeners
    // **********************************************************************

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        // Any scroll state change hides the keyboard, including the return to idle when scrolling
        // stops.
        hideKeyboard();
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // Reads back a row map built in inflateSearchResultsList, and the cast relies on that
        // adapter still being the one set.
        HashMap<String, String> selectedItem = (HashMap<String, String>)listView.getItemAtPosition(position);
        String topicText = selectedItem.get("key");
        // searchMode comes from the last populateSearchList call, which filled the list that is
        // now showing.
        if (searchMode == SearchMode.TopSearches)
        {
            AnalyticsService.getInstance().topSearchSelected(topicText);
        }
        else
        {
            AnalyticsService.getInstance().searchResultsSelected(topicText);
        }

        // Passes the row's value and the raw box text, not the upper-cased display text.
        CoreAppPresenter.onSearchItemSelected(selectedItem.get("value"), editText.getText().toString());

        hideKeyboard();
    }


}
