/*
 * Static wrappers around MatchHistoryManager. Each one hands the call as a SyncFunc to
 * runOnUIThread on the sync object from SyncProvider and returns whatever that gives back. Each
 * wrapper first creates a Profiler named after the wrapped method, with tracing on only when the
 * logger has trace enabled, and passes it to runOnUIThread. It then logs through the profiler once
 * the call has returned. RuntimeException is the only exception type declared for the wrapped
 * calls.
 */
package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;
import com.brasavo.smarty.sdk.pendingresult.PendingResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MatchHistoryManagerSync {

    /**
     * Named after MatchHistoryManager, so the output of these wrappers appears under that class's
     * logger.
     */
    public static final Logger logger = LoggerFactory.getLogger(MatchHistoryManager.class);

    public static boolean equals(final MatchHistoryManager manager, final Object other) {
        Profiler profiler = new Profiler("MatchHistoryManager.equals", logger.isTraceEnabled());
        Boolean result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Boolean, RuntimeException>() {
            @Override
            public Boolean apply() {
                return manager.equals(other);
            }
        }, RuntimeException.class, profiler);
        // The log runs only after runOnUIThread returns; if the wrapped call throws, nothing is
        // logged for it.
        profiler.log(logger, "arg0: {}", other);
        return result;
    }

    /**
     * page and perPage are passed on in the same order to getMatchHistory.
     */
    public static PendingResult<PaginatedResult<MatchHistoryRecord>> getMatchHistory(final MatchHistoryManager manager, final int page, final int perPage) {
        Profiler profiler = new Profiler("MatchHistoryManager.getMatchHistory", logger.isTraceEnabled());
        // Only the call that creates the PendingResult goes through runOnUIThread; the
        // PendingResult itself is returned to the caller as it is.
        PendingResult<PaginatedResult<MatchHistoryRecord>> result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<PendingResult<PaginatedResult<MatchHistoryRecord>>, RuntimeException>() {
            @Override
            public PendingResult<PaginatedResult<MatchHistoryRecord>> apply() {
                return manager.getMatchHistory(page, perPage);
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger, "arg0: {}, arg1: {}", page, perPage);
        return result;
    }

    public static int hashCode(final MatchHistoryManager manager) {
        Profiler profiler = new Profiler("MatchHistoryManager.hashCode", logger.isTraceEnabled());
        // The Integer from runOnUIThread is unboxed into the int return value.
        Integer result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Integer, RuntimeException>() {
            @Override
            public Integer apply() {
                return manager.hashCode();
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger);
        return result;
    }

    public static void notify(final MatchHistoryManager manager) {
        Profiler profiler = new Profiler("MatchHistoryManager.notify", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
            @Override
            public Void apply() {
                // notify must be called while holding the object's monitor, or it throws
                // IllegalMonitorStateException, hence the synchronized block.
                synchronized (manager) { manager.notify(); }
                return null;
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger);
    }

    public static void notifyAll(final MatchHistoryManager manager) {
        Profiler profiler = new Profiler("MatchHistoryManager.notifyAll", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
            @Override
            public Void apply() {
                // Same as notify: the monitor is held so that notifyAll is allowed.
                synchronized (manager) { manager.notifyAll(); }
                return null;
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger);
    }

    public static PendingResult<Void> reportMatch(final MatchHistoryManager manager, final boolean arg0, final long arg1) {
        Profiler profiler = new Profiler("MatchHistoryManager.reportMatch", logger.isTraceEnabled());
        PendingResult<Void> result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<PendingResult<Void>, RuntimeException>() {
            @Override
            public PendingResult<Void> apply() {
                // arg0 and arg1 reach reportMatch unchanged and in the same order.
                return manager.reportMatch(arg0, arg1);
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger, "arg0: {}, arg1: {}", arg0, arg1);
        return result;
    }

    public static String toString(final MatchHistoryManager manager) {
        Profiler profiler = new Profiler("MatchHistoryManager.toString", logger.isTraceEnabled());
        String result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<String, RuntimeException>() {
            @Override
            public String apply() {
                return manager.toString();
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger);
        return result;
    }

}
