/*
 * Callback that forwards two Objects after its stored pointers, using the (long, long, Object,
 * Object) native overload.
 */
package com.brasavo.smarty.sdk.internal.platformbridge.android.sdk;

public class DelegateCallbackOO extends DelegateCallbackBase {
  DelegateCallbackOO(long callbackFnPtr, long callbackPtr) {
    super(callbackFnPtr, callbackPtr);
  }

  public void call(Object arg0, Object arg1) {
    Delegate.call(getCallbackFnPtr(), getCallbackPtr(), arg0, arg1);
  }
}
