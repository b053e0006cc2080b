/*
 * A no-argument function that returns a value and may throw one declared exception type.
 */
package com.brasavo.smarty.sdk.internal.utils.sync;

public interface SyncFunc<ResultType, ExceptionType extends Throwable> {
  ResultType apply() throws ExceptionType;
}
