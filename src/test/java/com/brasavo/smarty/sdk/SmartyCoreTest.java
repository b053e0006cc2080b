/*
 * Robolectric tests for the SDK's core: connecting, guest login, login with credentials and
 * keeping them, the profile screen and the login dialog. Before each test a game server is started
 * from the seed file, and after each test it is stopped. SmartyHost.startSdk clears the provider's
 * static instance, so each call behaves like a fresh launch of the game. Server events arrive on
 * another thread, so every check waits with SmartyHost.settle, which runs the main looper until
 * its condition holds and fails after 5 s.
 */
package com.brasavo.smarty.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasavo.smarty.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmartyCoreTest {
    /**
     * Replaced by a new server before each test and stopped after it, so no test sees another
     * test's logins.
     */
    private GameServer server;

    @Before
    public void startServer() throws Exception {
        server = SmartyHost.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void login(Smarty smarty, String name, String password) {
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals; null means neither callback has run yet, which is what settle polls on.
        final String[] outcome = {null};
        smarty.getUserAccountManager().login(name, password, smarty.getZoneName(), new LoginRequest.OnLoginListener() {
            @Override
            public void onLoginSuccess(String sessionId) {
                outcome[0] = "success";
            }

            @Override
            public void onLoginFailed(Error error) {
                // The error's text is stored rather than a flag, so a failed login shows the
                // server's error in the assertEquals message.
                outcome[0] = error.toString();
            }
        });
        // If neither callback ever runs, settle throws "timed out" after 5 s instead of hanging.
        SmartyHost.settle(() -> outcome[0] != null);
        assertEquals("success", outcome[0]);
    }

    @Test
    public void startConnectsAndLogsInAsGuestThenWithTheLastCredentials() {
        Smarty smarty = SmartyHost.startSdk();
        // With no stored credentials the SDK logs in on its own, and the test expects that guest
        // name to start with "Guest".
        SmartyHost.settle(smarty::isAuthenticated);
        assertTrue(smarty.isConnected());
        assertTrue(smarty.getMySelf().getProfile().getDisplayName().startsWith("Guest"));

        login(smarty, "ann", "ann-pw");
        assertEquals("Ann", smarty.getMySelf().getProfile().getDisplayName());

        // startSdk builds a new SDK, yet it comes up as "ann" without a login call, so the last
        // successful credentials must outlive the provider instance.
        Smarty restarted = SmartyHost.startSdk();
        SmartyHost.settle(restarted::isAuthenticated);
        assertEquals("ann", restarted.getMySelf().getName());
    }

    @Test
    public void withoutServerTheConnectionFails() {
        server.stop();
        Smarty smarty = SmartyHost.startSdk();
        final boolean[] failed = {false};
        smarty.addConnectionListener(new ConnectionListener() {
            @Override
            public void onConnection(Smarty smarty) {
            }

            @Override
            public void onConnectionFailed(Smarty smarty) {
                failed[0] = true;
            }

            @Override
            public void onConnectionLost(Smarty smarty) {
            }
        });
        SmartyHost.settle(() -> failed[0]);
        assertFalse(smarty.isConnected());
        assertFalse(smarty.isAuthenticated());
    }

    /**
     * Returns 0 when no image is set; otherwise Robolectric's bitmap shadow gives the resource id
     * the bitmap was decoded from. Any drawable that is not a BitmapDrawable throws
     * ClassCastException.
     */
    private int avatarResId(ImageView view) {
        return view.getDrawable() == null ? 0 : shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void profileShowsOwnNameAndAvatarAndFollowsLogout() {
        Smarty smarty = SmartyHost.startSdk();
        SmartyHost.settle(smarty::isAuthenticated);
        login(smarty, "bob", "bob-pw");
        // The throwaway Activity only serves as the Context for building the intent.
        UserProfileActivity screen = Robolectric.buildActivity(UserProfileActivity.class, UserProfileActivity.intentForDefaultAction(
                Robolectric.buildActivity(Activity.class).get())).setup().get();
        TextView name = screen.findViewById(R.id.smarty__activity_user_profile__text_display_name);
        ImageView avatar = screen.findViewById(R.id.smarty__activity_user_profile__image_avatar);
        assertEquals("Bob", name.getText().toString());
        // Polled rather than asserted at once, because the avatar loads on the looper's clock,
        // which settle advances.
        SmartyHost.settle(() -> avatarResId(avatar) == R.drawable.smarty_avatar_2);

        // The same screen, without being recreated, must switch to the offline avatar and text
        // once the player is logged out.
        SmartyHost.logout(smarty);
        SmartyHost.settle(() -> avatarResId(avatar) == R.drawable.smarty_avatar_offline);
        assertEquals(screen.getString(R.string.smarty__user_profile__text_offline), name.getText().toString());
    }

    private AlertDialog showLoginDialog(Activity host, String name, String password) {
        LoginDialogFragment fragment = new LoginDialogFragment();
        fragment.show(host.getFragmentManager(), "login");
        // Runs the show transaction now, so getDialog below is not null.
        host.getFragmentManager().executePendingTransactions();
        // Runs work the dialog posted while showing, such as creating its buttons, before the
        // fields are filled.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        ((EditText) dialog.findViewById(R.id.smarty__dialog_login__input_user_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.smarty__dialog_login__input_password)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void loginDialogLogsOutThenInAndKeepsItselfOnAWrongPassword() {
        Smarty smarty = SmartyHost.startSdk();
        SmartyHost.settle(smarty::isAuthenticated);
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();

        AlertDialog dialog = showLoginDialog(host.get(), "carla", "not-her-password");
        // The toast appears only after the server answers, so wait for it before comparing its
        // text.
        SmartyHost.settle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(host.get().getString(R.string.smarty__error__wrong_password), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("carla", ((EditText) dialog.findViewById(R.id.smarty__dialog_login__input_user_name)).getText().toString());
        // The dialog logs out before it tries the new credentials, and while it is shown autologin
        // votes against logging back in.
        assertFalse("logged out, and no autologin while the dialog is shown", smarty.isAuthenticated());
        assertFalse(smarty.getAutologinVoting().getResult());

        ((EditText) dialog.findViewById(R.id.smarty__dialog_login__input_password)).setText("carla-pw");
        // Same dialog, second try: the typed name is still there and only the password is changed.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SmartyHost.settle(() -> !dialog.isShowing());
        assertEquals("carla", smarty.getMySelf().getName());
        // Once the dialog is gone its vote against autologin is withdrawn.
        assertTrue(smarty.getAutologinVoting().getResult());
    }

    @Test
    public void loginDialogFinishesItsLoginAfterTheHostWentToTheBackground() {
        Smarty smarty = SmartyHost.startSdk();
        SmartyHost.settle(smarty::isAuthenticated);
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        showLoginDialog(host.get(), "carla", "carla-pw");
        // Pausing, saving state and stopping mimic the game going to the background while the
        // login request is still in flight.
        host.pause().saveInstanceState(new Bundle()).stop();
        SmartyHost.settle(() -> smarty.isAuthenticated() && "carla".equals(smarty.getMySelf().getName()));
        // Lets the fragment's removal, posted after the login finished, run before checking it is
        // gone.
        ShadowLooper.idleMainLooper();
        assertNull("the dialog is closed", host.get().getFragmentManager().findFragmentByTag("login"));
    }

    @Test
    public void closingTheDialogWithoutLoginLetsAutologinLogBackIn() {
        Smarty smarty = SmartyHost.startSdk();
        SmartyHost.settle(smarty::isAuthenticated);
        login(smarty, "ann", "ann-pw");
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        AlertDialog dialog = showLoginDialog(host.get(), "ann", "wrong");
        SmartyHost.settle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(smarty.isAuthenticated());
        // The negative button closes the dialog without logging in, so autologin logs back in with
        // ann's credentials, not with the wrong ones typed into the dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        SmartyHost.settle(smarty::isAuthenticated);
        assertEquals("the last credentials that logged in", "ann", smarty.getMySelf().getName());
    }
}
