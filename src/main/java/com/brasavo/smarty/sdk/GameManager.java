/*
 * createAndJoinLobby and joinLobby both go through enter, which clears the last room and error,
 * moves to JOINING_LOBBY and sends the request; its reply moves to WAITING_FOR_PLAYERS with the
 * lobby's id and password, or to FAILED. onGameStart, fed the server's start message, moves to
 * GAME_STARTED only while waiting and only for the same lobby. cancel leaves from joining or
 * waiting and returns to IDLE. Each change, even to the same state, goes to every state listener.
 */
package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.internal.utils.Listeners;
import com.brasavo.smarty.sdk.pendingresult.PendingResult;
import com.smartfoxserver.v2.entities.data.SFSObject;

/**
 * Match making: creates or joins a lobby, waits there until it is full, when the server starts the
 * game in a game room. State listeners hear each change of state.
 */
public class GameManager {
    public enum State {
        IDLE,
        JOINING_LOBBY,
        WAITING_FOR_PLAYERS,
        GAME_STARTED,
        FAILED
    }

    public interface StateListener {
        void onStateChange(GameManager gameManager, State state);
    }

    private final Smarty smarty;
    private final Listeners<StateListener> stateListeners = new Listeners<>(this);
    private State state = State.IDLE;
    /**
     * The request whose reply is awaited; a reply from any other request is ignored.
     */
    private PendingResult<SFSObject> pending;
    /**
     * Set from each successful reply and read by cancel and onGameStart; enter does not reset it.
     */
    private int lobbyId;
    private String lobbyPassword;
    private GameRoom gameRoom;
    private Error error;

    GameManager(Smarty smarty) {
        this.smarty = smarty;
    }

    public State getState() {
        return state;
    }

    public int getLobbyId() {
        return lobbyId;
    }

    public String getLobbyPassword() {
        return lobbyPassword;
    }

    /** The game's room once the game has started. */
    public GameRoom getGameRoom() {
        return gameRoom;
    }

    /** Why the last lobby could not be created or joined. */
    public Error getError() {
        return error;
    }

    public void addStateListener(StateListener listener) {
        stateListeners.addListener(listener);
    }

    public void removeStateListener(StateListener listener) {
        stateListeners.removeListener(listener);
    }

    public void createAndJoinLobby(GameSettings gameSettings) {
        SFSObject params = SFSObject.newInstance();
        params.putInt("numOfPlayers", gameSettings.getNumOfPlayers());
        enter("lobby.create", params);
    }

    public void joinLobby(int lobbyId, String lobbyPassword) {
        SFSObject params = SFSObject.newInstance();
        params.putInt("lobbyId", lobbyId);
        params.putUtfString("password", lobbyPassword);
        enter("lobby.join", params);
    }

    /** Leaves the lobby being joined or waited in. */
    public void cancel() {
        // In IDLE, GAME_STARTED or FAILED this does nothing.
        if (state == State.JOINING_LOBBY || state == State.WAITING_FOR_PLAYERS) {
            // Cancels the awaited reply if there is one, then sends the leave and goes back to
            // IDLE without waiting for the server.
            if (pending != null) pending.cancel();
            SFSObject params = SFSObject.newInstance();
            params.putInt("lobbyId", lobbyId);
            smarty.request("lobby.leave", params);
            setState(State.IDLE);
        }
    }

    private void enter(String cmd, SFSObject params) {
        // Cleared so a caller does not read the room or error of an earlier attempt.
        gameRoom = null;
        error = null;
        setState(State.JOINING_LOBBY);
        // Kept in a final local so the reply can compare itself with pending.
        final PendingResult<SFSObject> request = smarty.request(cmd, params);
        pending = request;
        request.setOnFinishListener(new PendingResult.OnFinishListener<SFSObject>() {
            @Override
            public void onFinish(SFSObject lobby, Error failure) {
                // E.g. joinLobby called before a create's reply: pending is now the join request,
                // so the create's reply stops here.
                if (pending != request) return;
                pending = null;
                if (failure != null) {
                    error = failure;
                    setState(State.FAILED);
                } else {
                    lobbyId = lobby.getInt("lobbyId");
                    lobbyPassword = lobby.getUtfString("password");
                    setState(State.WAITING_FOR_PLAYERS);
                }
            }
        });
    }

    /** The server's word that the lobby is full and its game has started. */
    void onGameStart(SFSObject start) {
        // A start in another state or for another lobby id is ignored.
        if (state == State.WAITING_FOR_PLAYERS && start.getInt("lobbyId") == lobbyId) {
            gameRoom = new GameRoom(start.getInt("gameRoomId"));
            setState(State.GAME_STARTED);
        }
    }

    /**
     * The state is set before notifying, so getState inside a callback already gives the new
     * state.
     */
    private void setState(final State newState) {
        state = newState;
        stateListeners.notifyListeners(new Listeners.Notifier<StateListener>() {
            @Override
            public void notify(StateListener listener) {
                listener.onStateChange(GameManager.this, newState);
            }
        });
    }
}
