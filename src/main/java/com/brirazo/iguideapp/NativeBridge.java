package com.brirazo.iguideapp;

import com.unity3d.player.UnityPlayer;

/**
 * The app's side of the link with Unity. Messages go to Unity's NativeBridgeMessageReceiver object;
 * Unity calls showHotspot when a hotspot is tapped.
 */
public class NativeBridge {

    private static final String UNITY_RECEIVER = "NativeBridgeMessageReceiver";
    private static final String UNITY_METHOD = "ReceiveMessage";

    /**
     * Receives the hotspots Unity reports. Null while no visual search screen exists.
     */
    public static ShowHotspotCallback showHotspotCallTarget;

    public interface ShowHotspotCallback {
        void showHotspot(String hotspotId);
    }

    /**
     * Called by Unity, on its own thread, with the id of the tapped hotspot.
     */
    public static void showHotspot(String hotspotId) {
        if (showHotspotCallTarget != null) {
            showHotspotCallTarget.showHotspot(hotspotId);
        }
    }

    public static void sendReinitMessage() {
        UnityPlayer.UnitySendMessage(UNITY_RECEIVER, UNITY_METHOD, "Reinit");
    }

    public static void tellUnitySettingsChanged() {
        UnityPlayer.UnitySendMessage(UNITY_RECEIVER, UNITY_METHOD, "SettingsChanged");
    }

    /**
     * Unity has no way to answer, so the press is only reported to it and left to the app.
     */
    public static boolean handleBackButton() {
        UnityPlayer.UnitySendMessage(UNITY_RECEIVER, UNITY_METHOD, "BackButton");
        return false;
    }
}
