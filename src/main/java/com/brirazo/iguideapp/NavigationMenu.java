/*
 * Defines the side menu entries, each with a title string and a fixed analytics name. MainActivity
 * lists them in declaration order and maps a click back to an entry by its index, so reordering
 * the constants reorders the menu.
 */
package com.brirazo.iguideapp;

import android.support.annotation.StringRes;

/**
 * The side menu's entries, in the order it lists them.
 */
public enum NavigationMenu {
    Home(R.string.menu_home, "Home"),
    OwnersManual(R.string.menu_owners_manual, "Owner's Manual"),
    VisualSearch(R.string.menu_visual_search, "Visual Search"),
    Faqs(R.string.menu_faqs, "FAQs"),
    WarningLights(R.string.menu_warning_lights, "Warning Lights"),
    FindARetailer(R.string.menu_find_a_retailer, "Find A Retailer"),
    AboutDiscovery(R.string.menu_about_discovery, "About Discovery"),
    Settings(R.string.menu_settings, "Settings"),
    Information(R.string.menu_information, "Information");

    @StringRes public final int title;
    /**
     * Kept private and read only through toAnalyticsName, which keeps it separate from the
     * constant's own name.
     */
    private final String analyticsName;

    NavigationMenu(@StringRes int title, String analyticsName) {
        this.title = title;
        this.analyticsName = analyticsName;
    }

    public String toAnalyticsName() {
        return analyticsName;
    }
}
