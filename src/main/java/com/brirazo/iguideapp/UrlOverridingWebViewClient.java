/*
 * Sends links tapped in a WebView to the app's presenter and handles errors raised while loading
 * pages.
 */
package com.brirazo.iguideapp;

import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class UrlOverridingWebViewClient extends WebViewClient {

    private final Logger logger = Logger.getLogger(UrlOverridingWebViewClient.class);

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // tel: links go to the roadside assistance handler and http: links to the external URL
        // handler; returning true stops the WebView from loading them itself, while any other
        // scheme, https: included, returns false and loads in place.
        boolean urlHandled = false;
        if (url.startsWith("tel:")) {
            CoreAppPresenter.roadsideAssistanceTelephoneSelected(Uri.parse(url));
            urlHandled = true;
        } else if (url.startsWith("http:")) {
            CoreAppPresenter.externalUrlSelected(url);
            urlHandled = true;
        }
        return urlHandled;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // On API 23 and above the error code is checked and the description read; below that, the
        // default handling applies.
        if (Build.VERSION.SDK_INT >= 23) {
            // Unknown errors blank the view instead of being logged
            if (error.getErrorCode() == ERROR_UNKNOWN) {
                view.loadUrl("about:blank");
            } else {
                logger.error("Web View Error: " + error.getErrorCode() + " - " + error.getDescription());
            }
        } else {
            super.onReceivedError(view, request, error);
        }
    }
}
