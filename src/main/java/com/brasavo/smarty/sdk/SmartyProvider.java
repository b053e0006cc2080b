/*
 * Holds the process-wide singleton that owns the Smarty connection and the notification settings
 * given to initialize. It also keeps the listeners through which the SDK asks the host game to
 * create or join a game. initialize builds Smarty, which reads the server from the settings, and
 * starts connecting at once. UserInfoActivity calls notifyGameCreate from its play button.
 */
package com.brasavo.smarty.sdk;

import android.app.Application;

import com.brasavo.smarty.sdk.internal.utils.Listeners;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The SDK's start: makes the one Smarty and connects it. Keeps the game-create and game-join
 * listeners, and the icon, sound and id of invitation notifications.
 */
public class SmartyProvider {
    private static final Logger logger = LoggerFactory.getLogger(SmartyProvider.class);
    /**
     * Set once by initialize and never cleared.
     */
    private static SmartyProvider instance;

    private final Smarty smarty;
    /**
     * Kept as given to initialize and returned unchanged; this class does not use them itself.
     */
    private final int notificationIcon;
    private final int notificationSound;
    private final int notificationId;
    private final Listeners<GameCreateListener> gameCreateListeners = new Listeners<>(this);
    private final Listeners<GameJoinListener> gameJoinListeners = new Listeners<>(this);

    /**
     * environment picks the game server among those the settings list. Only the first call takes
     * effect.
     */
    public static void initialize(Application application, String appKey, int appId, String appSecret,
            int environment, int notificationIcon, int notificationSound, int notificationId) {
        // A repeat call is only logged, so its arguments, such as a different environment, have no
        // effect.
        if (instance != null) {
            logger.error("SmartyProvider is already initialized.");
            return;
        }
        logger.info("Starting for app {} ({}), environment {}", appId, appKey, environment);
        // instance is assigned before start is called, so getInstance already returns it while the
        // connection is opening.
        instance = new SmartyProvider(new Smarty(application, environment), notificationIcon, notificationSound, notificationId);
        instance.smarty.start();
    }

    /** Null until initialize has run. */
    public static SmartyProvider getInstance() {
        return instance;
    }

    private SmartyProvider(Smarty smarty, int notificationIcon, int notificationSound, int notificationId) {
        this.smarty = smarty;
        this.notificationIcon = notificationIcon;
        this.notificationSound = notificationSound;
        this.notificationId = notificationId;
    }

    public Smarty getSmarty() {
        return smarty;
    }

    public int getNotificationIcon() {
        return notificationIcon;
    }

    public int getNotificationSound() {
        return notificationSound;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public boolean containsGameCreateListener(GameCreateListener listener) {
        return gameCreateListeners.containsListener(listener);
    }

    public void addGameCreateListener(GameCreateListener listener) {
        gameCreateListeners.addListener(listener);
    }

    public void removeGameCreateListener(GameCreateListener listener) {
        gameCreateListeners.removeListener(listener);
    }

    public boolean containsGameJoinListener(GameJoinListener listener) {
        return gameJoinListeners.containsListener(listener);
    }

    public void addGameJoinListener(GameJoinListener listener) {
        gameJoinListeners.addListener(listener);
    }

    public void removeGameJoinListener(GameJoinListener listener) {
        gameJoinListeners.removeListener(listener);
    }

    /** Asks the game to create a game with these players (user ids). */
    void notifyGameCreate(final List<Integer> userIds) {
        // Each registered listener gets the same list, in the order the Listeners helper calls
        // them.
        gameCreateListeners.notifyListeners(new Listeners.Notifier<GameCreateListener>() {
            @Override
            public void notify(GameCreateListener listener) {
                listener.onGameCreate(SmartyProvider.this, userIds);
            }
        });
    }

    /** Asks the game to join the lobby of an accepted invitation. */
    void notifyGameJoin(final int lobbyId, final String lobbyPassword) {
        // The lobby id and password are passed through as given.
        gameJoinListeners.notifyListeners(new Listeners.Notifier<GameJoinListener>() {
            @Override
            public void notify(GameJoinListener listener) {
                listener.onGameJoin(SmartyProvider.this, lobbyId, lobbyPassword);
            }
        });
    }
}
