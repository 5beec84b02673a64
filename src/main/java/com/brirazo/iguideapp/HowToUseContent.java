package com.brirazo.iguideapp;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

/**
 * The pages of the two guides: the app guide of the first run, and the visual search guide of its
 * first use. Only the last page of each guide shows the OK button.
 */
public enum HowToUseContent {
    AppPageOne(true, R.string.how_to_use_app_page_one, R.drawable.how_to_use_app_page_one, false, false),
    AppPageTwo(true, R.string.how_to_use_app_page_two, R.drawable.how_to_use_app_page_two, false, false),
    AppPageThree(true, R.string.how_to_use_app_page_three, R.drawable.how_to_use_app_page_three, false, false),
    AppPageFour(true, R.string.how_to_use_app_page_four, R.drawable.how_to_use_app_page_four, false, false),
    AppPageFive(true, R.string.how_to_use_app_page_five, R.drawable.how_to_use_app_page_five, false, true),
    VisualSearchPageOne(false, R.string.how_to_use_visual_search_page_one, R.drawable.how_to_use_visual_search_page_one, true, false),
    VisualSearchPageOneB(false, R.string.how_to_use_visual_search_page_one_b, R.drawable.how_to_use_visual_search_page_one_b, true, false),
    VisualSearchPageTwo(false, R.string.how_to_use_visual_search_page_two, R.drawable.how_to_use_visual_search_page_two, true, false),
    VisualSearchPageThree(false, R.string.how_to_use_visual_search_page_three, R.drawable.how_to_use_visual_search_page_three, true, true);

    public final boolean hasTopView;
    @StringRes public final int text;
    public final boolean aspectFill;
    public final boolean showButton;
    @DrawableRes private final int image;

    HowToUseContent(boolean hasTopView, @StringRes int text, @DrawableRes int image, boolean aspectFill, boolean showButton) {
        this.hasTopView = hasTopView;
        this.text = text;
        this.image = image;
        this.aspectFill = aspectFill;
        this.showButton = showButton;
    }

    @DrawableRes
    public int getImageResourceId() {
        return image;
    }

    /**
     * Every page with a top view shows the same banner.
     */
    @DrawableRes
    public int getTopImageResourceId() {
        return R.drawable.how_to_use_top;
    }
}
