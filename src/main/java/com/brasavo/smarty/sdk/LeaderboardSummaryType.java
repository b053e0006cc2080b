package com.brasavo.smarty.sdk;

/**
 * The period a leaderboard summary counts scores over: the last 7 days, the last 30 days, or all
 * time.
 */
public enum LeaderboardSummaryType {
    WEEKLY,
    MONTHLY,
    OVERALL
}
