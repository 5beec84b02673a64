/*
 * Lists the infotainment systems. Each one carries a string resource for its displayed title, a
 * drawable for its picture and a fixed name for analytics reports.
 */
package com.brirazo.iguideapp;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

/**
 * Infotainment systems. The one fitted follows from the model.
 */
public enum Infotainment {
    InControlTouch(R.string.infotainment_incontrol_touch, R.drawable.infotainment_incontrol_touch, "InControl Touch"),
    InControlTouchPro(R.string.infotainment_incontrol_touch_pro, R.drawable.infotainment_incontrol_touch_pro, "InControl Touch Pro");

    @StringRes public final int title;
    @DrawableRes public final int image;
    /**
     * A fixed English label that stays the same whichever language the title resource is shown in.
     */
    public final String analyticsName;

    Infotainment(@StringRes int title, @DrawableRes int image, String analyticsName) {
        this.title = title;
        this.image = image;
        this.analyticsName = analyticsName;
    }
}
