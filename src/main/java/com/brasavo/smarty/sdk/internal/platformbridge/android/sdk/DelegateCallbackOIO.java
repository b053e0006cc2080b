/*
 * Callback that forwards an Object, an int and another Object after its stored pointers to the
 * matching native overload.
 */
package com.brasavo.smarty.sdk.internal.platformbridge.android.sdk;

public class DelegateCallbackOIO extends DelegateCallbackBase {
  DelegateCallbackOIO(long callbackFnPtr, long callbackPtr) {
    super(callbackFnPtr, callbackPtr);
  }

  public void call(Object arg0, int arg1, Object arg2) {
    Delegate.call(getCallbackFnPtr(), getCallbackPtr(), arg0, arg1, arg2);
  }
}
