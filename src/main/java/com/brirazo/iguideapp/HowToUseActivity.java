/*
 * Shows a swipeable guide whose pages are HowToUsePageFragment instances built from
 * HowToUseContent values. The activity registers itself with CoreAppPresenter when it is created
 * and again each time it starts. setContent fills the shared pages list, and the pager adapter
 * reads that list by position. setButtonActive is passed on to every page, and the OK handler
 * reports the dismissal before it closes the activity.
 */
package com.brirazo.iguideapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.brirazo.iguideapp.fragments.HowToUsePageFragment;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Pages through the guide the presenter hands over, one HowToUsePageFragment per page.
 */
public class HowToUseActivity extends AppCompatActivity {

    /**
     * Shared state: setContent writes this list and the pager adapter reads it for both its count
     * and its items.
     */
    private final List<HowToUsePageFragment> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_use);

        CoreAppPresenter.init(this);
        CoreAppPresenter.onHowToUseWasCreated(this);

        ViewPager viewPager = (ViewPager) findViewById(R.id.how_to_use_pager);
        // The adapter holds no copy of its own, so getCount and getItem always reflect whatever
        // setContent stored last.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        CoreAppPresenter.onHowToUseBecameActive(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that Calligraphy applies the configured fonts to the views
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void setContent(List<HowToUseContent> contents) {
        // Because the list is cleared first, a second call replaces the pages instead of appending
        // to them, and an empty list leaves the pager with no pages.
        pages.clear();
        for (HowToUseContent content : contents) {
            HowToUsePageFragment page = new HowToUsePageFragment();
            page.setContent(content);
            pages.add(page);
        }
    }

    public void setButtonActive() {
        for (HowToUsePageFragment page : pages) {
            page.setButtonActive();
        }
    }

    /**
     * The OK button of the page layouts names this handler.
     */
    public void onOkClicked(View view) {
        // The presenter hears of the dismissal first, and then finish closes the guide.
        CoreAppPresenter.onHowToUseDismissed();
        finish();
    }
}
