/*
 * Hosts a RequestResultFragment that pages through the current user's match history. It gives that
 * fragment a MatchHistoryImplementation, which fetches one page from the match history manager and
 * turns each record into a list item. Before anything else the activity asks a restore handler
 * whether to create, and it finishes at once if not. The fragment is added only when none with its
 * tag exists, so a recreated activity reuses the one the fragment manager restores. Each item
 * lists avatars, names, winner flags and scores. Tapping a player opens the profile screen for the
 * signed-in user, or the info screen for anyone else.
 */
package com.brasavo.smarty.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brasavo.smarty.sdk.internal.prefs.PreferencesArrayAdapter;
import com.brasavo.smarty.sdk.internal.prefs.PreferencesItem;
import com.brasavo.smarty.sdk.internal.prefs.items.MatchHistoryItemViewProvider;
import com.brasavo.smarty.sdk.internal.utils.SmartyActivityApplicationRestoreHandler;
import com.brasavo.smarty.sdk.pendingresult.PendingResult;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity showing the current user's recent matches as a paginated list.
 *
 * <p>
 * Clicking a player opens the user's own profile ({@link UserProfileActivity}) or
 * the other player's info ({@link UserInfoActivity}).
 * </p>
 *
 * <p>
 * You can start default match history session by using intent {@link #intentForDefaultAction(Context)}.
 * </p>
 *
 * @see com.brasavo.smarty.sdk.MatchHistoryManager
 * @see com.brasavo.smarty.sdk.MatchHistoryRecord
 */
public class MatchHistoryActivity extends AppCompatActivity {

    /**
     * Tag used both to find an existing result fragment and to add a new one, so the two uses must
     * stay equal.
     */
    private static final String FRAGMENT_TAG_REQUEST_RESULT = "requestResult"; // NON-NLS

    private SmartyActivityApplicationRestoreHandler smartyActivityApplicationRestoreHandler;

    /**
     * Creates default intent to start detailed user match history.
     *
     * @param context The context.
     * @return The intent.
     */
    public static Intent intentForDefaultAction(Context context) {
        return new Intent(context, MatchHistoryActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        smartyActivityApplicationRestoreHandler = new SmartyActivityApplicationRestoreHandler();
        if (!smartyActivityApplicationRestoreHandler.shouldPerformCreate()) {
            // super.onCreate must still be called before finishing; passing null keeps saved
            // fragments from being restored into an activity that is about to close.
            super.onCreate(null);
            finish();
            return;
        }

        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.smarty__match_history__text_title));

        setContentView(R.layout.smarty_activity_match_history);

        //noinspection ConstantConditions
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Fragment requestResultFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_REQUEST_RESULT);
        // Without this check every recreation would add a second result fragment on top of the
        // restored one.
        if (requestResultFragment == null) {
            RequestResultFragment.Implementation<PaginatedResult<MatchHistoryRecord>> implementation = new MatchHistoryImplementation();
            // The arguments start as an empty Bundle and are later handed back to performRequest;
            // the no-results string resource is passed along with the implementation.
            requestResultFragment = RequestResultFragment.newInstance(new Bundle(),
                    R.string.smarty__common__text_no_results, implementation);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.smarty__fragment_match_history__content, requestResultFragment, FRAGMENT_TAG_REQUEST_RESULT);
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The action bar's home button takes the same path as Back, which only finishes this
        // activity.
        if (itemId == android.R.id.home) {
            onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Static, so it keeps no reference to the activity; everything it needs comes in through the
     * method parameters.
     */
    private static class MatchHistoryImplementation
            implements RequestResultFragment.Implementation<PaginatedResult<MatchHistoryRecord>> {

        @Override
        public PendingResult<PaginatedResult<MatchHistoryRecord>> performRequest(Smarty smarty,
            int page, int resultsPerPage, Bundle arguments) {
            // page and resultsPerPage are forwarded unchanged to getMatchHistory.
            return smarty.getMatchHistoryManager().getMatchHistory(page, resultsPerPage);
        }

        @Override
        public void presentResult(Smarty smarty, PaginatedResult<MatchHistoryRecord> result,
                                  PreferencesArrayAdapter adapter, RequestResultFragment.Listener listener) {
            // Adds one item per record, keeping the order of the page's content.
            for (int i = 0; i < result.getContent().size(); ++i) {
                adapter.add(createMatchHistoryItem(smarty, adapter.getContext(), result.getContent().get(i)));
            }
        }

        private PreferencesItem createMatchHistoryItem(final Smarty smarty,
                                                       final Context context, final MatchHistoryRecord match) {
            return new PreferencesItem(true, new MatchHistoryItemViewProvider(
                    new MatchHistoryItemViewProvider.DataProvider() {

                // One ResourcesProvider per list item, built from the adapter's context.
                private ResourcesProvider resourcesProvider = new ResourcesProvider(context);

                @Override
                public Timestamp getMatchDate() {
                    return match.getDate();
                }

                @Override
                public Integer getDuration() {
                    return match.getDuration();
                }

                @Override
                public List<MatchHistoryItemViewProvider.PlayerItem> getPlayers() {
                    // A fresh list is built on each call, in the order of match.getPlayers(), so a
                    // row's position is also the index into that list.
                    List<MatchHistoryItemViewProvider.PlayerItem> players = new ArrayList<>();
                    for (MatchPlayer matchPlayer : match.getPlayers()) {
                        MatchHistoryItemViewProvider.PlayerItem playerItem = new MatchHistoryItemViewProvider.PlayerItem();

                        // Both avatar and mask are requested at SMALL size, so the two match.
                        playerItem.avatar = resourcesProvider
                                .getAvatarResource(matchPlayer.getUserInfo().getProfile(), ResourceSize.SMALL);
                        playerItem.avatarMask = resourcesProvider.getAvatarMaskDrawable(ResourceSize.SMALL);
                        playerItem.displayName = matchPlayer.getUserInfo().getProfile().getDisplayName();
                        playerItem.winner = matchPlayer.getWinner();
                        playerItem.score = matchPlayer.getScore();

                        players.add(playerItem);
                    }

                    return players;
                }

                @Override
                public void onPlayerItemClick(Context context, int position, Runnable completion) {
                    // position indexes match.getPlayers() directly, which works because getPlayers
                    // keeps that same order.
                    UserInfo userInfo = match.getPlayers().get(position).getUserInfo();
                    // The player counts as the signed-in user when their name equals the name of
                    // smarty.getMySelf().
                    if (userInfo.getName().equals(smarty.getMySelf().getName())) {
                        context.startActivity(UserProfileActivity.intentForDefaultAction(context));
                    }
                    else {
                        context.startActivity(UserInfoActivity.intentForDefaultAction(context, userInfo));
                    }
                }
            }), null);
        }
    }

}
