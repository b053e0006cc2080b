package com.brasavo.smarty.sdk;

/**
 * Hears about the connection to the game server, on the main thread.
 */
public interface ConnectionListener {
    void onConnection(Smarty smarty);

    void onConnectionFailed(Smarty smarty);

    void onConnectionLost(Smarty smarty);
}
