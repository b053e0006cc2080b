/*
 * Wraps a GamePlayer so that a networked game room controls when it receives states and when the
 * session ends. Incoming states arrive through processGameState, which marks the local user's
 * resources loaded and passes the forwarding to runActionWhenAllUsersLoadedResources. The wrapped
 * player reports back through onGamePlayerStateChange, because the constructor makes this object
 * its listener. A finished state leads to quit, either at once or, while other users are still
 * joined, after onUserExitRoom sees the room drop to one user. quit unregisters the listeners
 * added in setup before reporting, and connection loss or logout marks the local player as quitter
 * through onQuit.
 */
package com.brasavo.smarty.game;

import com.brasavo.smarty.sdk.AuthenticationListener;
import com.brasavo.smarty.sdk.ConnectionListener;
import com.brasavo.smarty.sdk.GameRoom;
import com.brasavo.smarty.sdk.Room;
import com.brasavo.smarty.sdk.Smarty;
import com.brasavo.smarty.sdk.User;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmartyLocalPlayer implements GamePlayer, GamePlayer.Listener, ConnectionListener, AuthenticationListener, Room.UserListener, GameRoom.StateListener {
    private Smarty smarty;
    private GameRoom gameRoom;
    private GamePlayer gamePlayer;
    private GamePlayer.Listener listener;
    private GameState gameState;
    /**
     * Set when the game finished while others were still joined; while it is set, processGameState
     * refuses new states and onUserExitRoom watches for the room to empty.
     */
    private boolean waitUntilEveryoneElseLeaveRoom;
    private RunActionWhenAllUsersLoadedResources runActionWhenAllUsersLoadedResources;

    public SmartyLocalPlayer(Smarty smarty, GameRoom gameRoom, GamePlayer gamePlayer) {
        this.smarty = smarty;
        this.gameRoom = gameRoom;
        this.gamePlayer = gamePlayer;
        this.gameState = null;
        this.waitUntilEveryoneElseLeaveRoom = false;

        // Built before setup so that setup can call init on it; tearDown later calls deinit on the
        // same instance.
        this.runActionWhenAllUsersLoadedResources = new RunActionWhenAllUsersLoadedResources(this.gameRoom, this);

        // Routes state changes of the wrapped player back through onGamePlayerStateChange instead
        // of letting them reach the outer listener directly.
        this.gamePlayer.setListener(this);

        this.setup();
    }

    private void setup() {
        logger.debug("Setup");

        this.smarty.addConnectionListener(this);
        this.smarty.addAuthenticationListener(this);
        this.gameRoom.addUserListener(this);
        this.gameRoom.addStateListener(this);

        this.runActionWhenAllUsersLoadedResources.init();
    }

    private void tearDown() {
        logger.debug("Tear down");

        // Removes the same four listeners that setup added, so the pair must stay in step when a
        // listener is added or dropped.
        this.smarty.removeConnectionListener(this);
        this.smarty.removeAuthenticationListener(this);
        this.gameRoom.removeUserListener(this);
        this.gameRoom.removeStateListener(this);

        this.runActionWhenAllUsersLoadedResources.deinit();
    }

    public int getId() {
        return this.gamePlayer.getId();
    }

    public void processGameState(GameState gameState) {
        // Once the game has ended and this player is only waiting for others to leave, a new state
        // means calls arrived out of order, so it fails hard.
        if (this.waitUntilEveryoneElseLeaveRoom) {
            throw new AssertionError("Shouldn't get game state while waiting until everybody else leave room");
        }

        this.gameState = gameState;

        logger.debug("Processing game state. mySelf: {}, gameState: {}", this, this.gameState);

        // Marks the local user as loaded only once; later states find the flag already set and
        // skip the call.
        if (!this.gameRoom.isUserResourcesLoaded(this.smarty.getMySelf())) {
            this.gameRoom.setMyResourcesLoaded();
        }

        this.runActionWhenAllUsersLoadedResources.run(new Runnable() {
            public void run() {
                // Reads the field when the runnable runs, not the method argument, so if a newer
                // state arrived in the meantime, the newer one is forwarded.
                gamePlayer.processGameState(SmartyLocalPlayer.this.gameState);
            }
        });
    }

    public void setListener(GamePlayer.Listener listener) {
        this.listener = listener;
    }

    public void onGamePlayerStateChange(GamePlayer player, GameState gameState) {
        this.gameState = gameState;

        if (this.gameState.isFinished()) {
            logger.debug("Game finished. mySelf: {}, gameState: {}", this, this.gameState);

            // A local quit ends the session right away, without waiting for the other users.
            if (this.gameState.isPlayerQuitter(this.getId())) {
                logger.debug("Quitting. mySelf: {}, gameState: {}", this, this.gameState);

                this.quit(new Runnable() {
                    public void run() {
                        notifyGameStateChanged(SmartyLocalPlayer.this.gameState);
                    }
                });
            } else if (this.gameRoom.getJoinedUsers().size() == 1) {
                // A joined count of one is taken to mean only the local user remains, so there is
                // no one to wait for.
                logger.debug("Everybody already left room. Quitting. mySelf: {}, gameState: {}", this, this.gameState);

                this.quit(new Runnable() {
                    public void run() {
                        notifyGameStateChanged(SmartyLocalPlayer.this.gameState);
                    }
                });
            } else {
                logger.debug("Waiting until everybody leave room. mySelf: {}, gameState: {}", this, this.gameState);

                // The quit is deferred to onUserExitRoom; the outer listener hears nothing about
                // the finished state until then.
                this.waitUntilEveryoneElseLeaveRoom = true;
            }
        } else {
            logger.debug("Game state changed. mySelf: {}, gameState: {}", this, this.gameState);

            this.notifyGameStateChanged(this.gameState);
        }
    }

    /**
     * On connection loss or logout, the local player is recorded as the quitter and the state is
     * fed back to the wrapped player. Before any game state there is nothing to record.
     */
    private void onQuit() {
        if (this.gameState == null) {
            return;
        }

        this.gameState.playerQuit(this.getId());

        this.gamePlayer.processGameState(this.gameState);
    }

    /**
     * Tears down first. Only while authenticated does it report the final state through
     * SmartyGameReporter, whose callback cancels the game manager before running
     * completionHandler; otherwise the completion runs at once. A null completionHandler is
     * skipped on both paths.
     */
    private void quit(final Runnable completionHandler) {
        this.tearDown();

        if (this.smarty.isAuthenticated()) {
            SmartyGameReporter.report(this.smarty, this.gameState, this, new Runnable() {
                public void run() {
                    logger.debug("Leave game room");

                    smarty.getGameManager().cancel();

                    if (completionHandler != null) {
                        completionHandler.run();
                    }
                }
            });
        } else if (completionHandler != null) {
            completionHandler.run();
        }

    }

    private void notifyGameStateChanged(GameState gameState) {
        // The outer listener is optional; with none set, state changes are dropped.
        if (this.listener != null) {
            this.listener.onGamePlayerStateChange(this, gameState);
        }

    }

    public void onConnection(Smarty smarty) {
    }

    public void onConnectionFailed(Smarty smarty) {
    }

    public void onConnectionLost(Smarty smarty) {
        logger.debug("Connection lost. mySelf: {}", this);

        this.onQuit();
    }

    public void onLogin(Smarty smarty) {
    }

    public void onLoginError(Smarty smarty, com.brasavo.smarty.sdk.Error error) {
    }

    public void onLogout(Smarty smarty) {
        logger.debug("Logout. Quiting. mySelf: {}", this);

        this.onQuit();
    }

    public void onStateChange(GameRoom gameRoom) {
    }

    public void onUserEnterRoom(Room room, User user) {
    }

    public void onUserExitRoom(Room room, User user) {
        // Acts only after the deferred quit was armed; a count of one means the local user is the
        // last one joined.
        if (this.waitUntilEveryoneElseLeaveRoom && room.getJoinedUsers().size() == 1) {
            logger.debug("Everybody left room. Now my turn. mySelf: {}, gameState: {}", this, this.gameState);

            this.quit(new Runnable() {
                public void run() {
                    // The flag stays set until the report completes; tearDown has already
                    // unregistered this listener by then.
                    waitUntilEveryoneElseLeaveRoom = false;

                    notifyGameStateChanged(gameState);
                }
            });
        }
    }

    public String toString() {
        // Locale.US keeps the log text independent of the device locale.
        return String.format(Locale.US, "{%s gamePlayer: %s}", this.getClass().getSimpleName(), this.gamePlayer);
    }

    private final static Logger logger = LoggerFactory.getLogger(SmartyLocalPlayer.class);
}
