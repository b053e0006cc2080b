/*
 * Shows the leaderboard named by an intent extra as three LeaderboardSummaryFragment tabs, for
 * weekly, monthly and overall summaries, in a ViewPager tied to a TabLayout. The title starts
 * empty and is replaced by the "Title" extra of a BROADCAST_READY local broadcast, which is
 * received only between onResume and onPause. Before any of this, a restore handler decides
 * whether the activity should be built at all; if not, it finishes at once.
 */
package com.brasavo.smarty.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brasavo.smarty.sdk.internal.utils.SmartyActivityApplicationRestoreHandler;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LeaderboardActivity extends AppCompatActivity
{
    private final static Logger logger = LoggerFactory.getLogger(LeaderboardActivity.class);

    /**
     * The extra key read in onCreate; intentForDefaultAction fills it.
     */
    public static final String EXTRA_LEADERBOARD_IDENTIFIER = "LeaderboardIdentifier";

    // region Fields

    private SmartyActivityApplicationRestoreHandler smartyActivityApplicationRestoreHandler;

    private String leaderboardIdentifier;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private IntentFilter onReadyBroadcastFilter;
    private BroadcastReceiver onReadyBroadcastReceiver;
    
    // endregion

    // region Static Methods

    public static Intent intentForDefaultAction(Context context,
                                                String leaderboardIdentifier)
    {
        Intent intent = new Intent(context, LeaderboardActivity.class);

        intent.putExtra(EXTRA_LEADERBOARD_IDENTIFIER, leaderboardIdentifier);

        return intent;
    }

    // endregion

    // region AppCompatActivity

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        this.smartyActivityApplicationRestoreHandler = new SmartyActivityApplicationRestoreHandler();

        // super.onCreate must still run before finish; passing null keeps any saved state,
        // including saved fragments, from being restored into an activity that is closing.
        if (!this.smartyActivityApplicationRestoreHandler.shouldPerformCreate())
        {
            // Nothing to restore, so this activity is closed right away.

            super.onCreate(null);

            finish();

            return;
        }

        super.onCreate(savedInstanceState);

        // Get activity extras

        Intent intent = getIntent();

        // A missing identifier is only logged; the fragments are still created, with a null
        // identifier.
        if (intent.hasExtra(EXTRA_LEADERBOARD_IDENTIFIER))
        {
            this.leaderboardIdentifier = intent.getStringExtra(EXTRA_LEADERBOARD_IDENTIFIER);

            logger.debug("Extra: leaderboardIdentifier: {}", leaderboardIdentifier);
        }
        else
        {
            logger.error("Leaderboard identifier is missing.");
        }

        setTitle(""); // this will be supplied by LeaderboardSummaryFragment

		setContentView(R.layout.smarty_activity_leaderboard);
        
        // Enabling the home button sends its taps to onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tabLayout = findViewById(R.id.smarty__activity_leaderboard__tab);
        viewPager = findViewById(R.id.smarty__activity_leaderboard__view_pager);

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Tabs appear in the order the fragments are added: weekly at position 0, monthly at 1 and
        // overall at 2.
        viewPagerAdapter.addFragment(LeaderboardSummaryFragment.newInstance(leaderboardIdentifier, LeaderboardSummaryType.WEEKLY),
                                     getString(R.string.smarty__leaderboard__text_weekly));

        viewPagerAdapter.addFragment(LeaderboardSummaryFragment.newInstance(leaderboardIdentifier, LeaderboardSummaryType.MONTHLY),
                                     getString(R.string.smarty__leaderboard__text_monthly));

        viewPagerAdapter.addFragment(LeaderboardSummaryFragment.newInstance(leaderboardIdentifier, LeaderboardSummaryType.OVERALL),
                                     getString(R.string.smarty__leaderboard__text_overall));

        this.viewPager.setAdapter(viewPagerAdapter);
        // With three pages, a limit of 2 keeps every page alive from any position, so switching
        // tabs does not destroy and rebuild a summary's view.
        this.viewPager.setOffscreenPageLimit(2);
        // setupWithViewPager builds the tabs from the adapter's page titles.
        this.tabLayout.setupWithViewPager(viewPager);

        this.onReadyBroadcastFilter = new IntentFilter(LeaderboardSummaryFragment.BROADCAST_READY);
        this.onReadyBroadcastReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // A broadcast without the Title extra yields null, which then becomes the title.
                String leaderboardName = intent.getStringExtra("Title");
                setTitle(leaderboardName);
            }
        };
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Registered only while resumed, so a ready broadcast sent while the activity is paused is
        // not received and the title stays as it was.
        LocalBroadcastManager
                .getInstance(this)
                .registerReceiver(this.onReadyBroadcastReceiver, this.onReadyBroadcastFilter);
    }

    @Override
    protected void onPause()
    {
        // Unregistered before super.onPause, matching the registration that follows
        // super.onResume.
        LocalBroadcastManager
                .getInstance(this)
                .unregisterReceiver(this.onReadyBroadcastReceiver);

        super.onPause();
    }

    @Override
    public void onBackPressed()
    {
        // Finishes directly without calling super.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        if (menuItem.getItemId() == android.R.id.home)
        {
            // The up arrow behaves exactly like back and finishes this activity.
            onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    // endregion

    private static class ViewPagerAdapter
            extends FragmentPagerAdapter
    {
        /**
         * Positions index this list directly, so getItem or getPageTitle with a position outside
         * 0..size-1 throws IndexOutOfBoundsException.
         */
        private final List<FragmentInfo> fragmentInfos = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position)
        {
            // Returns the stored instance rather than creating a new one; FragmentPagerAdapter
            // asks for it only when the FragmentManager holds no fragment for that position.
            return this.fragmentInfos.get(position).fragment;
        }

        @Override
        public int getCount()
        {
            return this.fragmentInfos.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return this.fragmentInfos.get(position).title;
        }

        public void addFragment(Fragment fragment, String title)
        {
            FragmentInfo fragmentInfo = new FragmentInfo();

            fragmentInfo.title = title;
            fragmentInfo.fragment = fragment;

            this.fragmentInfos.add(fragmentInfo);
        }

        private class FragmentInfo
        {
            public String title;
            public Fragment fragment;
        }
    }
}
