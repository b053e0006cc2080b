/*
 * Robolectric tests of the leaderboard screen, with the server started and "ann" logged in before
 * each test. pages collects the view of the "requestResult" fragment inside each tab's fragment.
 * rows turns a page's list into text such as "1.Bob=8 2.Ann*=5", where "*" marks a bold name,
 * which the tests expect only on the logged-in player. The expected ranks and scores come from the
 * server's seed.
 */
package com.brasavo.smarty.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brasavo.smarty.server.GameServer;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmartyLeaderboardTest {
    private GameServer server;

    @Before
    public void loginAsAnn() throws Exception {
        server = SmartyHost.startServer();
        SmartyHost.startLoggedIn("ann");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private LeaderboardActivity open(String identifier) {
        // setup takes the activity through create, start and resume, so its tabs and pages exist
        // when it is returned.
        return Robolectric.buildActivity(LeaderboardActivity.class,
                LeaderboardActivity.intentForDefaultAction(RuntimeEnvironment.getApplication(), identifier)).setup().get();
    }

    /** The tabs' pages, in tab order. */
    private List<View> pages(LeaderboardActivity screen) {
        // Relies on getFragments returning the tab fragments in tab order and on each of them
        // holding a "requestResult" child; a missing child throws NullPointerException.
        List<View> pages = new ArrayList<>();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            pages.add(fragment.getChildFragmentManager().findFragmentByTag("requestResult").getView());
        }
        return pages;
    }

    private String rows(View page) {
        ListView list = page.findViewById(R.id.smarty__fragment_request_result__list);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a new row, so rows can be read without
            // the ListView being laid out.
            View row = list.getAdapter().getView(i, null, list);
            TextView name = row.findViewById(R.id.smarty__item_leaderboard_entry__text_display_name);
            // A name counts as bold either through its typeface style or through fake-bold paint,
            // the two ways a TextView can render bold.
            rows.append(((TextView) row.findViewById(R.id.smarty__item_leaderboard_entry__text_rank)).getText()).append('.')
                    .append(name.getText()).append((name.getTypeface().getStyle() & Typeface.BOLD) != 0 || name.getPaint().isFakeBoldText() ? "*" : "").append('=')
                    .append(((TextView) row.findViewById(R.id.smarty__item_leaderboard_entry__text_score)).getText()).append(' ');
        }
        // trim removes the trailing space, and an empty list yields "".
        return rows.toString().trim();
    }

    @Test
    public void tabsRankTheScoresOfTheirPeriod() {
        LeaderboardActivity screen = open("wins");
        TabLayout tabs = screen.findViewById(R.id.smarty__activity_leaderboard__tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Weekly", tabs.getTabAt(0).getText().toString());
        assertEquals("Overall", tabs.getTabAt(2).getText().toString());
        // The title is set only when the board's details arrive from the server, so wait for it
        // before reading pages.
        SmartyHost.settle(() -> "Most wins".equals(String.valueOf(screen.getTitle())));
        List<View> pages = pages(screen);
        // Each tab loads on its own, so wait until all three pages have rows.
        SmartyHost.settle(() -> !rows(pages.get(2)).isEmpty() && !rows(pages.get(1)).isEmpty() && !rows(pages.get(0)).isEmpty());
        // Ann's score depends on the tab: 5 in the first two tabs and 9 under Overall, and Bobby
        // appears only under Overall.
        assertEquals("1.Bob=8 2.Ann*=5", rows(pages.get(0)));
        assertEquals("1.Carla=12 2.Bob=8 3.Ann*=5", rows(pages.get(1)));
        assertEquals("1.Bobby=30 2.Carla=12 3.Ann*=9 4.Bob=8", rows(pages.get(2)));
    }

    @Test
    public void unknownLeaderboardShowsTheErrorAndNoEntries() {
        LeaderboardActivity screen = open("no-such-board");
        View weekly = pages(screen).get(0);
        TextView empty = weekly.findViewById(R.id.smarty__fragment_request_result__text_empty);
        // A failed request shows the server's error in the empty-text view instead of rows.
        SmartyHost.settle(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(empty.getText().toString(), empty.getText().toString().contains("Unknown leaderboard no-such-board"));
        assertEquals("", rows(weekly));
        // With no board details the title stays empty.
        assertEquals("", String.valueOf(screen.getTitle()));
    }
}
