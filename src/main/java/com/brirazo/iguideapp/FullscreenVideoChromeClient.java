/*
 * Moves fullscreen video out of a WebView onto a separate screen. onShowCustomView stores the
 * video view, the web view and the page's callback in static fields and then asks CoreAppPresenter
 * to launch the fullscreen activity. Each new request overwrites the previous one.
 */
package com.brirazo.iguideapp;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class FullscreenVideoChromeClient extends WebChromeClient {

    private WebView webView;

    public static View videoView;
    public static WebView staticWebView;
    public static IHideVideoCallback hideVideoCallback;
    public static CustomViewCallback customViewCallback;

    public FullscreenVideoChromeClient(WebView webView)
    {
        this.webView = webView;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback)
    {
        // Set-up static variables so they can be used on the Fullscreen Video screen
        videoView = view;
        staticWebView = webView;
        customViewCallback = callback;

        CoreAppPresenter.videoShouldEnterFullscreen();
    }

    @Override
    public void onHideCustomView()
    {
        // Null when no fullscreen screen is registered, such as after it has closed, and then
        // nothing happens.
        if (hideVideoCallback != null)
            hideVideoCallback.onHideVideo();
    }

    interface IHideVideoCallback {
        void onHideVideo();
    }
}
