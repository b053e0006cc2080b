/*
 * Shows the blocked-users list by hosting a BuddiesFragment in BLOCKED mode and opens a user's
 * info screen when an entry is picked. Creation first asks SmartyActivityApplicationRestoreHandler
 * whether to proceed, and the action bar home button acts as back.
 */
package com.brasavo.smarty.sdk;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.brasavo.smarty.sdk.internal.utils.SmartyActivityApplicationRestoreHandler;

public class BlockedUsersActivity extends AppCompatActivity implements BuddiesFragment.Listener {

    private static final String FRAGMENT_TAG_REQUEST_RESULT = "requestResult";

    private SmartyActivityApplicationRestoreHandler smartyActivityApplicationRestoreHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        smartyActivityApplicationRestoreHandler = new SmartyActivityApplicationRestoreHandler();

        // When creation should not go on, super.onCreate is still called, as Android requires, but
        // with null so no saved fragments are restored; the activity then finishes at once.
        if (!smartyActivityApplicationRestoreHandler.shouldPerformCreate()) {
            super.onCreate(null);
            finish();

            return;
        }

        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.smarty__players__text_blocked_users));

        setContentView(R.layout.smarty_activity_blocked_users);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After recreation the fragment manager restores the tagged fragment itself, so a new one
        // is added only on first creation; without this check the list would be added twice.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_REQUEST_RESULT) == null) {
            BuddiesFragment fragment = BuddiesFragment.newInstance(BuddiesFragment.Mode.BLOCKED);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.smarty__activity_blocked_users__content, fragment, FRAGMENT_TAG_REQUEST_RESULT);
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation simply goes back, returning to whatever screen opened this one.
            case android.R.id.home:
                onBackPressed();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBuddiesFragmentBuddySelected(BuddiesFragment buddiesFragment, Buddy buddy) {
        // Each selection starts a new UserInfoActivity for the chosen buddy, using the intent that
        // intentForDefaultAction builds.
        startActivity(UserInfoActivity.intentForDefaultAction(this, buddy));
    }
}
