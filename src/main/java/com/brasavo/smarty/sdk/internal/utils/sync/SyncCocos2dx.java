/*
 * Runs a caller-supplied function and returns its value or rethrows its declared exception, either
 * on the calling thread or on the Android main thread. runOnUIThread runs the function inline when
 * already on the main thread; otherwise it posts a task and waits up to 100 ms on a per-call Lock,
 * then takes the work back if the task has not started it. runInternal makes the call on both
 * paths and stores the outcome in a Result, which the caller reads once the handoff is over.
 */
package com.brasavo.smarty.sdk.internal.utils.sync;

import android.os.Handler;
import android.os.Looper;

import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.StackTracePrinter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncCocos2dx implements Sync{
  private final static Logger logger = LoggerFactory.getLogger(SyncCocos2dx.class);

  private final static Looper uiThreadLooper = Looper.getMainLooper();
  private final static Thread uiThread = uiThreadLooper.getThread();
  private final static Handler uiThreadHandler = new Handler(uiThreadLooper);

  @Override
  public <ResultType, ExceptionType extends Throwable> ResultType run(SyncFunc<ResultType, ExceptionType> fn, Class<ExceptionType> fnExceptionClass, Profiler profiler) throws ExceptionType {
    Result<ResultType, ExceptionType> result = new Result<>();
    runInternal(fn, fnExceptionClass, result, profiler);
    if( result.exception != null ){
      throw result.exception;
    }
    return result.result;
  }

  @Override
  public <ResultType, ExceptionType extends Throwable> ResultType runOnUIThread(final SyncFunc<ResultType, ExceptionType> fn, final Class<ExceptionType> fnExceptionClass, final Profiler profiler) throws ExceptionType {
    final Result<ResultType, ExceptionType> result = new Result<>();
    try{
      profiler.begin("UIThreadSync");
      // The calling thread is already the main thread, so a posted task would only queue behind
      // this call; fn runs inline instead.
      if( uiThread.equals(Thread.currentThread()) ){
        runInternal(fn, fnExceptionClass, result, profiler);
      }else{
        final Lock lockObject = new Lock();
        // The caller holds the monitor from before posting until wait() releases it, so the task
        // cannot change blocked or result before the caller is waiting.
        synchronized (lockObject) {
          final Runnable uiTask = new Runnable() {
            @Override
            public void run() {
              synchronized(lockObject){
                // The caller has already run fn itself after its wait timed out.
                if (!lockObject.blocked) return;
                runInternal(fn, fnExceptionClass, result, profiler);

                // This flag is cleared only once fn has run or the caller has taken it over.
                // wait() also returns on timeout without it.
                lockObject.blocked = false;
                lockObject.notify();
              }
            }
          };
          if (uiThreadHandler.post(uiTask)) {
            try {
              final int timeout = 100;
              // wait() releases the monitor so the task can run, and returns after notify or after
              // 100 ms, reacquiring the monitor before blocked is read.
              lockObject.wait(timeout);

              // Still true means the task never ran fn. Removing the callback stops a queued task,
              // and clearing blocked under the monitor makes a task already waiting for the
              // monitor return early, so fn is not run twice.
              if (lockObject.blocked) {
                // UI thread didn't respond in time - run the function on the current thread instead
                logger.error("UI thread is probably stall (didn't respond in {}ms). Posting message on current thread instead.\ncurrentThreadStackTrace:\n{}\nuiThreadStackTrace:\n{}", timeout, new StackTracePrinter(Thread.currentThread().getStackTrace(), 4), new StackTracePrinter(uiThread.getStackTrace(), 4));

                // drop the pending UI task
                uiThreadHandler.removeCallbacks(uiTask);
                lockObject.blocked = false;
                runInternal(fn, fnExceptionClass, result, profiler);
              }
            } catch (InterruptedException e) {
              throw new RuntimeException("Posting message to ui thread was interrupted.", e);
            }
          } else {
            throw new RuntimeException("Posting message to ui thread failed.");
          }
        }
      }
    } finally{
      profiler.end();
    }
    if( result.exception != null ){
      throw result.exception;
    }
    return result.result;
  }

  /**
   * Any throwable that is an instance of fnExceptionClass is stored rather than thrown, so it can
   * cross back to the waiting thread; anything else is logged and thrown as a RuntimeException
   * from whichever thread ran fn. With RuntimeException.class, an IllegalStateException is stored
   * and rethrown unchanged, while a checked IOException is wrapped.
   */
  private static <ResultType, ExceptionType extends Throwable> void runInternal(SyncFunc<ResultType, ExceptionType> fn, Class<ExceptionType> fnExceptionClass, Result<ResultType, ExceptionType> result, Profiler profiler){
    profiler.begin("Run");
    try {
      result.result = fn.apply();
    }catch(Throwable e){
      if( fnExceptionClass.isInstance(e) ){
        result.exception = fnExceptionClass.cast(e);
      } else{
        logger.error("Encountered unexpected exception.", e);
        throw new RuntimeException("Unexpected exception", e);
      }
    }
    profiler.end();
  }

  private static class Result<ResultType, ExceptionType extends Throwable>{
    private ResultType result;
    private ExceptionType exception;
  }

  /**
   * blocked stays true until the posted task or, after a timeout, the caller takes fn. It is read
   * and written only while holding this object's monitor.
   */
  private static class Lock {
    private boolean blocked = true;
  }
}
