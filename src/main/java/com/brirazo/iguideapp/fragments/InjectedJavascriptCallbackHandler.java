package com.brirazo.iguideapp.fragments;

import android.webkit.JavascriptInterface;

import com.brirazo.iguideapp.Logger;
import com.brirazo.iguideapp.services.AnalyticsService;

/**
 * A handler for the callback from the injected javascript to the native code.
 */

class InjectedJavascriptCallbackHandler
{

    private final Logger logger = Logger.getLogger(InjectedJavascriptCallbackHandler.class);

    @JavascriptInterface
    public void videoPlaying(String videoName)
    {
        AnalyticsService.getInstance().videoPlayed(videoName);
    }

    @JavascriptInterface
    public void pageLoaded(String pageName){
        AnalyticsService.getInstance().webPageView(pageName);
    }

}
