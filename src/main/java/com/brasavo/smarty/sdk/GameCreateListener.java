package com.brasavo.smarty.sdk;

import java.util.List;

/**
 * Asked to create a game with the given players (by user id), e.g. from a user's info screen.
 */
public interface GameCreateListener {
    void onGameCreate(Object source, List<Integer> gameRoomIds);
}
