package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Stand-in for the Unity engine's player activity: a plain dark view where the game would run.
 */
public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unity installs its game player view here.
        View player = new View(this);
        player.setBackgroundColor(0xFF1B2631);
        setContentView(player);
    }
}
