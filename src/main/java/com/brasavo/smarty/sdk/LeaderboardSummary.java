/*
 * Holds a leaderboard summary read from a server answer: its name plus one Entry for each element
 * of the answer's "entries" array, kept in the array's order.
 */
package com.brasavo.smarty.sdk;

import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A leaderboard over one period: its name and the ranked entries asked for, best first.
 */
public class LeaderboardSummary {
    /** A player's place: rank (from 1), the player and the score. */
    public static class Entry {
        private final int rank;
        private final UserInfo userInfo;
        private final long score;

        /**
         * Reads "rank", the nested "user" and "score"; score is a long here.
         */
        Entry(SFSObject entry) {
            rank = entry.getInt("rank");
            userInfo = new UserInfo(entry.getSFSObject("user"));
            score = entry.getLong("score");
        }

        public int getRank() {
            return rank;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public long getScore() {
            return score;
        }
    }

    private final String name;
    private final List<Entry> entries = new ArrayList<>();

    LeaderboardSummary(SFSObject summary) {
        name = summary.getUtfString("name");
        SFSArray items = summary.getSFSArray("entries");
        // An empty array gives a summary with no entries.
        for (int i = 0; i < items.size(); i++) {
            entries.add(new Entry(items.getSFSObject(i)));
        }
    }

    public String getName() {
        return name;
    }

    public List<Entry> getEntries() {
        // Returns the list this object filled, not a copy.
        return entries;
    }
}
