/*
 * Callback that forwards one Object after its two stored pointers, using the (long, long, Object)
 * native overload.
 */
package com.brasavo.smarty.sdk.internal.platformbridge.android.sdk;

public class DelegateCallbackO extends DelegateCallbackBase {
  DelegateCallbackO(long callbackFnPtr, long callbackPtr) {
    super(callbackFnPtr, callbackPtr);
  }

  public void call(Object arg0) {
    Delegate.call(getCallbackFnPtr(), getCallbackPtr(), arg0);
  }
}
