/*
 * Static wrappers that each perform one GameRoom operation through runOnUIThread on the sync
 * object from SyncProvider.getInstance().getSync(), instead of calling the room directly. Every
 * method builds a Profiler named after the GameRoom member and wraps the call in an anonymous
 * SyncFunc whose declared failure type is RuntimeException. It takes back whatever runOnUIThread
 * returns and then logs the profiler with the arguments. The room is always the first parameter
 * and is never logged; only the remaining arguments appear, as arg0 and arg1. No state is kept
 * here beyond the logger.
 */
package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sfs2x.client.core.BaseEvent;

public class GameRoomSync {

    /**
     * Named after GameRoom rather than this class, so these entries appear under GameRoom's logger
     * name. Its trace level also sets the flag that each Profiler receives at construction.
     */
    public final static Logger logger = LoggerFactory.getLogger(GameRoom.class);

    /**
     * Add and remove methods return nothing. runOnUIThread's result is discarded, and the SyncFunc
     * returns null only to fit the Void type.
     */
    public static void addCountdownListener(final GameRoom room, final GameRoom.CountdownListener listener) {
        Profiler profiler = new Profiler("GameRoom.addCountdownListener", logger.isTraceEnabled());
        // room and listener are final parameters so the anonymous SyncFunc can capture them and
        // use them when apply runs.
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() throws RuntimeException {
                        room.addCountdownListener(listener);
                        return null;
                    }
                },
                RuntimeException.class, profiler
        );
        // There is no finally block, so if runOnUIThread throws, this log line is skipped. SLF4J
        // renders the listener into arg0 through its toString.
        profiler.log(logger, "arg0: {}", listener);
    }

    /**
     * The message listener is passed through as given, with no null check or wrapping here.
     */
    public static void addMessageListener(final GameRoom room, final GameRoom.MessageListener listener) {
        Profiler profiler = new Profiler("GameRoom.addMessageListener", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() throws RuntimeException {
                        room.addMessageListener(listener);
                        return null;
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger, "arg0: {}", listener);
    }

    /**
     * Accepts any StateListener, including GameRoomStateListenerOnStateChange wrappers whose
     * equality depends only on their long key. The matching contains and remove methods forward
     * the object the same way.
     */
    public static void addStateListener(final GameRoom room, final GameRoom.StateListener listener) {
        Profiler profiler = new Profiler("GameRoom.addStateListener", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() throws RuntimeException {
                        room.addStateListener(listener);
                        return null;
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger, "arg0: {}", listener);
    }

    /**
     * Takes a Room.UserListener, the only listener type here declared on Room rather than
     * GameRoom.
     */
    public static void addUserListener(final GameRoom room, final Room.UserListener listener) {
        Profiler profiler = new Profiler("GameRoom.addUserListener", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() throws RuntimeException {
                        room.addUserListener(listener);
                        return null;
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger, "arg0: {}", listener);
    }

    /**
     * Also accepts GameRoomUserResourcesLoadedListenerOnUserResourcesLoaded wrappers, which are
     * keyed by a long just like the state-listener wrapper.
     */
    public static void addUserResourcesLoadedListener(final GameRoom room, final GameRoom.UserResourcesLoadedListener listener) {
        Profiler profiler = new Profiler("GameRoom.addUserResourcesLoadedListener", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() throws RuntimeException {
                        room.addUserResourcesLoadedListener(listener);
                        return null;
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger, "arg0: {}", listener);
    }

    /**
     * The contains queries bring back a Boolean from runOnUIThread and unbox it into the boolean
     * return. A null there throws NullPointerException here rather than yielding false.
     */
    public static boolean containsCountdownListener(final GameRoom room, final GameRoom.CountdownListener listener) {
        Profiler profiler = new Profiler("GameRoom.containsCountdownListener", logger.isTraceEnabled());
        Boolean result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Boolean, RuntimeException>() {
                    @Override
                    public Boolean apply() throws RuntimeException {
                        return room.containsCountdownListener(listener);
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger, "arg0: {}", listener);
        return result;
    }

    /**
     * Pairs with addMessageListener and removeMessageListener; the answer comes from
     * room.containsMessageListener.
     */
    public static boolean containsMessageListener(final GameRoom room, final GameRoom.MessageListener listener) {
        Profiler profiler = new Profiler("GameRoom.containsMessageListener", logger.isTraceEnabled());
        Boolean result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Boolean, RuntimeException>() {
                    @Override
                    public Boolean apply() throws RuntimeException {
                        return room.containsMessageListener(listener);
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger, "arg0: {}", listener);
        return result;
    }

    public static boolean containsStateListener(final GameRoom room, final GameRoom.StateListener listener) {
        Profiler profiler = new Profiler("GameRoom.containsStateListener", logger.isTraceEnabled());
        Boolean result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Boolean, RuntimeException>() {
                    @Override
                    public Boolean apply() throws RuntimeException {
                        return room.containsStateListener(listener);
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger, "arg0: {}", listener);
        return result;
    }

    /**
     * Uses Room.UserListener, the same type that addUserListener and removeUserListener take.
     */
    public static boolean containsUserListener(final GameRoom room, final Room.UserListener listener) {
        Profiler profiler = new Profiler("GameRoom.containsUserListener", logger.isTraceEnabled());
        Boolean result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Boolean, RuntimeException>() {
                    @Override
                    public Boolean apply() throws RuntimeException {
                        return room.containsUserListener(listener);
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger, "arg0: {}", listener);
        return result;
    }

    public static boolean containsUserResourcesLoadedListener(final GameRoom room, final GameRoom.UserResourcesLoadedListener listener) {
        Profiler profiler = new Profiler("GameRoom.containsUserResourcesLoadedListener", logger.isTraceEnabled());
        Boolean result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Boolean, RuntimeException>() {
                    @Override
                    public Boolean apply() throws RuntimeException {
                        return room.containsUserResourcesLoadedListener(listener);
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger, "arg0: {}", listener);
        return result;
    }

    /**
     * Static helper, not an override of Object.equals. It takes the room explicitly, forwards to
     * room.equals(other), and logs only other as arg0.
     */
    public static boolean equals(final GameRoom room, final Object other) {
        Profiler profiler = new Profiler("GameRoom.equals", logger.isTraceEnabled());
        Boolean result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Boolean, RuntimeException>() {
                    @Override
                    public Boolean apply() throws RuntimeException {
                        return room.equals(other);
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger, "arg0: {}", other);
        return result;
    }

    /**
     * Unlike getId and getMaxUsers, this keeps the Integer return type. A null countdown value
     * therefore reaches the caller instead of being unboxed.
     */
    public static Integer getCountdownValue(final GameRoom room) {
        Profiler profiler = new Profiler("GameRoom.getCountdownValue", logger.isTraceEnabled());
        Integer result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Integer, RuntimeException>() {
                    @Override
                    public Integer apply() throws RuntimeException {
                        return room.getCountdownValue();
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger);
        return result;
    }

    /**
     * Returns int, so the Integer from runOnUIThread is unboxed, and a null would raise
     * NullPointerException.
     */
    public static int getId(final GameRoom room) {
        Profiler profiler = new Profiler("GameRoom.getId", logger.isTraceEnabled());
        Integer result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Integer, RuntimeException>() {
                    @Override
                    public Integer apply() throws RuntimeException {
                        return room.getId();
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger);
        return result;
    }

    /**
     * The result is held in a raw Collection and returned as Collection<User> through an unchecked
     * conversion, so the element type is not checked at this point.
     */
    public static Collection<User> getJoinedUsers(final GameRoom room) {
        Profiler profiler = new Profiler("GameRoom.getJoinedUsers", logger.isTraceEnabled());
        Collection result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Collection<User>, RuntimeException>() {
                    @Override
                    public Collection<User> apply() throws RuntimeException {
                        return room.getJoinedUsers();
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger);
        return result;
    }

    /**
     * The same int unboxing rule as getId applies to the maximum user count.
     */
    public static int getMaxUsers(final GameRoom room) {
        Profiler profiler = new Profiler("GameRoom.getMaxUsers", logger.isTraceEnabled());
        Integer result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Integer, RuntimeException>() {
                    @Override
                    public Integer apply() throws RuntimeException {
                        return room.getMaxUsers();
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger);
        return result;
    }

    /**
     * A String result needs no unboxing, so a null name is returned as is.
     */
    public static String getName(final GameRoom room) {
        Profiler profiler = new Profiler("GameRoom.getName", logger.isTraceEnabled());
        String result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<String, RuntimeException>() {
                    @Override
                    public String apply() throws RuntimeException {
                        return room.getName();
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger);
        return result;
    }

    /**
     * The User from room.getStartingPlayer is returned without conversion, and null is passed on
     * unchanged.
     */
    public static User getStartingPlayer(final GameRoom room) {
        Profiler profiler = new Profiler("GameRoom.getStartingPlayer", logger.isTraceEnabled());
        User result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<User, RuntimeException>() {
                    @Override
                    public User apply() throws RuntimeException {
                        return room.getStartingPlayer();
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger);
        return result;
    }

    /**
     * The GameRoom.State value is returned as obtained. No arguments are logged.
     */
    public static GameRoom.State getState(final GameRoom room) {
        Profiler profiler = new Profiler("GameRoom.getState", logger.isTraceEnabled());
        GameRoom.State result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<GameRoom.State, RuntimeException>() {
                    @Override
                    public GameRoom.State apply() throws RuntimeException {
                        return room.getState();
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger);
        return result;
    }

    /**
     * userId is a primitive int captured as a final parameter. It is the only value logged, as
     * arg0.
     */
    public static User getUserById(final GameRoom room, final int userId) {
        Profiler profiler = new Profiler("GameRoom.getUserById", logger.isTraceEnabled());
        User result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<User, RuntimeException>() {
                    @Override
                    public User apply() throws RuntimeException {
                        return room.getUserById(userId);
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger, "arg0: {}", userId);
        return result;
    }

    /**
     * Static counterpart of room.hashCode(). Unboxing the Integer result into int requires
     * runOnUIThread to return a non-null value.
     */
    public static int hashCode(final GameRoom room) {
        Profiler profiler = new Profiler("GameRoom.hashCode", logger.isTraceEnabled());
        Integer result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Integer, RuntimeException>() {
                    @Override
                    public Integer apply() throws RuntimeException {
                        return room.hashCode();
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger);
        return result;
    }

    /**
     * The Boolean result is unboxed into boolean, with the same null rule as the contains methods.
     */
    public static boolean isMeStarts(final GameRoom room) {
        Profiler profiler = new Profiler("GameRoom.isMeStarts", logger.isTraceEnabled());
        Boolean result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Boolean, RuntimeException>() {
                    @Override
                    public Boolean apply() throws RuntimeException {
                        return room.isMeStarts();
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger);
        return result;
    }

    /**
     * user is passed unchanged to room.isUserResourcesLoaded and logged as arg0.
     */
    public static boolean isUserResourcesLoaded(final GameRoom room, final User user) {
        Profiler profiler = new Profiler("GameRoom.isUserResourcesLoaded", logger.isTraceEnabled());
        Boolean result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Boolean, RuntimeException>() {
                    @Override
                    public Boolean apply() throws RuntimeException {
                        return room.isUserResourcesLoaded(user);
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger, "arg0: {}", user);
        return result;
    }

    /**
     * Object.notify throws IllegalMonitorStateException unless the calling thread holds the room's
     * monitor. That is why the call sits inside synchronized (room), and the lock is taken within
     * apply on whichever thread runs it. It wakes at most one thread waiting on the room.
     */
    public static void notify(final GameRoom room) {
        Profiler profiler = new Profiler("GameRoom.notify", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() throws RuntimeException {
                        synchronized (room) { room.notify(); }
                        return null;
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger);
    }

    /**
     * Same locking rule as notify, but notifyAll wakes every thread waiting on the room's monitor.
     */
    public static void notifyAll(final GameRoom room) {
        Profiler profiler = new Profiler("GameRoom.notifyAll", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() throws RuntimeException {
                        synchronized (room) { room.notifyAll(); }
                        return null;
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger);
    }

    /**
     * Forwards an extension command name and its ISFSObject parameters unchanged. Both are logged
     * afterwards, as arg0 and arg1.
     */
    public static void onSmartFoxExtensionRequest(final GameRoom room, final String cmd, final ISFSObject params) {
        Profiler profiler = new Profiler("GameRoom.onSmartFoxExtensionRequest", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() throws RuntimeException {
                        room.onSmartFoxExtensionRequest(cmd, params);
                        return null;
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger, "arg0: {}, arg1: {}", cmd, params);
    }

    /**
     * The SmartFox BaseEvent is forwarded without inspection and logged as arg0.
     */
    public static void onSmartFoxRoomVariablesUpdate(final GameRoom room, final BaseEvent event) {
        Profiler profiler = new Profiler("GameRoom.onSmartFoxRoomVariablesUpdate", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() throws RuntimeException {
                        room.onSmartFoxRoomVariablesUpdate(event);
                        return null;
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger, "arg0: {}", event);
    }

    /**
     * Mirrors addCountdownListener: same listener type, same discarded result, same logging.
     */
    public static void removeCountdownListener(final GameRoom room, final GameRoom.CountdownListener listener) {
        Profiler profiler = new Profiler("GameRoom.removeCountdownListener", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() throws RuntimeException {
                        room.removeCountdownListener(listener);
                        return null;
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger, "arg0: {}", listener);
    }

    /**
     * Mirrors addMessageListener. Whatever room.removeMessageListener does with an absent listener
     * is not checked here.
     */
    public static void removeMessageListener(final GameRoom room, final GameRoom.MessageListener listener) {
        Profiler profiler = new Profiler("GameRoom.removeMessageListener", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() throws RuntimeException {
                        room.removeMessageListener(listener);
                        return null;
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger, "arg0: {}", listener);
    }

    public static void removeStateListener(final GameRoom room, final GameRoom.StateListener listener) {
        Profiler profiler = new Profiler("GameRoom.removeStateListener", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() throws RuntimeException {
                        room.removeStateListener(listener);
                        return null;
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger, "arg0: {}", listener);
    }

    /**
     * Takes Room.UserListener, matching addUserListener.
     */
    public static void removeUserListener(final GameRoom room, final Room.UserListener listener) {
        Profiler profiler = new Profiler("GameRoom.removeUserListener", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() throws RuntimeException {
                        room.removeUserListener(listener);
                        return null;
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger, "arg0: {}", listener);
    }

    public static void removeUserResourcesLoadedListener(final GameRoom room, final GameRoom.UserResourcesLoadedListener listener) {
        Profiler profiler = new Profiler("GameRoom.removeUserResourcesLoadedListener", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() throws RuntimeException {
                        room.removeUserResourcesLoadedListener(listener);
                        return null;
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger, "arg0: {}", listener);
    }

    /**
     * The three sendMessage overloads share the profiler name GameRoom.sendMessage. Their log
     * entries differ only in argument text: the message alone, the message plus one recipient, or
     * the message plus a collection.
     */
    public static void sendMessage(final GameRoom room, final Data message) {
        Profiler profiler = new Profiler("GameRoom.sendMessage", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() throws RuntimeException {
                        room.sendMessage(message);
                        return null;
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger, "arg0: {}", message);
    }

    /**
     * Sends to a single User. recipient is logged as arg1.
     */
    public static void sendMessage(final GameRoom room, final Data message, final User recipient) {
        Profiler profiler = new Profiler("GameRoom.sendMessage", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() throws RuntimeException {
                        room.sendMessage(message, recipient);
                        return null;
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger, "arg0: {}, arg1: {}", message, recipient);
    }

    /**
     * The recipients collection is handed to the room as given, not copied here, and logged as
     * arg1.
     */
    public static void sendMessage(final GameRoom room, final Data message, final Collection<User> recipients) {
        Profiler profiler = new Profiler("GameRoom.sendMessage", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() throws RuntimeException {
                        room.sendMessage(message, recipients);
                        return null;
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger, "arg0: {}, arg1: {}", message, recipients);
    }

    /**
     * sendPong, sendReady and setMyResourcesLoaded take no arguments beyond the room, so their log
     * entries carry no argument text.
     */
    public static void sendPong(final GameRoom room) {
        Profiler profiler = new Profiler("GameRoom.sendPong", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() throws RuntimeException {
                        room.sendPong();
                        return null;
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger);
    }

    public static void sendReady(final GameRoom room) {
        Profiler profiler = new Profiler("GameRoom.sendReady", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() throws RuntimeException {
                        room.sendReady();
                        return null;
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger);
    }

    /**
     * setMyResourcesLoaded takes no User; isUserResourcesLoaded takes one.
     */
    public static void setMyResourcesLoaded(final GameRoom room) {
        Profiler profiler = new Profiler("GameRoom.setMyResourcesLoaded", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() throws RuntimeException {
                        room.setMyResourcesLoaded();
                        return null;
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger);
    }

    /**
     * Static counterpart of room.toString(). The String comes back through runOnUIThread and is
     * returned unchanged, null included.
     */
    public static String toString(final GameRoom room) {
        Profiler profiler = new Profiler("GameRoom.toString", logger.isTraceEnabled());
        String result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<String, RuntimeException>() {
                    @Override
                    public String apply() throws RuntimeException {
                        return room.toString();
                    }
                },
                RuntimeException.class, profiler
        );
        profiler.log(logger);
        return result;
    }


}
