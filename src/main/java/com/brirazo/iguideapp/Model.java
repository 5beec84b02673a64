package com.brirazo.iguideapp;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

/**
 * The vehicle models. Each is pictured with the steering wheel on the side its market drives on:
 * right for the UK, left everywhere else.
 */
public enum Model {
    S(R.string.model_s, R.drawable.model_s_rhd, R.drawable.model_s_lhd, "S"),
    Se(R.string.model_se, R.drawable.model_se_rhd, R.drawable.model_se_lhd, "SE"),
    Hse(R.string.model_hse, R.drawable.model_hse_rhd, R.drawable.model_hse_lhd, "HSE"),
    HseLuxury(R.string.model_hse_luxury, R.drawable.model_hse_luxury_rhd, R.drawable.model_hse_luxury_lhd, "HSE Luxury");

    @StringRes public final int title;
    public final String analyticsName;
    @DrawableRes private final int rightHandDriveImage;
    @DrawableRes private final int leftHandDriveImage;

    Model(@StringRes int title, @DrawableRes int rightHandDriveImage, @DrawableRes int leftHandDriveImage, String analyticsName) {
        this.title = title;
        this.rightHandDriveImage = rightHandDriveImage;
        this.leftHandDriveImage = leftHandDriveImage;
        this.analyticsName = analyticsName;
    }

    @DrawableRes
    public int getImageResourceInt(Market market) {
        return market == Market.UK ? rightHandDriveImage : leftHandDriveImage;
    }
}
