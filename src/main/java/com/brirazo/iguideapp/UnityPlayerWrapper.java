/*
 * Keeps the Unity player out of fullscreen: the constructor turns it off, and any later request is
 * forced to false.
 */
package com.brirazo.iguideapp;

import android.content.ContextWrapper;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerWrapper extends UnityPlayer {

    public UnityPlayerWrapper(ContextWrapper contextWrapper) {
        super(contextWrapper);
        setFullscreen(false);
    }

    @Override
    protected void setFullscreen(boolean fullscreen) {
        super.setFullscreen(false);
    }
}
