/*
 * Wraps Room calls (listener registration, lookups, SmartFox event handlers and Object methods) in
 * static methods that each run the call inside a SyncFunc passed to runOnUIThread on the sync
 * object from SyncProvider. Every wrapper keeps the same order: build a Profiler named
 * "Room.<method>" with a flag taken from the logger's trace level, pass the SyncFunc,
 * RuntimeException.class and that profiler to runOnUIThread, then log the profiler with the call's
 * arguments and return the result. RuntimeException is the only declared failure type, and when
 * the call throws, the log step is skipped.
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

/**
 * A synchronization decorator.
 */
public class RoomSync {
    /**
     * Created for Room rather than RoomSync, so these trace lines come out under Room's logger and
     * are told apart by the "Room." prefix on each profiler name.
     */
    public static final Logger logger = LoggerFactory.getLogger(Room.class);

    /**
     * Registers listener on room inside the synced call; the SyncFunc returns null only because
     * its result type is Void.
     */
    public static void addUserListener(final Room room,
                                       final Room.UserListener listener) {
        // Trace level is read once per call, so a level change during the call does not affect
        // this profiler.
        final Profiler profiler = new Profiler("Room.addUserListener", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
            @Override public Void apply() {
                room.addUserListener(listener);
                return null;
            }
        }, RuntimeException.class, profiler);
        // Reached only after runOnUIThread returns; a RuntimeException from addUserListener
        // propagates and this log line is skipped.
        profiler.log(logger, "arg0: {}", listener);
    }

    public static boolean containsUserListener(final Room room,
                                               final Room.UserListener listener) {
        final Profiler profiler = new Profiler("Room.containsUserListener", logger.isTraceEnabled());
        // The Boolean from the SyncFunc is unboxed into rv and reflects the listener set as it
        // stood when the synced call ran.
        final boolean rv = SyncProvider.getInstance().getSync()
                .runOnUIThread(new SyncFunc<Boolean, RuntimeException>() {
                    @Override public Boolean apply() {
                        return room.containsUserListener(listener);
                    }
                }, RuntimeException.class, profiler);
        profiler.log(logger, "arg0: {}", listener);
        return rv;
    }

    /**
     * Takes only room, so nothing but the profiler itself is logged; the listener room builds is
     * returned unchanged.
     */
    public static UserProfile.UpdateListener createUserProfileUpdateListener(
            final Room room) {
        final Profiler profiler = new Profiler("Room.createUserProfileUpdateListener", logger.isTraceEnabled());
        final UserProfile.UpdateListener rv = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<UserProfile.UpdateListener, RuntimeException>() {
                    @Override public UserProfile.UpdateListener apply() {
                        return room.createUserProfileUpdateListener();
                    }
                }, RuntimeException.class, profiler);
        profiler.log(logger);
        return rv;
    }

    /**
     * A static two-argument overload, not an override of Object.equals, so it is chosen only when
     * called as RoomSync.equals(room, other); the comparison itself is Room's own equals.
     */
    public static boolean equals(final Room room,
                                 final Object other) {
        final Profiler profiler = new Profiler("Room.equals", logger.isTraceEnabled());
        final boolean rv = SyncProvider.getInstance().getSync()
                .runOnUIThread(new SyncFunc<Boolean, RuntimeException>() {
                    @Override public Boolean apply() {
                        return room.equals(other);
                    }
                }, RuntimeException.class, profiler);
        profiler.log(logger, "arg0: {}", other);
        return rv;
    }

    /**
     * room.getId comes back boxed as Integer and is unboxed into int; a null from runOnUIThread
     * would throw NullPointerException at this assignment.
     */
    public static int getId(final Room room) {
        final Profiler profiler = new Profiler("Room.getId", logger.isTraceEnabled());
        final int rv = SyncProvider.getInstance().getSync()
                .runOnUIThread(new SyncFunc<Integer, RuntimeException>() {
                    @Override public Integer apply() {
                        return room.getId();
                    }
                }, RuntimeException.class, profiler);
        profiler.log(logger);
        return rv;
    }

    /**
     * Returns the collection from room.getJoinedUsers as is, without copying, so any iteration by
     * the caller happens after the synced call has finished.
     */
    public static Collection<User> getJoinedUsers(
            final Room room) {
        final Profiler profiler = new Profiler("Room.getJoinedUsers", logger.isTraceEnabled());
        final Collection<User> rv = SyncProvider.getInstance().getSync()
                .runOnUIThread(new SyncFunc<Collection<User>, RuntimeException>() {
                    @Override public Collection<User> apply() {
                        return room.getJoinedUsers();
                    }
                }, RuntimeException.class, profiler);
        profiler.log(logger);
        return rv;
    }

    public static int getMaxUsers(final Room room) {
        final Profiler profiler = new Profiler("Room.getMaxUsers", logger.isTraceEnabled());
        final int rv = SyncProvider.getInstance().getSync()
                .runOnUIThread(new SyncFunc<Integer, RuntimeException>() {
                    @Override public Integer apply() {
                        return room.getMaxUsers();
                    }
                }, RuntimeException.class, profiler);
        profiler.log(logger);
        return rv;
    }

    public static String getName(final Room room) {
        final Profiler profiler = new Profiler("Room.getName", logger.isTraceEnabled());
        final String rv = SyncProvider.getInstance().getSync()
                .runOnUIThread(new SyncFunc<String, RuntimeException>() {
                    @Override public String apply() {
                        return room.getName();
                    }
                }, RuntimeException.class, profiler);
        profiler.log(logger);
        return rv;
    }

    /**
     * Returns the sfs2x client Room from room.getSfsRoom, a different type from this package's
     * Room, hence the fully qualified name.
     */
    public static sfs2x.client.entities.Room getSfsRoom(
            final Room room) {
        final Profiler profiler = new Profiler("Room.getSfsRoom", logger.isTraceEnabled());
        final sfs2x.client.entities.Room rv = SyncProvider.getInstance().getSync()
                .runOnUIThread(new SyncFunc<sfs2x.client.entities.Room, RuntimeException>() {
                    @Override public sfs2x.client.entities.Room apply() {
                        return room.getSfsRoom();
                    }
                }, RuntimeException.class, profiler);
        profiler.log(logger);
        return rv;
    }

    /**
     * userId is captured by the anonymous SyncFunc, which needs it to be final or effectively
     * final, and is logged as arg0 after the lookup.
     */
    public static User getUserById(final Room room,
                                   final int userId) {
        final Profiler profiler = new Profiler("Room.getUserById", logger.isTraceEnabled());
        final User rv = SyncProvider.getInstance().getSync()
                .runOnUIThread(new SyncFunc<User, RuntimeException>() {
                    @Override public User apply() {
                        return room.getUserById(userId);
                    }
                }, RuntimeException.class, profiler);
        profiler.log(logger, "arg0: {}", userId);
        return rv;
    }

    /**
     * Static overload like equals above; Object.hashCode on this class is untouched, and the value
     * is Room's own hashCode.
     */
    public static int hashCode(final Room room) {
        final Profiler profiler = new Profiler("Room.hashCode", logger.isTraceEnabled());
        final int rv = SyncProvider.getInstance().getSync()
                .runOnUIThread(new SyncFunc<Integer, RuntimeException>() {
                    @Override public Integer apply() {
                        return room.hashCode();
                    }
                }, RuntimeException.class, profiler);
        profiler.log(logger);
        return rv;
    }

    /**
     * Object.notify may only be called by a thread holding room's monitor, so the synchronized
     * block is required; without it the call throws IllegalMonitorStateException. It wakes one
     * thread waiting on room.
     */
    public static void notify(final Room room) {
        final Profiler profiler = new Profiler("Room.notify", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync()
                .runOnUIThread(new SyncFunc<Void, RuntimeException>() {
                    @Override public Void apply() {
                        synchronized (room) { room.notify(); }
                        return null;
                    }
                }, RuntimeException.class, profiler);
        profiler.log(logger);
    }

    /**
     * Same monitor rule as notify; wakes every thread waiting on room instead of one.
     */
    public static void notifyAll(final Room room) {
        final Profiler profiler = new Profiler("Room.notifyAll", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync()
                .runOnUIThread(new SyncFunc<Void, RuntimeException>() {
                    @Override public Void apply() {
                        synchronized (room) { room.notifyAll(); }
                        return null;
                    }
                }, RuntimeException.class, profiler);
        profiler.log(logger);
    }

    /**
     * Forwards an extension command name and its ISFSObject parameters to room; both are logged as
     * arg0 and arg1 after room has handled them.
     */
    public static void onSmartFoxExtensionRequest(
            final Room room, final String command, final ISFSObject params) {
        final Profiler profiler = new Profiler("Room.onSmartFoxExtensionRequest", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync()
                .runOnUIThread(new SyncFunc<Void, RuntimeException>() {
                    @Override public Void apply() {
                        room.onSmartFoxExtensionRequest(command, params);
                        return null;
                    }
                }, RuntimeException.class, profiler);
        profiler.log(logger, "arg0: {}, arg1: {}", command, params);
    }

    /**
     * Passes the raw SmartFox BaseEvent to room unchanged; any reading of the variables happens
     * inside room.
     */
    public static void onSmartFoxRoomVariablesUpdate(
            final Room room, final BaseEvent event) {
        final Profiler profiler = new Profiler("Room.onSmartFoxRoomVariablesUpdate", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync()
                .runOnUIThread(new SyncFunc<Void, RuntimeException>() {
                    @Override public Void apply() {
                        room.onSmartFoxRoomVariablesUpdate(event);
                        return null;
                    }
                }, RuntimeException.class, profiler);
        profiler.log(logger, "arg0: {}", event);
    }

    /**
     * Takes the SmartFox client User, not this package's User, and hands it to room's enter
     * handler inside the synced call.
     */
    public static void onSmartFoxUserEnterRoom(final Room room, final sfs2x.client.entities.User user) {
        final Profiler profiler = new Profiler("Room.onSmartFoxUserEnterRoom", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync()
                .runOnUIThread(new SyncFunc<Void, RuntimeException>() {
                    @Override public Void apply() {
                        room.onSmartFoxUserEnterRoom(user);
                        return null;
                    }
                }, RuntimeException.class, profiler);
        profiler.log(logger, "arg0: {}", user);
    }

    /**
     * Counterpart of onSmartFoxUserEnterRoom for departures, with the same SmartFox User type.
     */
    public static void onSmartFoxUserExitRoom(final Room room, final sfs2x.client.entities.User user) {
        final Profiler profiler = new Profiler("Room.onSmartFoxUserExitRoom", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync()
                .runOnUIThread(new SyncFunc<Void, RuntimeException>() {
                    @Override public Void apply() {
                        room.onSmartFoxUserExitRoom(user);
                        return null;
                    }
                }, RuntimeException.class, profiler);
        profiler.log(logger, "arg0: {}", user);
    }

    /**
     * Removal happens inside the synced call, like addUserListener, so both change room's
     * listeners through the same dispatch path.
     */
    public static void removeUserListener(final Room room,
                                          final Room.UserListener listener) {
        final Profiler profiler = new Profiler("Room.removeUserListener", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync()
                .runOnUIThread(new SyncFunc<Void, RuntimeException>() {
                    @Override public Void apply() {
                        room.removeUserListener(listener);
                        return null;
                    }
                }, RuntimeException.class, profiler);
        profiler.log(logger, "arg0: {}", listener);
    }

    /**
     * Maps users to integer ids through room.toSFSUsersIds inside the synced call; the input
     * collection is logged after conversion.
     */
    public static Collection<Integer> toSFSUsersIds(final Room room, final Collection<User> users) {
        final Profiler profiler = new Profiler("Room.toSFSUsersIds", logger.isTraceEnabled());
        final Collection<Integer> rv = SyncProvider.getInstance().getSync()
                .runOnUIThread(new SyncFunc<Collection<Integer>, RuntimeException>() {
                    @Override public Collection<Integer> apply() {
                        return room.toSFSUsersIds(users);
                    }
                }, RuntimeException.class, profiler);
        profiler.log(logger, "arg0: {}", users);
        return rv;
    }

    /**
     * Static overload taking room; the text is Room's own toString, fetched inside the synced
     * call.
     */
    public static String toString(final Room room) {
        final Profiler profiler = new Profiler("Room.toString", logger.isTraceEnabled());
        final String rv = SyncProvider.getInstance().getSync()
                .runOnUIThread(new SyncFunc<String, RuntimeException>() {
                    @Override public String apply() {
                        return room.toString();
                    }
                }, RuntimeException.class, profiler);
        profiler.log(logger);
        return rv;
    }

}
