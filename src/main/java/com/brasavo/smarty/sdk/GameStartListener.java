/*
 * Callback that receives the sender and the id of a game room that is starting.
 */
package com.brasavo.smarty.sdk;

public interface GameStartListener
{
    void onGameStart(Object sender, int gameRoomId);
}
