package com.brasavo.smarty.sdk;

/**
 * The room of a started game.
 */
public class GameRoom {
    private final int id;

    GameRoom(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
