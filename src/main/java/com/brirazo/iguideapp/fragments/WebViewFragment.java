/*
 * Shows a URL in a WebView with JavaScript enabled and puts a title resource into the host
 * activity's toolbar text. After every finished page load it runs a script that calls back into an
 * InjectedJavascriptCallbackHandler registered under NativeApp, to report the page title and each
 * video that starts playing. setArgs must run before onViewCreated, which reads url and title.
 * Back presses move through the web history first.
 */
package com.brirazo.iguideapp.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brirazo.iguideapp.FullscreenVideoChromeClient;
import com.brirazo.iguideapp.R;
import com.brirazo.iguideapp.UrlOverridingWebViewClient;
import com.brirazo.iguideapp.services.IFragment;

/**
 * Shows a downloaded page. setArgs must be called before the fragment is added.
 */
public class WebViewFragment extends Fragment implements IFragment {

    /**
     * The injected script addresses the Java object by this exact name, so the script and
     * addJavascriptInterface must share it.
     */
    static final String JAVASCRIPT_INTERFACE_NAME = "NativeApp";

    /**
     * Reports the page title, and the source of each video when it starts playing.
     */
    static final String INJECTED_SCRIPT = "(function() {"
            + JAVASCRIPT_INTERFACE_NAME + ".pageLoaded(document.title);"
            + "var videos = document.getElementsByTagName('video');"
            + "for (var i = 0; i < videos.length; i++) {"
            + "videos[i].addEventListener('play', function(event) {"
            + JAVASCRIPT_INTERFACE_NAME + ".videoPlaying(event.target.currentSrc || event.target.src);"
            + "});"
            + "}"
            + "})();";

    /**
     * Held only in fields, not in the fragment's arguments bundle.
     */
    private String url;
    @StringRes private int title;
    private WebView webView;

    public void setArgs(String url, @StringRes int title) {
        this.url = url;
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The title view is looked up in the host activity, not in this fragment's layout, so the
        // host must contain a TextView with the id toolbar.
        final TextView pageTitle = (TextView) getActivity().findViewById(R.id.toolbar);
        pageTitle.setText(title);

        webView = (WebView) view.findViewById(R.id.web_view);
        // Both the injected script and the NativeApp interface calls need JavaScript enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new UrlOverridingWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished load, including pages reached through links, so each
                // page reports its title and gets its own play listeners.
                view.evaluateJavascript(INJECTED_SCRIPT, null);
            }
        });
        // Registered before loadUrl, so the interface already exists when the first page finishes
        // loading.
        webView.addJavascriptInterface(new InjectedJavascriptCallbackHandler(), JAVASCRIPT_INTERFACE_NAME);
        webView.setWebChromeClient(new FullscreenVideoChromeClient(webView));
        webView.loadUrl(url);
    }

    /**
     * Goes back in the page history while there is one.
     */
    @Override
    public boolean onBackButtonPressed() {
        // The null check covers a back press that arrives before onViewCreated. Returning false
        // lets MainActivity fall through to its next back option.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
