/*
 * Hosts a UserSearchFragment under a tag and opens UserInfoActivity for each user it reports as
 * selected. The up arrow in the action bar behaves like back.
 */
package com.brasavo.smarty.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.brasavo.smarty.sdk.internal.utils.SmartyActivityApplicationRestoreHandler;

/**
 * Finds players by name; a selected player opens their info.
 */
public class PlayersActivity extends AppCompatActivity implements UserSearchFragment.Listener {
    private static final String FRAGMENT_TAG_USER_SEARCH = "userSearch";

    public static Intent intentForDefaultAction(Context context) {
        return new Intent(context, PlayersActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When the restore handler refuses creation, the activity calls super.onCreate with null,
        // so no saved state is restored, and finishes at once.
        if (!new SmartyActivityApplicationRestoreHandler().shouldPerformCreate()) {
            super.onCreate(null);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.smarty__players__text_title));
        setContentView(R.layout.smarty_activity_players);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // After recreation the fragment manager restores the search fragment under its tag, so a
        // new one is added only when none is found.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_USER_SEARCH) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.smarty__activity_players__content, UserSearchFragment.newInstance(), FRAGMENT_TAG_USER_SEARCH)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the up arrow enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onUserSearchFragmentUserSelected(UserSearchFragment caller, UserInfo user) {
        startActivity(UserInfoActivity.intentForDefaultAction(this, user));
    }
}
