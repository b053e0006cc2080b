package com.brasavo.smarty.sdk;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brasavo.smarty.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's example of the multiplayer SDK: the game server stand-in runs with its seed, the
 * game starts the SDK as SmartyCocos2dProvider does, then opens the player's own profile.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartyExample {
    @Test
    public void run() throws Exception {
        GameServer server = SmartyHost.startServer();
        SmartyProvider.initialize(RuntimeEnvironment.getApplication(), "app-key", 7, "app-secret", 0, 0,
                com.brasavo.smarty.sdk.cocos.R.raw.notify, 1);
        Smarty smarty = SmartyProvider.getInstance().getSmarty();
        SmartyHost.settle(smarty::isAuthenticated);
        System.out.println("connected: " + smarty.isConnected() + ", logged in as " + smarty.getMySelf());

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        game.startActivity(UserProfileActivity.intentForDefaultAction(game));
        Intent opened = shadowOf(game).getNextStartedActivity();
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, opened).setup().get();
        TextView name = profile.findViewById(R.id.smarty__activity_user_profile__text_display_name);
        System.out.println("profile screen shows: " + name.getText());
        server.stop();
    }
}
