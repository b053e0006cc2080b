/*
 * Static wrappers that call a StatisticsManager's methods through the shared sync object's
 * runOnUIThread, so each call runs on the UI thread and its result is handed back to the caller.
 * Every wrapper builds a Profiler that is active only when trace logging is enabled. It passes
 * that profiler to the sync call and logs it once the call returns.
 */
package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;
import com.brasavo.smarty.sdk.pendingresult.PendingResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticsManagerSync {
	/**
	 * Named after StatisticsManager rather than this class, so these wrapper logs share that
	 * logger's name and level settings.
	 */
	public static final Logger logger = LoggerFactory.getLogger(StatisticsManager.class);

	public static boolean equals(final StatisticsManager manager, final Object other) {
		// Trace enablement is read once per call, so enabling trace partway through a call does
		// not activate this profiler.
		final Profiler profiler = new Profiler("StatisticsManager.equals", logger.isTraceEnabled());

		final Boolean result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Boolean, RuntimeException>() {
			@Override
			public Boolean apply() {
				return manager.equals(other);
			}
		}, RuntimeException.class, profiler);

		// Only equals logs an argument, because the other wrappers take nothing beyond the
		// manager.
		profiler.log(logger, "arg0: {}", other);
		return result;
	}

	/**
	 * Returns the PendingResult itself: the sync call covers only obtaining it, not waiting for
	 * its outcome.
	 */
	public static PendingResult<UserStatistics> getMyStatistics(final StatisticsManager manager) {
		final Profiler profiler = new Profiler("StatisticsManager.getMyStatistics", logger.isTraceEnabled());

		final PendingResult<UserStatistics> result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<PendingResult<UserStatistics>, RuntimeException>() {
			@Override
			public PendingResult<UserStatistics> apply() {
				return manager.getMyStatistics();
			}
		}, RuntimeException.class, profiler);

		profiler.log(logger);
		return result;
	}

	public static int hashCode(final StatisticsManager manager) {
		final Profiler profiler = new Profiler("StatisticsManager.hashCode", logger.isTraceEnabled());

		final Integer result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Integer, RuntimeException>() {
			@Override
			public Integer apply() {
				return manager.hashCode();
			}
		}, RuntimeException.class, profiler);

		profiler.log(logger);
		return result;
	}

	public static void notify(final StatisticsManager manager) {
		final Profiler profiler = new Profiler("StatisticsManager.notify", logger.isTraceEnabled());

		SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
			@Override
			public Void apply() {
				// Object.notify requires holding the manager's monitor, so the call is wrapped in
				// synchronized to avoid IllegalMonitorStateException.
				synchronized (manager) { manager.notify(); }
				return null;
			}
		}, RuntimeException.class, profiler);

		profiler.log(logger);
	}

	public static void notifyAll(final StatisticsManager manager) {
		final Profiler profiler = new Profiler("StatisticsManager.notifyAll", logger.isTraceEnabled());

		SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
			@Override
			public Void apply() {
				// The same monitor rule applies here as for notify; notifyAll wakes every thread
				// waiting on the manager.
				synchronized (manager) { manager.notifyAll(); }
				return null;
			}
		}, RuntimeException.class, profiler);

		profiler.log(logger);
	}

	public static String toString(final StatisticsManager manager) {
		final Profiler profiler = new Profiler("StatisticsManager.toString", logger.isTraceEnabled());

		final String result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<String, RuntimeException>() {
			@Override
			public String apply() {
				return manager.toString();
			}
		}, RuntimeException.class, profiler);

		profiler.log(logger);
		return result;
	}
}
