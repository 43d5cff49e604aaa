/*
 * Stand-in for the Unity engine's player. No engine runs here: the player's view is a plain
 * solid-colour view, and UnitySendMessage logs each message the game would be sent as one line
 * "object.method(argument)" under the tag "Unity".
 */
package com.unity3d.player;

import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private final Bundle settings = new Bundle();

    public UnityPlayer(ContextWrapper context) {
        super(context);
        setBackgroundColor(0xFF2E7D32);
        setFocusable(true);
    }

    public static void UnitySendMessage(String object, String method, String argument) {
        Log.i("Unity", object + "." + method + "(" + argument + ")");
    }

    public Bundle getSettings() {
        return settings;
    }

    public View getView() {
        return this;
    }

    // No engine to start, pause, resume or stop.
    public void init(int glesMode, boolean trueColor8888) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void quit() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }
}
