/*
 * Blocking wrappers for PendingResult's getters, setters and cancel. Each static method wraps one
 * call in a SyncFunc and runs it through the shared Sync's runOnUIThread, so the result is used on
 * the main thread unless that thread fails to respond within the wait. The value is then returned
 * on the calling thread. Each call builds its own Profiler named after the operation, detailed
 * only when trace logging is enabled, and logs it after the call returns.
 */
package com.brasavo.smarty.sdk.pendingresult;

import com.brasavo.smarty.sdk.Error;
import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;
import com.brasavo.smarty.sdk.pendingresult.PendingResult.OnCancelListener;
import com.brasavo.smarty.sdk.pendingresult.PendingResult.OnFinishListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PendingResultSync {
  public final static Logger logger = LoggerFactory.getLogger(PendingResult.class);

  public static <ResultType> void cancel(final PendingResult<ResultType> pendingResult) {
    Profiler profiler = new Profiler("PendingResult.cancel", logger.isTraceEnabled());
    // RuntimeException is the declared type, so any unchecked exception from cancel() reaches this
    // caller unchanged, and profiler.log below is then skipped.
    SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
      @Override
      public Void apply() {
        pendingResult.cancel();
        return null;
      }
    }, RuntimeException.class, profiler);
    profiler.log(logger);
  }


  public static <ResultType> Error getError(final PendingResult<ResultType> pendingResult) {
    Profiler profiler = new Profiler("PendingResult.getError", logger.isTraceEnabled());
    // The error is read where apply runs and handed back through runOnUIThread's result holder to
    // this thread.
    Error _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Error, RuntimeException>() {
      @Override
      public Error apply() {
        return pendingResult.getError();
      }
    }, RuntimeException.class, profiler);
    profiler.log(logger);
    return _result;
  }


  /**
   * Returns whatever the result reports; a PendingResultConverter, for instance, always answers
   * null here.
   */
  public static <ResultType> OnCancelListener getOnCancelListener(final PendingResult<ResultType> pendingResult) {
    Profiler profiler = new Profiler("PendingResult.getOnCancelListener", logger.isTraceEnabled());
    OnCancelListener _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<OnCancelListener, RuntimeException>() {
      @Override
      public OnCancelListener apply() {
        return pendingResult.getOnCancelListener();
      }
    }, RuntimeException.class, profiler);
    profiler.log(logger);
    return _result;
  }


  public static <ResultType> OnFinishListener<ResultType> getOnFinishListener(final PendingResult<ResultType> pendingResult) {
    Profiler profiler = new Profiler("PendingResult.getOnFinishListener", logger.isTraceEnabled());
    OnFinishListener _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<OnFinishListener<ResultType>, RuntimeException>() {
      @Override
      public OnFinishListener<ResultType> apply() {
        return pendingResult.getOnFinishListener();
      }
    }, RuntimeException.class, profiler);
    profiler.log(logger);
    return _result;
  }


  public static <ResultType> ResultType getResult(final PendingResult<ResultType> pendingResult) {
    Profiler profiler = new Profiler("PendingResult.getResult", logger.isTraceEnabled());
    // The caller waits for the main-thread handoff, up to about 100 ms before falling back to its
    // own thread, plus however long getResult itself takes.
    ResultType _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<ResultType, RuntimeException>() {
      @Override
      public ResultType apply() {
        return pendingResult.getResult();
      }
    }, RuntimeException.class, profiler);
    profiler.log(logger);
    return _result;
  }


  public static <ResultType> boolean isCancelled(final PendingResult<ResultType> pendingResult) {
    Profiler profiler = new Profiler("PendingResult.isCancelled", logger.isTraceEnabled());
    // SyncFunc needs a reference type, so apply boxes the answer to Boolean, and it is unboxed
    // again on assignment to the primitive.
    boolean _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Boolean, RuntimeException>() {
      @Override
      public Boolean apply() {
        return pendingResult.isCancelled();
      }
    }, RuntimeException.class, profiler);
    profiler.log(logger);
    return _result;
  }


  public static <ResultType> boolean isDone(final PendingResult<ResultType> pendingResult) {
    Profiler profiler = new Profiler("PendingResult.isDone", logger.isTraceEnabled());
    boolean _result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Boolean, RuntimeException>() {
      @Override
      public Boolean apply() {
        return pendingResult.isDone();
      }
    }, RuntimeException.class, profiler);
    profiler.log(logger);
    return _result;
  }


  public static <ResultType> void setOnCancelListener(final PendingResult<ResultType> pendingResult, final OnCancelListener cancelListener) {
    Profiler profiler = new Profiler("PendingResult.setOnCancelListener", logger.isTraceEnabled());
    SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
      @Override
      public Void apply() {
        pendingResult.setOnCancelListener(cancelListener);
        return null;
      }
    }, RuntimeException.class, profiler);
    // The listener is passed to profiler.log as a format argument, so it shows in the timing log
    // next to the operation name.
    profiler.log(logger, "arg0: {}", cancelListener);
  }


  public static <ResultType> void setOnFinishListener(final PendingResult<ResultType> pendingResult, final OnFinishListener<ResultType> finishListener) {
    Profiler profiler = new Profiler("PendingResult.setOnFinishListener", logger.isTraceEnabled());
    SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
      @Override
      public Void apply() {
        pendingResult.setOnFinishListener(finishListener);
        return null;
      }
    }, RuntimeException.class, profiler);
    // As with the cancel listener, the finish listener is handed to the profiler log once
    // registration has returned.
    profiler.log(logger, "arg0: {}", finishListener);
  }

}
