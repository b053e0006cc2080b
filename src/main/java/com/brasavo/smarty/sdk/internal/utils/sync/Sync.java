package com.brasavo.smarty.sdk.internal.utils.sync;

import com.brasavo.smarty.sdk.internal.utils.Profiler;

/**
 * Runs a SyncFunc and hands back its result or its declared exception. runOnUIThread runs fn on
 * the Android main thread. run runs it on the calling thread. Both block until fn has finished.
 */
public interface Sync {
    /**
     * Execute function in UI thread and return result. Caller thread will block until the result is calculated.
     *
     * @param fn                function to execute
     * @param fnExceptionClass  class of exception that function might return
     * @param profiler          logger profiler
     * @param <ResultType>      type of returned result
     * @param <ExceptionType>   type of exception
     * @return                  returned value - if type is Void it returns null only
     * @throws ExceptionType    if exception passed by fn function
     */
    <ResultType, ExceptionType extends Throwable> ResultType runOnUIThread(SyncFunc<ResultType, ExceptionType> fn, Class<ExceptionType> fnExceptionClass, Profiler profiler) throws ExceptionType;
    <ResultType, ExceptionType extends Throwable> ResultType run(SyncFunc<ResultType, ExceptionType> fn, Class<ExceptionType> fnExceptionClass, Profiler profiler) throws ExceptionType;
}
