/*
 * Gives each SmartyCocos2dProvider operation a static entry point that runs the call on the UI
 * thread through SyncProvider's sync object and returns what that run hands back. Every method
 * follows the same pattern: create a Profiler named after the matching SmartyCocos2dProvider
 * method, wrap the call in a SyncFunc, pass it to runOnUIThread with RuntimeException.class and
 * the profiler, then log through the profiler. Instance operations take the provider as an
 * explicit first argument, which callers get from getInstance here once initialize has run. The
 * profiler log runs only when runOnUIThread returns normally, so an exception thrown there skips
 * it.
 */
package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The logger is created for SmartyCocos2dProvider.class, so every line logged here appears under
 * that class's name, matching the Profiler labels.
 */
public class SmartyCocos2dProviderSync {

    //===constants===

    public static final Logger logger = LoggerFactory.getLogger(SmartyCocos2dProvider.class);

    //===static===

    public static void initialize(final String appKey, final int appId, 
            final String appSecret, final int environment, 
            final String notificationIconName) {
        // The Profiler is told whether trace logging is on, and the same object is handed to
        // runOnUIThread and later to log.
        Profiler profiler = new Profiler("SmartyCocos2dProvider.initialize", logger.isTraceEnabled());

        // Runs initialize on the UI thread, so its already-initialized check and the creation of
        // the receiver happen there; the Void function can only return null.
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
            @Override
            public Void apply() {
                SmartyCocos2dProvider.initialize(appKey, appId, appSecret, environment, notificationIconName);
                return null;
            }
        }, RuntimeException.class, profiler);

        // Logs the five initialize arguments in the order they are declared.
        profiler.log(logger, "arg0: {}, arg1: {}, arg2: {}, arg3: {}, arg4: {}", 
                appKey, appId, appSecret, environment, notificationIconName);
    }

    /**
     * The result is whatever SmartyCocos2dProvider.getInstance returns on the UI thread; the
     * RuntimeException it throws when uninitialized matches the exception type declared to
     * runOnUIThread.
     */
    public static SmartyCocos2dProvider getInstance() {
        Profiler profiler = new Profiler("SmartyCocos2dProvider.getInstance", logger.isTraceEnabled());

        SmartyCocos2dProvider result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<SmartyCocos2dProvider, RuntimeException>() {
            @Override
            public SmartyCocos2dProvider apply() {
                return SmartyCocos2dProvider.getInstance();
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger);
        return result;
    }

    //=== features ===

    public static Smarty getSmarty(final SmartyCocos2dProvider provider) {
        // Fetches the Smarty object from the given provider on the UI thread; a null provider
        // makes apply throw NullPointerException there.
        Profiler profiler = new Profiler("SmartyCocos2dProvider.getSmarty", logger.isTraceEnabled());

        Smarty result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Smarty, RuntimeException>() {
            @Override
            public Smarty apply() {
                return provider.getSmarty();
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger);
        return result;
    }

    //== game start ==

    public static boolean containsGameStartListener(final SmartyCocos2dProvider provider, 
            final GameStartListener listener) {
        Profiler profiler = new Profiler("SmartyCocos2dProvider.containsGameStartListener", logger.isTraceEnabled());

        // The SyncFunc yields a boxed Boolean, which is converted to the primitive result when
        // returned.
        Boolean result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Boolean, RuntimeException>() {
            @Override
            public Boolean apply() {
                return provider.containsGameStartListener(listener);
            }
        }, RuntimeException.class, profiler);

        // Only the listener is logged; the provider argument is left out.
        profiler.log(logger, "arg0: {}", listener);
        return result;
    }

    public static void addGameStartListener(final SmartyCocos2dProvider provider, 
            final GameStartListener listener) {
        Profiler profiler = new Profiler("SmartyCocos2dProvider.addGameStartListener", logger.isTraceEnabled());

        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
            @Override
            public Void apply() {
                // The listener is wrapped to report the provider as source inside
                // addGameStartListener, so registrations made through this class reach the
                // provider's store on the UI thread.
                provider.addGameStartListener(listener);
                return null;
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}", listener);
    }

    public static void removeGameStartListener(final SmartyCocos2dProvider provider, 
            final GameStartListener listener) {
        Profiler profiler = new Profiler("SmartyCocos2dProvider.removeGameStartListener", logger.isTraceEnabled());

        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
            @Override
            public Void apply() {
                // Removal works with the same listener object or any listener equal to it, because
                // the provider compares its wrappers by the listener they wrap.
                provider.removeGameStartListener(listener);
                return null;
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}", listener);
    }

    //== game create ==

    public static boolean containsGameCreateListener(final SmartyCocos2dProvider provider, 
            final GameCreateListener listener) {
        Profiler profiler = new Profiler("SmartyCocos2dProvider.containsGameCreateListener", logger.isTraceEnabled());

        Boolean result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Boolean, RuntimeException>() {
            @Override
            public Boolean apply() {
                // The provider answers from SmartyProvider's listener store, not from its own
                // game-start list.
                return provider.containsGameCreateListener(listener);
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}", listener);
        return result;
    }

    public static void addGameCreateListener(final SmartyCocos2dProvider provider, 
            final GameCreateListener listener) {
        Profiler profiler = new Profiler("SmartyCocos2dProvider.addGameCreateListener", logger.isTraceEnabled());

        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
            @Override
            public Void apply() {
                // The listener ends up registered with SmartyProvider through the provider's
                // wrapper.
                provider.addGameCreateListener(listener);
                return null;
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}", listener);
    }

    public static void removeGameCreateListener(final SmartyCocos2dProvider provider, 
            final GameCreateListener listener) {
        Profiler profiler = new Profiler("SmartyCocos2dProvider.removeGameCreateListener", logger.isTraceEnabled());

        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
            @Override
            public Void apply() {
                // Removal goes through the provider, which wraps the listener again before asking
                // SmartyProvider to remove it.
                provider.removeGameCreateListener(listener);
                return null;
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}", listener);
    }

    //== game join ==

    public static boolean containsGameJoinListener(final SmartyCocos2dProvider provider, 
            final GameJoinListener listener) {
        Profiler profiler = new Profiler("SmartyCocos2dProvider.containsGameJoinListener", logger.isTraceEnabled());

        Boolean result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Boolean, RuntimeException>() {
            @Override
            public Boolean apply() {
                // The check runs on the UI thread, like the add and remove it is paired with.
                return provider.containsGameJoinListener(listener);
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}", listener);
        return result;
    }

    public static void addGameJoinListener(final SmartyCocos2dProvider provider, 
            final GameJoinListener listener) {
        Profiler profiler = new Profiler("SmartyCocos2dProvider.addGameJoinListener", logger.isTraceEnabled());

        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
            @Override
            public Void apply() {
                // Once registered, callbacks report the provider as source along with the lobby id
                // and password.
                provider.addGameJoinListener(listener);
                return null;
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}", listener);
    }

    public static void removeGameJoinListener(final SmartyCocos2dProvider provider, 
            final GameJoinListener listener) {
        Profiler profiler = new Profiler("SmartyCocos2dProvider.removeGameJoinListener", logger.isTraceEnabled());

        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
            @Override
            public Void apply() {
                // Removing a listener that was never added is left to SmartyProvider's handling.
                provider.removeGameJoinListener(listener);
                return null;
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}", listener);
    }

    //-- show pages --

    public static void showUserProfile(final SmartyCocos2dProvider provider) {
        Profiler profiler = new Profiler("SmartyCocos2dProvider.showUserProfile", logger.isTraceEnabled());

        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
            @Override
            public Void apply() {
                // Show methods start an activity from the current Cocos2d-x activity; none returns
                // a value, so each SyncFunc returns null.
                provider.showUserProfile();
                return null;
            }
        }, RuntimeException.class, profiler);

        // Show calls log no arguments, unlike the listener methods.
        profiler.log(logger);
    }

    public static void showMatchMakingCreateAndJoinLobby(final SmartyCocos2dProvider provider, 
            final GameSettings gameSettings, final List<Integer> inviteePlayerIds) {
        Profiler profiler = new Profiler("SmartyCocos2dProvider.showMatchMakingCreateAndJoinLobby", logger.isTraceEnabled());

        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
            @Override
            public Void apply() {
                // The settings and invitee list are captured by reference and read when the UI
                // thread runs apply.
                provider.showMatchMakingCreateAndJoinLobby(gameSettings, inviteePlayerIds);
                return null;
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger);
    }

    public static void showMatchMakingJoinLobby(final SmartyCocos2dProvider provider, 
            final int lobbyId, final String lobbyPassword) {
        Profiler profiler = new Profiler("SmartyCocos2dProvider.showMatchMakingJoinLobby", logger.isTraceEnabled());

        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
            @Override
            public Void apply() {
                // lobbyId is captured as an int copy, and the password string is passed through as
                // given.
                provider.showMatchMakingJoinLobby(lobbyId, lobbyPassword);
                return null;
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger);
    }

    public static void showLeaderboard(final SmartyCocos2dProvider provider, 
            final String leaderboardIdentifier) {
        Profiler profiler = new Profiler("SmartyCocos2dProvider.showLeaderboard", logger.isTraceEnabled());

        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
            @Override
            public Void apply() {
                // The leaderboard identifier is forwarded unchanged; the provider builds the
                // intent from it.
                provider.showLeaderboard(leaderboardIdentifier);
                return null;
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger);
    }

    public static void showMatchHistory(final SmartyCocos2dProvider provider) {
        Profiler profiler = new Profiler("SmartyCocos2dProvider.showMatchHistory", logger.isTraceEnabled());

        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
            @Override
            public Void apply() {
                // Opens the match history page from the current Cocos2d-x activity on the UI
                // thread.
                provider.showMatchHistory();
                return null;
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger);
    }

    public static void showPlayers(final SmartyCocos2dProvider provider) {
        Profiler profiler = new Profiler("SmartyCocos2dProvider.showPlayers", logger.isTraceEnabled());

        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
            @Override
            public Void apply() {
                // Opens the players page the same way as the other show methods.
                provider.showPlayers();
                return null;
            }
        }, RuntimeException.class, profiler);

        // Logged only after the UI-thread call has returned without an exception.
        profiler.log(logger);
    }
}
