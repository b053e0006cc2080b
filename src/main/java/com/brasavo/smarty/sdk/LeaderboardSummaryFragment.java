/*
 * Shows one period of one leaderboard by hosting a RequestResultFragment and giving it a
 * SummaryImplementation. The leaderboard id and period go into this fragment's arguments, which
 * are passed on as the child's params, where performRequest reads them back. presentResult adds
 * one row per entry, bolds the row whose user name matches the logged-in player's, and then
 * broadcasts BROADCAST_READY locally with the summary's name.
 */
package com.brasavo.smarty.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brasavo.smarty.sdk.internal.prefs.PreferencesArrayAdapter;
import com.brasavo.smarty.sdk.internal.prefs.PreferencesItem;
import com.brasavo.smarty.sdk.pendingresult.PendingResult;

/**
 * One period of a leaderboard: rank, player and score of each entry, the player's own in bold.
 * Once loaded it broadcasts BROADCAST_READY with the leaderboard's name as extra "Title".
 */
public class LeaderboardSummaryFragment extends Fragment {
    public static final String BROADCAST_READY = "SmartySDK.LeaderboardSummaryFragment.Ready";
    private static final String ARG_IDENTIFIER = "identifier";
    private static final String ARG_TYPE = "type";
    private static final String FRAGMENT_TAG_REQUEST_RESULT = "requestResult";
    static final int TOP_ENTRIES = 10;
    static final int ENTRIES_AROUND_PLAYER = 2;

    public static LeaderboardSummaryFragment newInstance(String leaderboardIdentifier, LeaderboardSummaryType type) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_IDENTIFIER, leaderboardIdentifier);
        // The period enum is stored as a Serializable and cast back in performRequest.
        arguments.putSerializable(ARG_TYPE, type);
        LeaderboardSummaryFragment fragment = new LeaderboardSummaryFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.smarty_fragment_leaderboard_summary, container, false);
        // After recreation the child fragment manager restores the child under its tag, so a new
        // one is added only when none exists.
        if (getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_REQUEST_RESULT) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.smarty__fragment_leaderboard_summary__content, RequestResultFragment.newInstance(getArguments(),
                            R.string.smarty__common__text_no_results, new SummaryImplementation()), FRAGMENT_TAG_REQUEST_RESULT)
                    .commit();
        }
        return view;
    }

    /**
     * Static, so that when it is serialized into the child's arguments it carries no reference to
     * this fragment.
     */
    private static class SummaryImplementation implements RequestResultFragment.Implementation<LeaderboardSummary> {
        @Override
        public PendingResult<LeaderboardSummary> performRequest(Smarty smarty, int page, int perPage, Bundle params) {
            // page and perPage are ignored: the single request asks for the 10 best entries and 2
            // on each side of the player's own. Because a LeaderboardSummary is not a
            // PaginatedResult, the child never loads a second page.
            return smarty.getLeaderboardManager().getLeaderboardSummary(params.getString(ARG_IDENTIFIER), TOP_ENTRIES, ENTRIES_AROUND_PLAYER,
                    (LeaderboardSummaryType) params.getSerializable(ARG_TYPE), smarty.getMySelf().getName());
        }

        @Override
        public void presentResult(final Smarty smarty, LeaderboardSummary summary, PreferencesArrayAdapter adapter, RequestResultFragment.Listener listener) {
            for (final LeaderboardSummary.Entry entry : summary.getEntries()) {
                adapter.add(new PreferencesItem(false, new PreferencesItem.ViewProvider() {
                    @Override
                    public View getView(Context context, ViewGroup parent) {
                        View row = LayoutInflater.from(context).inflate(R.layout.smarty_item_leaderboard_entry, parent, false);
                        ((TextView) row.findViewById(R.id.smarty__item_leaderboard_entry__text_rank)).setText(String.valueOf(entry.getRank()));
                        TextView name = row.findViewById(R.id.smarty__item_leaderboard_entry__text_display_name);
                        name.setText(entry.getUserInfo().getProfile().getDisplayName());
                        // Matches by user name, not by display name; only that row is bold.
                        if (entry.getUserInfo().getName().equals(smarty.getMySelf().getName())) {
                            name.setTypeface(null, Typeface.BOLD);
                        }
                        ((TextView) row.findViewById(R.id.smarty__item_leaderboard_entry__text_score)).setText(String.valueOf(entry.getScore()));
                        return row;
                    }
                }, null));
            }
            // Sent only after all rows have been added.
            LocalBroadcastManager.getInstance(adapter.getContext()).sendBroadcast(new Intent(BROADCAST_READY).putExtra("Title", summary.getName()));
        }
    }
}
