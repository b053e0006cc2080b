/*
 * Callback that forwards three Objects after its stored pointers to the five-argument native
 * overload with Object parameters.
 */
package com.brasavo.smarty.sdk.internal.platformbridge.android.sdk;

public class DelegateCallbackOOO extends DelegateCallbackBase {
  DelegateCallbackOOO(long callbackFnPtr, long callbackPtr) {
    super(callbackFnPtr, callbackPtr);
  }

  public void call(Object arg0, Object arg1, Object arg2) {
    Delegate.call(getCallbackFnPtr(), getCallbackPtr(), arg0, arg1, arg2);
  }
}
