/*
 * Static wrappers that send each LeaderboardManager call through the shared sync object's
 * runOnUIThread, timed by a Profiler that records only when trace logging is on. Each method wraps
 * the real call in an anonymous SyncFunc declaring RuntimeException, runs it, logs the timing, and
 * returns the result unchanged; the timing log includes the arguments where the call has any.
 * getLeaderboardSummary and submitScore hand back the PendingResult the manager produced without
 * waiting on it.
 */
package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;
import com.brasavo.smarty.sdk.pendingresult.PendingResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LeaderboardManagerSync
{
    /**
     * Named after LeaderboardManager.class, so these entries appear under that class's logger and
     * its trace level.
     */
    public final static Logger logger = LoggerFactory.getLogger(LeaderboardManager.class);

    public static boolean equals(final LeaderboardManager manager, final Object other)
    {
        Profiler profiler = new Profiler("LeaderboardManager.equals", logger.isTraceEnabled());

        // Only this wrapper and the two PendingResult wrappers log their arguments; the rest log
        // the timing alone.
        Boolean result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Boolean, RuntimeException>()
        {
               @Override
            public Boolean apply()
            {
                return manager.equals(other);
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}", other);

        return result;
    }

    public static PendingResult<LeaderboardSummary> getLeaderboardSummary(final LeaderboardManager manager, final String leaderboardIdentifier,
                                                                          final int topCount, final int aroundCount, final LeaderboardSummaryType type, final String userName)
    {
        Profiler profiler = new Profiler("LeaderboardManager.getLeaderboardSummary", logger.isTraceEnabled());

        PendingResult<LeaderboardSummary> result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<PendingResult<LeaderboardSummary>, RuntimeException>()
        {
               @Override
            public PendingResult<LeaderboardSummary> apply()
            {
                // Arguments are forwarded unchanged, and topCount and aroundCount are not checked
                // here, so any range rules belong to the manager.
                return manager.getLeaderboardSummary(leaderboardIdentifier, topCount, aroundCount, type, userName);
            }
        }, RuntimeException.class, profiler);

        // Arguments are logged positionally as arg0 to arg4, in the call's parameter order.
        profiler.log(logger, "arg0: {}, arg1: {}, arg2: {}, arg3: {}, arg4: {}", leaderboardIdentifier, topCount, aroundCount, type, userName);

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
                // Object.notify requires the caller to hold the monitor, so the call is made while
                // synchronized on the manager; otherwise it would throw
                // IllegalMonitorStateException.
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
                // The same monitor rule as notify: calling notifyAll without the manager's lock
                // would throw IllegalMonitorStateException.
                synchronized (manager) { manager.notifyAll(); }
                return null;
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger);
    }

    public static PendingResult<Void> submitScore(final LeaderboardManager manager, final String leaderboardIdentifier,
                                                  final long score)
    {
        Profiler profiler = new Profiler("LeaderboardManager.submitScore", logger.isTraceEnabled());

        PendingResult<Void> result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<PendingResult<Void>, RuntimeException>()
        {
               @Override
            public PendingResult<Void> apply()
            {
                // The score is a long passed straight through, and the wrapper returns the
                // PendingResult without waiting on it.
                return manager.submitScore(leaderboardIdentifier, score);
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}, arg1: {}", leaderboardIdentifier, score);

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
