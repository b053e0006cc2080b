/*
 * Callback with no arguments that passes its two stored pointers to the two-long native call.
 */
package com.brasavo.smarty.sdk.internal.platformbridge.android.sdk;

public class DelegateCallback extends DelegateCallbackBase {
  DelegateCallback(long callbackFnPtr, long callbackPtr) {
    super(callbackFnPtr, callbackPtr);
  }

  public void call() {
    Delegate.call(getCallbackFnPtr(), getCallbackPtr());
  }
}
