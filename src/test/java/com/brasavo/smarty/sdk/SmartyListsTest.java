/*
 * Robolectric tests of the player search, match history and blocked-users screens, and of screens
 * refusing to open before the SDK starts. Before each test the server is started and "ann" logged
 * in. Rows are read by asking the adapter for a fresh view and clicked with performItemClick.
 * openedInfoName takes the intent a screen started, checks it targets UserInfoActivity, builds
 * that screen and reads its display name.
 */
package com.brasavo.smarty.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.brasavo.smarty.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmartyListsTest {
    private GameServer server;
    /**
     * Kept so a test can log this same player out.
     */
    private Smarty smarty;

    @Before
    public void loginAsAnn() throws Exception {
        server = SmartyHost.startServer();
        smarty = SmartyHost.startLoggedIn("ann");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private ListView list(Activity screen) {
        return screen.findViewById(R.id.smarty__fragment_request_result__list);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private void click(ListView list, int position) {
        // The position is passed as both the position and the row id.
        list.performItemClick(row(list, position), position, position);
    }

    /** The info screen the activity started, opened. */
    private String openedInfoName(Activity from) {
        // Robolectric removes the intent it returns, so the next call returns the intent started
        // after it.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), started.getComponent().getClassName());
        return text(open(UserInfoActivity.class, started).getWindow().getDecorView(), R.id.smarty__activity_user_info__text_display_name);
    }

    @Test
    public void playersSearchNeedsThreeLettersAndOpensTheUsersInfo() {
        PlayersActivity players = open(PlayersActivity.class, PlayersActivity.intentForDefaultAction(RuntimeEnvironment.getApplication()));
        SearchView search = players.findViewById(R.id.smarty__fragment_user_search);
        ListView list = list(players);
        search.setQuery("bo", false);
        // The condition already holds, so settle returns at once without running the looper.
        SmartyHost.settle(() -> true);
        assertEquals(0, list.getAdapter().getCount());
        // With fewer than three letters there are no rows and the empty message stays hidden.
        assertEquals(View.GONE, players.findViewById(R.id.smarty__fragment_request_result__text_empty).getVisibility());

        search.setQuery("bob", false);
        // "bob" matches both "bob" and "bobby", so the search answer is complete when the list has
        // 2 rows.
        SmartyHost.settle(() -> list.getAdapter().getCount() == 2);
        assertEquals("Bob", text(row(list, 0), R.id.smarty__item_user_info__text_display_name));
        assertEquals("bobby", text(row(list, 1), R.id.smarty__item_user_info__text_name));
        click(list, 1);
        assertEquals("Bobby", openedInfoName(players));

        search.setQuery("nobody", false);
        // A search with no matches shows the empty message instead of rows.
        SmartyHost.settle(() -> players.findViewById(R.id.smarty__fragment_request_result__text_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void matchHistoryListsMatchesPageByPageAndOpensPlayers() {
        MatchHistoryActivity history = open(MatchHistoryActivity.class, MatchHistoryActivity.intentForDefaultAction(RuntimeEnvironment.getApplication()));
        ListView list = list(history);
        // The first load fills exactly one page of RequestResultFragment.RESULTS_PER_PAGE rows.
        SmartyHost.settle(() -> list.getAdapter().getCount() == RequestResultFragment.RESULTS_PER_PAGE);
        View newest = row(list, 0);
        assertEquals("300 s", text(newest, R.id.smarty__item_match_history__text_duration));
        ViewGroup players = newest.findViewById(R.id.smarty__item_match_history__players);
        assertEquals("Ann", text(players.getChildAt(0), R.id.smarty__item_match_player__text_display_name));
        // The winner's score carries the ", winner" suffix; other players show only the number.
        assertEquals("100, winner", text(players.getChildAt(0), R.id.smarty__item_match_player__text_score));
        assertEquals("Bob", text(players.getChildAt(1), R.id.smarty__item_match_player__text_display_name));
        assertEquals("90", text(players.getChildAt(1), R.id.smarty__item_match_player__text_score));

        // Selecting the last row asks for the next page, and the test expects 12 rows in total
        // once it arrives.
        list.setSelection(list.getAdapter().getCount() - 1);
        SmartyHost.settle(() -> list.getAdapter().getCount() == 12);
        assertEquals("the oldest comes last", "630 s", text(row(list, 11), R.id.smarty__item_match_history__text_duration));

        // players still refers to the first row's view, built before paging. Clicking your own
        // entry opens your profile, while another player's entry opens their info screen.
        players.getChildAt(0).performClick();
        assertEquals(UserProfileActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        players.getChildAt(1).performClick();
        assertEquals("Bob", openedInfoName(history));
    }

    @Test
    public void aFailedRequestShowsTheError() {
        // Logged out before the screen opens, so its request fails and the authentication error is
        // shown.
        SmartyHost.logout(smarty);
        MatchHistoryActivity history = open(MatchHistoryActivity.class, MatchHistoryActivity.intentForDefaultAction(RuntimeEnvironment.getApplication()));
        TextView empty = history.findViewById(R.id.smarty__fragment_request_result__text_empty);
        SmartyHost.settle(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(history.getString(R.string.smarty__error__authentication), empty.getText().toString());
    }

    @Test
    public void blockedUsersListsOnlyBlockedBuddies() {
        BlockedUsersActivity blocked = open(BlockedUsersActivity.class, new Intent(RuntimeEnvironment.getApplication(), BlockedUsersActivity.class));
        ListView list = list(blocked);
        // Only one of ann's buddies is blocked, so the list should settle at 1 row.
        SmartyHost.settle(() -> list.getAdapter().getCount() == 1);
        assertEquals("carla", text(row(list, 0), R.id.smarty__item_user_info__text_name));
        click(list, 0);
        assertEquals("Carla", openedInfoName(blocked));
    }

    @Test
    public void screensAreNotCreatedBeforeTheSdkStarts() {
        // Clears the SDK's instance, so the activity is created as if the SDK had never started.
        org.robolectric.util.ReflectionHelpers.setStaticField(SmartyProvider.class, "instance", null);
        Activity history = Robolectric.buildActivity(MatchHistoryActivity.class).create().get();
        // The screen finishes itself in onCreate and never inflates its list.
        assertEquals(true, history.isFinishing());
        assertNull(history.findViewById(R.id.smarty__fragment_request_result__list));
    }
}
