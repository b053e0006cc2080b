package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;
import com.brasavo.smarty.sdk.pendingresult.PendingResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static wrappers that run each LeaderboardManager call on the UI thread through the shared sync
 * and return its result unchanged. Profiling is on only when trace logging is enabled.
 */
public class LeaderboardManagerSync
{
    /**
     * The logger is named after LeaderboardManager, so output appears under that category rather
     * than this class.
     */
    public final static Logger logger = LoggerFactory.getLogger(LeaderboardManager.class);

    public static boolean equals(final LeaderboardManager manager, final Object arg0)
    {
        Profiler profiler = new Profiler("LeaderboardManager.equals", logger.isTraceEnabled());

        Boolean result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Boolean, RuntimeException>()
        {
               @Override
            public Boolean apply()
            {
                return manager.equals(arg0);
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}", arg0);

        return result;
    }

    /**
     * Arguments are forwarded in the same order and unchanged.
     */
    public static PendingResult<LeaderboardSummary> getLeaderboardSummary(final LeaderboardManager manager, final String arg0,
                                                                          final int arg1, final int arg2, final LeaderboardSummaryType arg3, final String arg4)
    {
        Profiler profiler = new Profiler("LeaderboardManager.getLeaderboardSummary", logger.isTraceEnabled());

        // Only the request is made on the UI thread. The PendingResult is handed back for the
        // caller to await or observe.
        PendingResult<LeaderboardSummary> result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<PendingResult<LeaderboardSummary>, RuntimeException>()
        {
               @Override
            public PendingResult<LeaderboardSummary> apply()
            {
                return manager.getLeaderboardSummary(arg0, arg1, arg2, arg3, arg4);
            }
        }, RuntimeException.class, profiler);

        // The arguments go into the log entry so a traced call can be matched to its inputs. slf4j
        // placeholders defer the formatting.
        profiler.log(logger, "arg0: {}, arg1: {}, arg2: {}, arg3: {}, arg4: {}", arg0, arg1, arg2, arg3, arg4);

        return result;
    }

    public static int hashCode(final LeaderboardManager manager)
    {
        Profiler profiler = new Profiler("LeaderboardManager.hashCode", logger.isTraceEnabled());

        Integer result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Integer, RuntimeException>()
        {
               @Override
            public Integer apply()
            {
                return manager.hashCode();
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger);

        // The Integer is unboxed on return, so a null from the sync call would throw
        // NullPointerException.
        return result;
    }

    public static void notify(final LeaderboardManager manager)
    {
        Profiler profiler = new Profiler("LeaderboardManager.notify", logger.isTraceEnabled());

        SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>()
        {
               @Override
            public Void apply()
            {
                synchronized (manager) { manager.notify(); }
                return null;
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger);
    }

    public static void notifyAll(final LeaderboardManager manager)
    {
        Profiler profiler = new Profiler("LeaderboardManager.notifyAll", logger.isTraceEnabled());

        SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>()
        {
               @Override
            public Void apply()
            {
                synchronized (manager) { manager.notifyAll(); }
                return null;
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger);
    }

    public static PendingResult<Void> submitScore(final LeaderboardManager manager, final String arg0,
                                                  final long arg1)
    {
        Profiler profiler = new Profiler("LeaderboardManager.submitScore", logger.isTraceEnabled());

        PendingResult<Void> result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<PendingResult<Void>, RuntimeException>()
        {
               @Override
            public PendingResult<Void> apply()
            {
                // The returned PendingResult carries no value; only completion or failure is
                // reported through it.
                return manager.submitScore(arg0, arg1);
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}, arg1: {}", arg0, arg1);

        return result;
    }

    public static String toString(final LeaderboardManager manager)
    {
        Profiler profiler = new Profiler("LeaderboardManager.toString", logger.isTraceEnabled());

        String result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<String, RuntimeException>()
        {
               @Override
            public String apply()
            {
                return manager.toString();
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger);

        return result;
    }
}
