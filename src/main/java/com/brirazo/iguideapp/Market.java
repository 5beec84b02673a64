/*
 * Lists the markets, each with a title string, a flag-style drawable and a fixed analytics name.
 * The declaration order is the order the settings picker shows. The server market code is the
 * lowercased constant name, such as uk or germany, except for Mena.
 */
package com.brirazo.iguideapp;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

/**
 * The markets the guide is published for, in the order the settings picker lists them.
 */
public enum Market {
    UK(R.string.market_uk, R.drawable.market_uk, "UK"),
    US(R.string.market_us, R.drawable.market_us, "US"),
    Germany(R.string.market_germany, R.drawable.market_germany, "Germany"),
    China(R.string.market_china, R.drawable.market_china, "China"),
    /**
     * For this market, HttpService.getMarketCode takes the code from SettingsService.getMenaMarket
     * instead of lowercasing the constant name.
     */
    Mena(R.string.market_mena, R.drawable.market_mena, "MENA");

    @StringRes public final int title;
    @DrawableRes public final int image;
    public final String analyticsName;

    Market(@StringRes int title, @DrawableRes int image, String analyticsName) {
        this.title = title;
        this.image = image;
        this.analyticsName = analyticsName;
    }
}
