/*
 * Shows the logged-in player's avatar and display name, or an offline text when nobody is logged
 * in. While started, it refreshes the name on each login and logout and runs an avatar updater
 * bound to Smarty. Both are attached in onStart and detached in onStop, in reverse order.
 */
package com.brasavo.smarty.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brasavo.smarty.sdk.internal.utils.SmartyActivityApplicationRestoreHandler;

/**
 * The player's own profile: avatar and display name, following logins and logouts.
 */
public class UserProfileActivity extends AppCompatActivity {
    private Smarty smarty;
    private TextView textDisplayName;
    private UserAvatarViewImageUpdater avatarUpdater;

    /**
     * Login errors change nothing shown, so that callback is empty.
     */
    private final AuthenticationListener authenticationListener = new AuthenticationListener() {
        @Override
        public void onLogin(Smarty smarty) {
            showDisplayName();
        }

        @Override
        public void onLoginError(Smarty smarty, Error error) {
        }

        @Override
        public void onLogout(Smarty smarty) {
            showDisplayName();
        }
    };

    public static Intent intentForDefaultAction(Context context) {
        return new Intent(context, UserProfileActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Finishing from onCreate skips onStart and onStop, which would otherwise reach smarty and
        // avatarUpdater while they are still null.
        if (!new SmartyActivityApplicationRestoreHandler().shouldPerformCreate()) {
            super.onCreate(null);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarty_activity_user_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Assumes SmartyProvider was initialized; getInstance returns null otherwise.
        smarty = SmartyProvider.getInstance().getSmarty();
        textDisplayName = (TextView) findViewById(R.id.smarty__activity_user_profile__text_display_name);
        avatarUpdater = new UserAvatarViewImageUpdater(ResourceSize.SMALL, smarty,
                (ImageView) findViewById(R.id.smarty__activity_user_profile__image_avatar));
    }

    @Override
    protected void onStart() {
        super.onStart();
        avatarUpdater.start();
        smarty.addAuthenticationListener(authenticationListener);
        // Shown once here, because logins or logouts that came while the activity was stopped were
        // not heard.
        showDisplayName();
    }

    @Override
    protected void onStop() {
        smarty.removeAuthenticationListener(authenticationListener);
        avatarUpdater.stop();
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDisplayName() {
        // onLogin sets mySelf before authenticated turns true, so it is non-null whenever this
        // check passes.
        textDisplayName.setText(smarty.isAuthenticated() ? smarty.getMySelf().getProfile().getDisplayName() : getString(R.string.smarty__user_profile__text_offline));
    }
}
