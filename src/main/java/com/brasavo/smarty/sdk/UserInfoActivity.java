/*
 * Reads a UserInfo from its launch Intent and fills the avatar, display-name and state views
 * through ResourcesProvider; the title is the display name. It finishes at once when the restore
 * handler says creation should not go ahead. Tapping play hands this player's id to
 * SmartyProvider's game-create listeners, and the screen itself stays open.
 */
package com.brasavo.smarty.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brasavo.smarty.sdk.internal.utils.SmartyActivityApplicationRestoreHandler;

import java.util.Collections;

/**
 * Another player's info: avatar, display name and whether they are online, and what they do. Its
 * play action asks the game (the game-create listeners) for a game with this player.
 */
public class UserInfoActivity extends AppCompatActivity {
    /**
     * Extra key for the serialized UserInfo: intentForDefaultAction writes it, and onCreate reads
     * it back.
     */
    private static final String EXTRA_USER_INFO = "userInfo";

    private UserInfo userInfo;

    /** A Buddy is a UserInfo too. */
    public static Intent intentForDefaultAction(Context context, UserInfo userInfo) {
        return new Intent(context, UserInfoActivity.class).putExtra(EXTRA_USER_INFO, userInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When the handler declines, super.onCreate gets null so no saved state is restored, and
        // the activity finishes before any view or SDK access.
        if (!new SmartyActivityApplicationRestoreHandler().shouldPerformCreate()) {
            super.onCreate(null);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarty_activity_user_info);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        userInfo = (UserInfo) getIntent().getSerializableExtra(EXTRA_USER_INFO);
        setTitle(userInfo.getProfile().getDisplayName());
        ResourcesProvider resourcesProvider = new ResourcesProvider(this);
        // The avatar is loaded at ResourceSize.SMALL, 48 dp square, into the avatar view.
        resourcesProvider.getAvatarResource(userInfo.getProfile(), ResourceSize.SMALL).load(this)
                .into((ImageView) findViewById(R.id.smarty__activity_user_info__image_avatar));
        ((TextView) findViewById(R.id.smarty__activity_user_info__text_display_name)).setText(userInfo.getProfile().getDisplayName());
        ((TextView) findViewById(R.id.smarty__activity_user_info__text_state)).setText(
                resourcesProvider.getBuddyStateName(userInfo.isOnline(), userInfo.getState()));
        findViewById(R.id.smarty__activity_user_info__button_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A one-element list holding this player's id. SmartyProvider must already be
                // initialized, or getInstance returns null here.
                SmartyProvider.getInstance().notifyGameCreate(Collections.singletonList(userInfo.getId()));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
