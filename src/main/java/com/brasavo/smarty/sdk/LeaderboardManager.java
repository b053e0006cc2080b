/*
 * Requests leaderboard summaries from the server through Smarty and turns each answer into a
 * LeaderboardSummary; the call returns at once with a PendingResult.
 */
package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.pendingresult.PendingResult;
import com.brasavo.smarty.sdk.pendingresult.PendingResultConverter;
import com.smartfoxserver.v2.entities.data.SFSObject;

/**
 * The game's leaderboards.
 */
public class LeaderboardManager {
    private final Smarty smarty;

    LeaderboardManager(Smarty smarty) {
        this.smarty = smarty;
    }

    /**
     * The leaderboard over the period: its best topCount entries, and the aroundCount entries
     * above and below userName's own.
     */
    public PendingResult<LeaderboardSummary> getLeaderboardSummary(String leaderboardIdentifier, int topCount, int aroundCount,
            LeaderboardSummaryType type, String userName) {
        SFSObject params = SFSObject.newInstance();
        params.putUtfString("leaderboard", leaderboardIdentifier);
        params.putInt("top", topCount);
        params.putInt("around", aroundCount);
        // The period travels as the enum constant's name, for example "WEEKLY".
        params.putUtfString("period", type.name());
        params.putUtfString("userName", userName);
        // The returned pending result finishes with the converted summary once the server answers
        // "leaderboards.summary".
        return smarty.request("leaderboards.summary", params, new PendingResultConverter.Converter<SFSObject, LeaderboardSummary>() {
            @Override
            public LeaderboardSummary convert(SFSObject answer) {
                return new LeaderboardSummary(answer);
            }
        });
    }
}
