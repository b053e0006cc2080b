package com.brasavo.smarty.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brasavo.rummy.AppActivity;
import com.brasavo.rummy.GameHost;
import com.brasavo.smarty.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example of the multiplayer SDK: the game server stand-in runs with its seed, the
 * game's activity is up, and the native game's calls are made: start the SDK, open the player's
 * own profile.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartyExample {
    @Test
    public void run() throws Exception {
        GameServer server = SmartyHost.startServer();
        GameHost.prepareDevice(false);
        AppActivity game = GameHost.launch().get();

        SmartyCocos2dProvider.initialize("app-key", 7, "app-secret", 0, "ic_done_32dp");
        SmartyCocos2dProvider smarty = SmartyCocos2dProvider.getInstance();
        SmartyHost.settle(() -> smarty.getSmarty().isAuthenticated());
        System.out.println("connected: " + smarty.getSmarty().isConnected() + ", logged in as " + smarty.getSmarty().getMySelf());

        smarty.showUserProfile();
        Intent opened = shadowOf(game).getNextStartedActivity();
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, opened).setup().get();
        TextView name = profile.findViewById(R.id.smarty__activity_user_profile__text_display_name);
        System.out.println("profile screen shows: " + name.getText());
        server.stop();
    }
}
