package com.brasavo.smarty.sdk;

/**
 * Asked to join the lobby of an accepted invitation.
 */
public interface GameJoinListener {
    void onGameJoin(Object source, int lobbyRoomId, String lobbyRoomPassword);
}
