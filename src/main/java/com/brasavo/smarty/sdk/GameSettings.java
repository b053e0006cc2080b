package com.brasavo.smarty.sdk;

import java.io.Serializable;

/**
 * The settings of a game to create: how many players it takes.
 */
public class GameSettings implements Serializable {
    private final int numOfPlayers;

    public GameSettings(int numOfPlayers) {
        this.numOfPlayers = numOfPlayers;
    }

    public int getNumOfPlayers() {
        return numOfPlayers;
    }
}
