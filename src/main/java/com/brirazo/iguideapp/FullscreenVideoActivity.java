/*
 * Plays a web page's fullscreen video in its own window. It reads the video view, web view and
 * page callback that FullscreenVideoChromeClient stored in static fields, so onShowCustomView must
 * run before this activity starts. It registers itself as the hide callback so the page leaving
 * fullscreen closes it, and passes its pause and resume on to the web view.
 */
package com.brirazo.iguideapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class FullscreenVideoActivity extends AppCompatActivity implements FullscreenVideoChromeClient.IHideVideoCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_fullscreen_video);

        RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.video_layout);
        // Add the video view back in
        relativeLayout.addView(FullscreenVideoChromeClient.videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Lets onHideCustomView from the page finish this screen.
        FullscreenVideoChromeClient.hideVideoCallback = this;

        FullscreenVideoChromeClient.staticWebView.onResume();
    }


    @Override
    public void onHideVideo() {

        closeFullscreenVideo();
    }

    @Override
    public void onBackPressed() {

        closeFullscreenVideo();
        // The web content is told too, so that it leaves fullscreen and its video stops.
        FullscreenVideoChromeClient.customViewCallback.onCustomViewHidden();
    }

    private void closeFullscreenVideo() {
        // Cleared so a later hide event does not reach an activity that is already finishing.
        FullscreenVideoChromeClient.hideVideoCallback = null;

        finish();
    }

    @Override
    public void onPause(){
        // The web view pauses before the activity does, so its media stops along with the screen.
        FullscreenVideoChromeClient.staticWebView.onPause();
        super.onPause();
    }

    @Override
    public void onResume(){

        super.onResume();

        FullscreenVideoChromeClient.staticWebView.onResume();
    }
}
