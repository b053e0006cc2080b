/*
 * Reads one match-history item from the server's answer into a start time, a duration and the
 * players in array order.
 */
package com.brasavo.smarty.sdk;

import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * A finished match: when it started, how long it took (seconds) and its players in seat order.
 */
public class MatchHistoryRecord {
    private final Timestamp date;
    private final Integer duration;
    private final List<MatchPlayer> players = new ArrayList<>();

    MatchHistoryRecord(SFSObject record) {
        // The long is taken as milliseconds since the epoch, as java.sql.Timestamp expects.
        date = new Timestamp(record.getLong("date"));
        duration = record.getInt("duration");
        SFSArray seats = record.getSFSArray("players");
        // Builds one MatchPlayer per element of "players"; an empty array leaves the list empty.
        for (int i = 0; i < seats.size(); i++) {
            players.add(new MatchPlayer(seats.getSFSObject(i)));
        }
    }

    public Timestamp getDate() {
        return date;
    }

    public Integer getDuration() {
        return duration;
    }

    public List<MatchPlayer> getPlayers() {
        return players;
    }
}
