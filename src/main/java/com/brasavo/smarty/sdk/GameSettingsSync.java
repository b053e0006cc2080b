/*
 * Static wrappers that send each call on a GameSettings object through the shared sync object's
 * runOnUIThread and time it. Every method follows the same path. It builds a Profiler named after
 * the wrapped call, wraps the real call in an anonymous SyncFunc declaring RuntimeException, and
 * hands both to runOnUIThread. It then logs the profiler and returns the result. The two notify
 * wrappers take the object's monitor inside the SyncFunc, because Object.notify and notifyAll
 * require it.
 */
package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GameSettingsSync
{
    /**
     * Created for GameSettings.class rather than this class, so these timings are logged under the
     * GameSettings logger name, and that logger's trace level switches them on.
     */
    public final static Logger logger = LoggerFactory.getLogger(GameSettings.class);

    public static boolean equals(final GameSettings settings, final Object other)
    {
        // The profiler records only if trace is enabled when it is built; it goes to runOnUIThread
        // with the call and is logged once the call returns.
        Profiler profiler = new Profiler("GameSettings.equals", logger.isTraceEnabled());

        Boolean result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Boolean, RuntimeException>()
        {
               @Override
            public Boolean apply()
            {
                return settings.equals(other);
            }
        }, RuntimeException.class, profiler);

        // Only equals logs its argument; the other wrappers log the timing alone.
        profiler.log(logger, "arg0: {}", other);

        return result;
    }

    public static int getNumOfPlayers(final GameSettings settings)
    {
        Profiler profiler = new Profiler("GameSettings.getNumOfPlayers", logger.isTraceEnabled());

        Integer result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Integer, RuntimeException>()
        {
               @Override
            public Integer apply()
            {
                return settings.getNumOfPlayers();
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger);

        return result;
    }

    public static int hashCode(final GameSettings settings)
    {
        Profiler profiler = new Profiler("GameSettings.hashCode", logger.isTraceEnabled());

        Integer result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Integer, RuntimeException>()
        {
               @Override
            public Integer apply()
            {
                return settings.hashCode();
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger);

        return result;
    }

    public static void notify(final GameSettings settings)
    {
        Profiler profiler = new Profiler("GameSettings.notify", logger.isTraceEnabled());

        SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>()
        {
               @Override
            public Void apply()
            {
                // Object.notify throws IllegalMonitorStateException unless the caller holds the
                // monitor, so the call is made while synchronized on settings itself.
                synchronized (settings) { settings.notify(); }
                return null;
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger);
    }

    public static void notifyAll(final GameSettings settings)
    {
        Profiler profiler = new Profiler("GameSettings.notifyAll", logger.isTraceEnabled());

        SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>()
        {
               @Override
            public Void apply()
            {
                // The same monitor rule applies to notifyAll.
                synchronized (settings) { settings.notifyAll(); }
                return null;
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger);
    }

    public static String toString(final GameSettings settings)
    {
        Profiler profiler = new Profiler("GameSettings.toString", logger.isTraceEnabled());

        String result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<String, RuntimeException>()
        {
               @Override
            public String apply()
            {
                return settings.toString();
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger);

        return result;
    }
}
