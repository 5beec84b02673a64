/*
 * Checks that text reads right to left only when the downloaded market is Mena and the default
 * locale is Arabic, putting the default locale back after each test.
 */
package com.brirazo.iguideapp.services;

import com.brirazo.iguideapp.AppTestSupport;
import com.brirazo.iguideapp.CoreAppPresenter;
import com.brirazo.iguideapp.Market;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class I18NServiceTest extends AppTestSupport {

    /**
     * Captured when the test object is built, before the test changes the default, so
     * restoreLocale can put it back for later tests.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void onlyArabicMenaContentReadsRightToLeft() {
        CoreAppPresenter.init(RuntimeEnvironment.getApplication());
        settings().setDownloadedMarket(Market.Mena);
        Locale.setDefault(new Locale("ar", "AE"));
        assertTrue(CoreAppPresenter.isTextDirectionRightToLeft());

        Locale.setDefault(Locale.UK);
        assertFalse(CoreAppPresenter.isTextDirectionRightToLeft());

        settings().setDownloadedMarket(Market.UK);
        Locale.setDefault(new Locale("ar", "AE"));
        assertFalse(CoreAppPresenter.isTextDirectionRightToLeft());
    }
}
