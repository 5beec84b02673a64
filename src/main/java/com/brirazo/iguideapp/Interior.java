/*
 * Lists the interior colour schemes, each with a title string, a picture drawable and a fixed
 * analytics label. The constant names themselves go into content request paths and download file
 * names, so renaming a constant changes what is asked of the server.
 */
package com.brirazo.iguideapp;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

/**
 * Interior colour schemes, named seat colour first.
 */
public enum Interior {
    EbonyEbony(R.string.interior_ebony_ebony, R.drawable.interior_ebony_ebony, "Ebony/Ebony"),
    AcornEbony(R.string.interior_acorn_ebony, R.drawable.interior_acorn_ebony, "Acorn/Ebony"),
    /**
     * Its toString value, NimbusExpresso, is the text that appears in the content request path and
     * the zip file name.
     */
    NimbusExpresso(R.string.interior_nimbus_espresso, R.drawable.interior_nimbus_espresso, "Nimbus/Espresso"),
    VintageTanEbony(R.string.interior_vintage_tan_ebony, R.drawable.interior_vintage_tan_ebony, "Vintage Tan/Ebony"),
    GlacierEbony(R.string.interior_glacier_ebony, R.drawable.interior_glacier_ebony, "Glacier/Ebony");

    @StringRes public final int title;
    @DrawableRes public final int image;
    public final String analyticsName;

    Interior(@StringRes int title, @DrawableRes int image, String analyticsName) {
        this.title = title;
        this.image = image;
        this.analyticsName = analyticsName;
    }
}
