package com.brasavo.rummy;

import android.view.View;
import android.view.WindowManager;

import org.cocos2dx.lib.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): Android, played by Robolectric, brings the game's activity up; this
 * prints what came up and what the native game received.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() {
        GameHost.prepareDevice(true);
        AppActivity activity = GameHost.launch().get();
        RummyApplication app = RummyApplication.getInstance();
        GameHost.settle(() -> true);
        System.out.println("activity: " + activity.getClass().getName() + ", task root: " + activity.isTaskRoot());
        System.out.println("screen kept on: " + ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0));
        System.out.println("navigation hidden: " + ((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0));
        System.out.println("services: " + app.getGooglePlayGamesServices() + ", " + app.getIAPWrapper() + ", " + app.getFacebook());
        System.out.println("native game received: " + NativeGame.received);
    }
}
