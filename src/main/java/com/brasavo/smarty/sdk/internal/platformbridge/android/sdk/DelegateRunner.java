/*
 * Runs a native delegate identified by a pointer, either directly on the calling thread or through
 * the shared sync object's runOnUIThread. In both cases a Profiler is created with the logger's
 * trace-enabled flag and is logged after the call. The pointer is logged wrapped in a Pointer
 * object. A RuntimeException thrown by the call skips the log.
 */
package com.brasavo.smarty.sdk.internal.platformbridge.android.sdk;

import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DelegateRunner {
  private static Logger logger = LoggerFactory.getLogger(DelegateRunner.class);

  /**
   * Times the native call itself by wrapping it in begin and end under the label "duration", on
   * whatever thread calls this method.
   */
  public static void run(final long delegatePtr) {
    Profiler profiler = new Profiler("DelegateRunner.run", logger.isTraceEnabled());
    profiler.begin("duration");
    Delegate.call(delegatePtr);
    profiler.end();
    profiler.log(logger, "delegatePtr: {}", new Pointer(delegatePtr));
  }

  /**
   * Unlike run, this goes through the sync object's runOnUIThread with the profiler instead of
   * calling on the current thread.
   */
  public static void runOnUIThread(final long delegatePtr) {
    Profiler profiler = new Profiler("DelegateRunner.runOnUIThread", logger.isTraceEnabled());
    SyncProvider.getInstance()
        .getSync()
        .runOnUIThread(
            new SyncFunc<Void, RuntimeException>() {
              @Override
              public Void apply() throws RuntimeException {
                // The single-argument call(long) overload is chosen because only the pointer is
                // passed.
                Delegate.call(delegatePtr);
                return null;
              }
            },
            RuntimeException.class,
            profiler);
    // Logged after runOnUIThread returns; here no begin or end is called, so any timing comes from
    // runOnUIThread using the profiler.
    profiler.log(logger, "delegatePtr: {}", new Pointer(delegatePtr));
  }

  /**
   * Two Object arguments make the compiler choose Delegate.call(long, Object, Object) rather than
   * an overload that expects a second long.
   */
  public static void runOnUIThread(final long delegatePtr, final Object arg0, final Object arg1) {
    Profiler profiler = new Profiler("DelegateRunner.runOnUIThread", logger.isTraceEnabled());
    SyncProvider.getInstance()
        .getSync()
        .runOnUIThread(
            new SyncFunc<Void, RuntimeException>() {
              @Override
              public Void apply() throws RuntimeException {
                Delegate.call(delegatePtr, arg0, arg1);
                return null;
              }
            },
            RuntimeException.class,
            profiler);
    profiler.log(
        logger, "delegatePtr: {}, arg0: {}, arg1: {}", new Pointer(delegatePtr), arg0, arg1);
  }
}
