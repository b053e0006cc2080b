/*
 * Exposes each UserProfile operation as a static method that passes the call to runOnUIThread on
 * the sync object from SyncProvider and returns whatever that gives back. Every method follows the
 * same three steps. It builds a Profiler named after the UserProfile method, with its flag taken
 * from whether trace logging is on. It wraps the profile call in an anonymous SyncFunc whose apply
 * performs it. It then logs through that profiler, adding the call's arguments but never the
 * profile itself. The logger is created for UserProfile.class, so these entries appear under that
 * class's logger name rather than under this wrapper's name.
 */
package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;
import com.brasavo.smarty.sdk.pendingresult.PendingResult;
import com.smartfoxserver.v2.entities.data.ISFSArray;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sync wrapper class for {@link UserProfile}
 */
public class UserProfileSync {
    /** Logger */
    public static final Logger logger = LoggerFactory.getLogger(UserProfile.class);

    /**
     * Registration happens inside apply, so the profile's listeners are touched only when
     * runOnUIThread runs the function. The caller gets nothing back and cannot tell whether the
     * listener was already registered.
     */
    public static void addUpdateListener(final UserProfile profile, final UserProfile.UpdateListener listener) {
        // isTraceEnabled is read once, here, and handed to the profiler as a plain boolean, so
        // changing the log level during the call does not change what this profiler records.
        final Profiler profiler = new Profiler("UserProfile.addUpdateListener", logger.isTraceEnabled());
        // The same profiler instance goes to runOnUIThread and, afterwards, to the log call, so
        // one object covers the whole operation.
        SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
            @Override
            public Void apply() {
                profile.addUpdateListener(listener);
                return null;
            }
        }, RuntimeException.class, profiler);
        // Logging comes after runOnUIThread returns, so if that call throws, this log line is
        // skipped for the failed call.
        profiler.log(logger, "arg0: {}", listener);
    }

    /**
     * The Boolean produced by apply is unboxed into the primitive return value. A null coming back
     * from runOnUIThread would therefore throw NullPointerException at the return statement.
     */
    public static boolean containsUpdateListener(final UserProfile profile, final UserProfile.UpdateListener listener) {
        final Profiler profiler = new Profiler("UserProfile.containsUpdateListener", logger.isTraceEnabled());
        final Boolean _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Boolean, RuntimeException>() {
            @Override
            public Boolean apply() {
                return profile.containsUpdateListener(listener);
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger, "arg0: {}", listener);
        return _result;
    }

    /**
     * Only the variable name is logged. The profile is captured by the anonymous function but
     * never passed to the log.
     */
    public static boolean containsVariable(final UserProfile profile, final String name) {
        final Profiler profiler = new Profiler("UserProfile.containsVariable", logger.isTraceEnabled());
        final Boolean _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Boolean, RuntimeException>() {
            @Override
            public Boolean apply() {
                return profile.containsVariable(name);
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger, "arg0: {}", name);
        return _result;
    }

    /**
     * Delegates to the profile's own equals, so the comparison rules are whatever UserProfile
     * defines. Because this static method takes the profile as an extra parameter, it is an
     * overload and does not override Object.equals.
     */
    public static boolean equals(final UserProfile profile, final Object other) {
        final Profiler profiler = new Profiler("UserProfile.equals", logger.isTraceEnabled());
        final Boolean _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Boolean, RuntimeException>() {
            @Override
            public Boolean apply() {
                return profile.equals(other);
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger, "arg0: {}", other);
        return _result;
    }

    public static String getAvatar(final UserProfile profile) {
        final Profiler profiler = new Profiler("UserProfile.getAvatar", logger.isTraceEnabled());
        final String _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<String, RuntimeException>() {
            @Override
            public String apply() {
                return profile.getAvatar();
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger);
        return _result;
    }

    /**
     * Unlike the instance wrappers, this method and the next two call static UserProfile methods.
     * They need no profile argument and log no arguments.
     */
    public static String getAvatarForAIPlayer() {
        final Profiler profiler = new Profiler("UserProfile.getAvatarForAIPlayer", logger.isTraceEnabled());
        final String _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<String, RuntimeException>() {
            @Override
            public String apply() {
                return UserProfile.getAvatarForAIPlayer();
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger);
        return _result;
    }

    public static String getAvatarForOfflineUsage() {
        final Profiler profiler = new Profiler("UserProfile.getAvatarForOfflineUsage", logger.isTraceEnabled());
        final String _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<String, RuntimeException>() {
            @Override
            public String apply() {
                return UserProfile.getAvatarForOfflineUsage();
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger);
        return _result;
    }

    /**
     * The list is returned exactly as UserProfile.getAvatarsForPlayers produced it; nothing here
     * copies or wraps it.
     */
    public static List<String> getAvatarsForPlayers() {
        final Profiler profiler = new Profiler("UserProfile.getAvatarsForPlayers", logger.isTraceEnabled());
        final List<String> _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<List<String>, RuntimeException>() {
            @Override
            public List<String> apply() {
                return UserProfile.getAvatarsForPlayers();
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger);
        return _result;
    }

    /**
     * The boxed Boolean is returned unchanged. Unlike containsVariable, a null from the profile
     * therefore passes through to the caller instead of being unboxed.
     */
    public static Boolean getBoolVariable(final UserProfile profile, final String name) {
        final Profiler profiler = new Profiler("UserProfile.getBoolVariable", logger.isTraceEnabled());
        final Boolean _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Boolean, RuntimeException>() {
            @Override
            public Boolean apply() {
                return profile.getBoolVariable(name);
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger, "arg0: {}", name);
        return _result;
    }

    public static String getCity(final UserProfile profile) {
        final Profiler profiler = new Profiler("UserProfile.getCity", logger.isTraceEnabled());
        final String _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<String, RuntimeException>() {
            @Override
            public String apply() {
                return profile.getCity();
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger);
        return _result;
    }

    public static String getCountry(final UserProfile profile) {
        final Profiler profiler = new Profiler("UserProfile.getCountry", logger.isTraceEnabled());
        final String _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<String, RuntimeException>() {
            @Override
            public String apply() {
                return profile.getCountry();
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger);
        return _result;
    }

    public static String getDisplayName(final UserProfile profile) {
        final Profiler profiler = new Profiler("UserProfile.getDisplayName", logger.isTraceEnabled());
        final String _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<String, RuntimeException>() {
            @Override
            public String apply() {
                return profile.getDisplayName();
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger);
        return _result;
    }

    public static String getEmail(final UserProfile profile) {
        final Profiler profiler = new Profiler("UserProfile.getEmail", logger.isTraceEnabled());
        final String _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<String, RuntimeException>() {
            @Override
            public String apply() {
                return profile.getEmail();
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger);
        return _result;
    }

    public static String getFacebookId(final UserProfile profile) {
        final Profiler profiler = new Profiler("UserProfile.getFacebookId", logger.isTraceEnabled());
        final String _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<String, RuntimeException>() {
            @Override
            public String apply() {
                return profile.getFacebookId();
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger);
        return _result;
    }

    /**
     * Gender comes back as the Integer the profile supplies; no mapping or range check is done
     * here.
     */
    public static Integer getGender(final UserProfile profile) {
        final Profiler profiler = new Profiler("UserProfile.getGender", logger.isTraceEnabled());
        final Integer _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Integer, RuntimeException>() {
            @Override
            public Integer apply() {
                return profile.getGender();
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger);
        return _result;
    }

    /**
     * Like the other typed getters, this is a plain pass-through, and the variable name is the
     * only argument logged.
     */
    public static Integer getIntVariable(final UserProfile profile, final String name) {
        final Profiler profiler = new Profiler("UserProfile.getIntVariable", logger.isTraceEnabled());
        final Integer _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Integer, RuntimeException>() {
            @Override
            public Integer apply() {
                return profile.getIntVariable(name);
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger, "arg0: {}", name);
        return _result;
    }

    public static User getOwner(final UserProfile profile) {
        final Profiler profiler = new Profiler("UserProfile.getOwner", logger.isTraceEnabled());
        final User _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<User, RuntimeException>() {
            @Override
            public User apply() {
                return profile.getOwner();
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger);
        return _result;
    }

    /**
     * getSize returns a primitive int, so the Integer from runOnUIThread is unboxed at the return,
     * just as in hashCode further down.
     */
    public static int getSize(final UserProfile profile) {
        final Profiler profiler = new Profiler("UserProfile.getSize", logger.isTraceEnabled());
        final Integer _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Integer, RuntimeException>() {
            @Override
            public Integer apply() {
                return profile.getSize();
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger);
        return _result;
    }

    public static String getStringVariable(final UserProfile profile, final String name) {
        final Profiler profiler = new Profiler("UserProfile.getStringVariable", logger.isTraceEnabled());
        final String _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<String, RuntimeException>() {
            @Override
            public String apply() {
                return profile.getStringVariable(name);
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger, "arg0: {}", name);
        return _result;
    }

    public static Integer getYearOfBirth(final UserProfile profile) {
        final Profiler profiler = new Profiler("UserProfile.getYearOfBirth", logger.isTraceEnabled());
        final Integer _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Integer, RuntimeException>() {
            @Override
            public Integer apply() {
                return profile.getYearOfBirth();
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger);
        return _result;
    }

    /**
     * Calls the profile's hashCode through the sync wrapper. Like equals, this static method only
     * shares its name with Object.hashCode and does not override it.
     */
    public static int hashCode(final UserProfile profile) {
        final Profiler profiler = new Profiler("UserProfile.hashCode", logger.isTraceEnabled());
        final Integer _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Integer, RuntimeException>() {
            @Override
            public Integer apply() {
                return profile.hashCode();
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger);
        return _result;
    }

    /**
     * Routes Object.notify through runOnUIThread like every other call, so it wakes a thread
     * waiting on the profile's monitor from wherever the sync object runs the function.
     */
    public static void notify(final UserProfile profile) {
        final Profiler profiler = new Profiler("UserProfile.notify", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
            @Override
            public Void apply() {
                // Java requires the caller to hold an object's monitor before calling notify, or
                // it throws IllegalMonitorStateException. That is why the call sits in a
                // synchronized block on the same profile object that waiters lock.
                synchronized (profile) { profile.notify(); }
                return null;
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger);
    }

    public static void notifyAll(final UserProfile profile) {
        final Profiler profiler = new Profiler("UserProfile.notifyAll", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
            @Override
            public Void apply() {
                // As in notify, the lock on profile must be held. notifyAll then wakes every
                // thread waiting on that monitor rather than just one.
                synchronized (profile) { profile.notifyAll(); }
                return null;
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger);
    }

    /**
     * Hands a SmartFoxServer array to the profile's onProfileUpdate. The array itself is the
     * argument passed to the profiler's log.
     */
    public static void onProfileUpdate(final UserProfile profile, final ISFSArray data) {
        final Profiler profiler = new Profiler("UserProfile.onProfileUpdate", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
            @Override
            public Void apply() {
                profile.onProfileUpdate(data);
                return null;
            }
        }, RuntimeException.class, profiler);
        // The data array is handed to the profiler log after the update has been applied, never
        // before.
        profiler.log(logger, "arg0: {}", data);
    }

    public static void removeUpdateListener(final UserProfile profile, final UserProfile.UpdateListener listener) {
        final Profiler profiler = new Profiler("UserProfile.removeUpdateListener", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
            @Override
            public Void apply() {
                profile.removeUpdateListener(listener);
                return null;
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger, "arg0: {}", listener);
    }

    /**
     * The PendingResult is the one the profile returned. This wrapper neither waits on it nor
     * inspects it, and both the name and the value are logged.
     */
    public static PendingResult<Boolean> setBoolVariable(final UserProfile profile, final String name, final Boolean value) {
        final Profiler profiler = new Profiler("UserProfile.setBoolVariable", logger.isTraceEnabled());
        final PendingResult<Boolean> _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<PendingResult<Boolean>, RuntimeException>() {
            @Override
            public PendingResult<Boolean> apply() {
                return profile.setBoolVariable(name, value);
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger, "arg0: {}, arg1: {}", name, value);
        return _result;
    }

    /**
     * Same shape as setBoolVariable, carrying an Integer value; a null value is passed to the
     * profile as it is.
     */
    public static PendingResult<Integer> setIntVariable(final UserProfile profile, final String name, final Integer value) {
        final Profiler profiler = new Profiler("UserProfile.setIntVariable", logger.isTraceEnabled());
        final PendingResult<Integer> _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<PendingResult<Integer>, RuntimeException>() {
            @Override
            public PendingResult<Integer> apply() {
                return profile.setIntVariable(name, value);
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger, "arg0: {}, arg1: {}", name, value);
        return _result;
    }

    public static PendingResult<String> setStringVariable(final UserProfile profile, final String name, final String value) {
        final Profiler profiler = new Profiler("UserProfile.setStringVariable", logger.isTraceEnabled());
        final PendingResult<String> _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<PendingResult<String>, RuntimeException>() {
            @Override
            public PendingResult<String> apply() {
                return profile.setStringVariable(name, value);
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger, "arg0: {}, arg1: {}", name, value);
        return _result;
    }

    /**
     * toDataArray, toSFSProfile and toString each return the profile's own conversion result
     * unaltered and log no arguments.
     */
    public static DataArray toDataArray(final UserProfile profile) {
        final Profiler profiler = new Profiler("UserProfile.toDataArray", logger.isTraceEnabled());
        final DataArray _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<DataArray, RuntimeException>() {
            @Override
            public DataArray apply() {
                return profile.toDataArray();
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger);
        return _result;
    }

    public static ISFSArray toSFSProfile(final UserProfile profile) {
        final Profiler profiler = new Profiler("UserProfile.toSFSProfile", logger.isTraceEnabled());
        final ISFSArray _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<ISFSArray, RuntimeException>() {
            @Override
            public ISFSArray apply() {
                return profile.toSFSProfile();
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger);
        return _result;
    }

    public static String toString(final UserProfile profile) {
        final Profiler profiler = new Profiler("UserProfile.toString", logger.isTraceEnabled());
        final String _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<String, RuntimeException>() {
            @Override
            public String apply() {
                return profile.toString();
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger);
        return _result;
    }


}
