/*
 * Reads one player of a finished match from its server object: the nested "user", "score" and
 * "winner" fields.
 */
package com.brasavo.smarty.sdk;

import com.smartfoxserver.v2.entities.data.SFSObject;

/**
 * One player of a finished match: who, the score, whether they won.
 */
public class MatchPlayer {
    private final UserInfo userInfo;
    private final int score;
    private final boolean winner;

    MatchPlayer(SFSObject player) {
        userInfo = new UserInfo(player.getSFSObject("user"));
        score = player.getInt("score");
        winner = player.getBool("winner");
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public int getScore() {
        return score;
    }

    /**
     * True when the server marked the player as a winner.
     */
    public boolean getWinner() {
        return winner;
    }
}
