/*
 * Exposes one process-wide provider to a Cocos2d-x game on Android. initialize builds the
 * underlying SmartyProvider from the game's Application and then this wrapper, and getInstance
 * hands it out afterwards, so initialize must run first. Game-start events arrive through a
 * GameStartBroadcastReceiver bound to the current Cocos2d-x activity and go out to listeners held
 * here, while game-create and game-join listeners are stored in the SmartyProvider. Every listener
 * is wrapped so that its callbacks report this provider as their source, whatever source the event
 * carried. The show methods each start one SDK activity from the current Cocos2d-x activity.
 */
package com.brasavo.smarty.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.brasavo.smarty.sdk.internal.cocos2dx.Cocos2dxUtils;
import com.brasavo.smarty.sdk.internal.utils.Listeners;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmartyCocos2dProvider implements GameStartBroadcastReceiver.Listener {

    //===static===

    private static final Logger logger = LoggerFactory.getLogger(SmartyCocos2dProvider.class);

    /**
     * Set once by initialize and never cleared here; it is null until then, which makes
     * getInstance throw.
     */
    private static SmartyCocos2dProvider instance;

    /**
     * Only the first call takes effect; a later call logs an error and all of its arguments, such
     * as a different appKey or environment, are ignored.
     */
    public static void initialize(String appKey, int appId, String appSecret,
            int environment, String notificationIconName) {
        if (instance == null) {
            SmartyProvider smartyProvider = initializeSmartyProvider(
                    appKey, appId, appSecret, environment, notificationIconName);
            instance = new SmartyCocos2dProvider(smartyProvider);
        } else {
            logger.error("SmartyCocos2dProvider is already initialized.");
        }
    }

    private static SmartyProvider initializeSmartyProvider(String appKey, int appId, String appSecret,
            int environment, String notificationIconName) {
        // The notification icon is looked up by name among the app's drawable resources;
        // getIdentifier returns 0 when no such resource exists.
        Application application = Cocos2dxUtils.getApplication();
        int notificationIcon = application.getResources().getIdentifier(
                notificationIconName, "drawable", application.getPackageName());
        // A missing icon is only logged, and the id is still passed on to
        // SmartyProvider.initialize as it is.
        if (notificationIcon <= 0) {
            logger.error("Notification icon name is invalid. notificationIconName: {}", 
                    notificationIconName);
        }
        // The sound comes from this module's own raw resource and the notification id is fixed at
        // 1, so neither can be set through initialize.
        int notificationSound = com.brasavo.smarty.sdk.cocos.R.raw.notify;
        int notificationId = 1;

        // SmartyProvider is initialized first so that getInstance on the return line hands back
        // the instance just configured.
        SmartyProvider.initialize(
                application, appKey, appId, appSecret, environment, notificationIcon, 
                notificationSound, notificationId);

        return SmartyProvider.getInstance();
    }

    /**
     * Throws instead of returning null, so callers fail at once when initialize has not been
     * called.
     */
    public static SmartyCocos2dProvider getInstance() {
        if (instance == null) {
            throw new RuntimeException("SmartyCocos2dProvider is not initialized. " + 
                    "Call SmartyCocos2dProvider.initialize(...) first.");
        }
        return instance;
    }

    //===fields===

    private SmartyProvider smartyProvider;
    /**
     * Holds the wrapped game-start listeners here; game-create and game-join listeners live in
     * smartyProvider instead.
     */
    private Listeners<GameStartListener> gameStartListeners;
    private GameStartBroadcastReceiver gameStartBroadcastReceiver;

    //===construction===

    private SmartyCocos2dProvider(SmartyProvider smartyProvider) {
        this.smartyProvider = smartyProvider;
        this.gameStartListeners = new Listeners<>(this);
        // The receiver is bound to whichever Cocos2d-x activity is current when initialize runs,
        // and this provider becomes its listener, so onGameStartReceive is where game-start
        // broadcasts enter.
        this.gameStartBroadcastReceiver = new GameStartBroadcastReceiver(Cocos2dxUtils.getActivity());
        this.gameStartBroadcastReceiver.setListener(this);
    }

    //=== features ===

    public Smarty getSmarty() {
        return smartyProvider.getSmarty();
    }

    //== game start ==

    public boolean containsGameStartListener(GameStartListener listener) {
        // A fresh wrapper is built on every call, and it matches the one stored by
        // addGameStartListener only through the equals and hashCode overrides in the wrapper.
        return gameStartListeners.containsListener(wrapGameStartListener(listener));
    }

    public void addGameStartListener(GameStartListener listener) {
        gameStartListeners.addListener(wrapGameStartListener(listener));
    }

    public void removeGameStartListener(GameStartListener listener) {
        gameStartListeners.removeListener(wrapGameStartListener(listener));
    }

    // wraps to return SmartyCocos2dProvider as source
    private GameStartListener wrapGameStartListener(final GameStartListener listener) {
        // Example: addGameStartListener(L) stores wrapper W1, then removeGameStartListener(L)
        // builds W2; W2.equals(W1) sees the same anonymous class and calls W1.equals(L), which
        // falls through to L.equals(L) and gives true, and both wrappers hash as L.hashCode().
        return new GameStartListener() {
            @Override
            public void onGameStart(Object source, int lobbyRoomId) {
                // The incoming source is dropped and this provider is passed in its place.
                listener.onGameStart(SmartyCocos2dProvider.this, lobbyRoomId);
            }
            @Override
            public boolean equals(Object rhs) {
                // Equality and hash come from the wrapped listener, so the wrapper hashes like the
                // listener it wraps. Another wrapper is compared by what it wraps.
                if (rhs != null && rhs.getClass() == getClass()) return rhs.equals(listener);
                // Against anything else, including the raw listener, equality is the wrapped
                // listener's own equals.
                return listener.equals(rhs);
            }
            @Override
            public int hashCode() {
                return listener.hashCode();
            }
        };
    }

    //== game create ==

    public boolean containsGameCreateListener(GameCreateListener listener) {
        // The wrapping is the same as for game start, but smartyProvider keeps the wrapper, so
        // contains and remove rely on its lookup using these equals and hashCode overrides.
        return smartyProvider.containsGameCreateListener(wrapGameCreateListener(listener));
    }

    public void addGameCreateListener(GameCreateListener listener) {
        smartyProvider.addGameCreateListener(wrapGameCreateListener(listener));
    }

    public void removeGameCreateListener(GameCreateListener listener) {
        smartyProvider.removeGameCreateListener(wrapGameCreateListener(listener));
    }

    // wraps to return SmartyCocos2dProvider as source
    private GameCreateListener wrapGameCreateListener(final GameCreateListener listener) {
        return new GameCreateListener() {
            @Override
            public void onGameCreate(Object source, List<Integer> gameRoomIds) {
                // The list of room ids passes through unchanged; only the source is replaced.
                listener.onGameCreate(SmartyCocos2dProvider.this, gameRoomIds);
            }
            @Override
            public boolean equals(Object rhs) {
                if (rhs != null && rhs.getClass() == getClass()) return rhs.equals(listener);
                return listener.equals(rhs);
            }
            @Override
            public int hashCode() {
                return listener.hashCode();
            }
        };
    }

    //== game join ==

    public boolean containsGameJoinListener(GameJoinListener listener) {
        return smartyProvider.containsGameJoinListener(wrapGameJoinListener(listener));
    }

    public void addGameJoinListener(GameJoinListener listener) {
        smartyProvider.addGameJoinListener(wrapGameJoinListener(listener));
    }

    public void removeGameJoinListener(GameJoinListener listener) {
        smartyProvider.removeGameJoinListener(wrapGameJoinListener(listener));
    }

    // wraps to return SmartyCocos2dProvider as source
    private GameJoinListener wrapGameJoinListener(final GameJoinListener listener) {
        return new GameJoinListener() {
            @Override
            public void onGameJoin(Object source, int lobbyRoomId, String lobbyRoomPassword) {
                // Lobby id and password are forwarded unchanged, with this provider as the source.
                listener.onGameJoin(SmartyCocos2dProvider.this, lobbyRoomId, lobbyRoomPassword);
            }
            @Override
            public boolean equals(Object rhs) {
                if (rhs != null && rhs.getClass() == getClass()) return rhs.equals(listener);
                return listener.equals(rhs);
            }
            @Override
            public int hashCode() {
                return listener.hashCode();
            }
        };
    }

    //-- show pages --

    public void showUserProfile() {
        // Each show method builds its Intent with the current Cocos2d-x activity and starts it
        // from that same activity.
        Activity activity = Cocos2dxUtils.getActivity();
        Intent intent = UserProfileActivity.intentForDefaultAction(activity);
        activity.startActivity(intent);
    }

    public void showMatchMakingCreateAndJoinLobby(GameSettings gameSettings, 
            List<Integer> inviteePlayerIds) {
        Activity activity = Cocos2dxUtils.getActivity();
        // The proxy builds the intent from the settings and invitee ids exactly as given; nothing
        // is checked here.
        Intent intent = MatchMakingActivityProxy.intentForCreateAndJoinLobbyAction(
                activity, gameSettings, inviteePlayerIds);
        activity.startActivity(intent);
    }

    public void showMatchMakingJoinLobby(int lobbyId, String lobbyPassword) {
        Activity activity = Cocos2dxUtils.getActivity();
        Intent intent = MatchMakingActivityProxy.intentForJoinLobbyAction(
                activity, lobbyId, lobbyPassword);
        activity.startActivity(intent);
    }

    public void showLeaderboard(String leaderboardIdentifier) {
        Activity activity = Cocos2dxUtils.getActivity();
        Intent intent = LeaderboardActivity.intentForDefaultAction(activity, leaderboardIdentifier);
        activity.startActivity(intent);
    }

    public void showMatchHistory() {
        Activity activity = Cocos2dxUtils.getActivity();
        Intent intent = MatchHistoryActivity.intentForDefaultAction(activity);
        activity.startActivity(intent);
    }

    public void showPlayers() {
        Activity activity = Cocos2dxUtils.getActivity();
        Intent intent = PlayersActivity.intentForDefaultAction(activity);
        activity.startActivity(intent);
    }

    //===GameStartBroadcastReceiver.Listener===

    @Override
    public void onGameStartReceive(final int gameRoomId) {
        // Runs for each game-start broadcast. Every stored wrapper is notified with this provider
        // as source, and the wrapper in turn passes this provider to the inner listener.
        gameStartListeners.notifyListeners(
                new Listeners.Notifier<GameStartListener>() {
            @Override
            public void notify(GameStartListener listener) {
                listener.onGameStart(SmartyCocos2dProvider.this, gameRoomId);
            }
        });
    }
}
