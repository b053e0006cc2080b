/*
 * Holds a request's outcome, which managers fill in through finish. Only the first finish or
 * cancel has any effect, and each listener is called at most once, on the thread that triggered
 * it.
 */
package com.brasavo.smarty.sdk.pendingresult;

import com.brasavo.smarty.sdk.Error;

/**
 * The PendingResult that the SDK's managers complete when the server answers. After a cancel the
 * answer is dropped.
 */
public class PendingResultImpl<ResultType> implements PendingResult<ResultType> {
  private boolean done;
  private boolean cancelled;
  private ResultType result;
  private Error error;
  private OnFinishListener<ResultType> onFinishListener;
  private OnCancelListener onCancelListener;

  /**
   * The result is ignored once the request is done or cancelled, so a late answer after cancel
   * never reaches the listener. The listener runs synchronously on the caller's thread.
   */
  public void finish(ResultType result, Error error) {
    if (done || cancelled) return;
    this.done = true;
    this.result = result;
    this.error = error;
    if (onFinishListener != null) {
      onFinishListener.onFinish(result, error);
    }
  }

  @Override
  public boolean isDone() {
    return done;
  }

  @Override
  public boolean isCancelled() {
    return cancelled;
  }

  @Override
  public void cancel() {
    // Cancelling a finished request does nothing, so the cancel listener never follows a finish.
    if (done || cancelled) return;
    cancelled = true;
    if (onCancelListener != null) {
      onCancelListener.onCancel();
    }
  }

  @Override
  public ResultType getResult() {
    return result;
  }

  @Override
  public Error getError() {
    return error;
  }

  @Override
  public OnFinishListener<ResultType> getOnFinishListener() {
    return onFinishListener;
  }

  @Override
  public void setOnFinishListener(OnFinishListener<ResultType> listener) {
    // Only stores the listener; one set after finish is never called, and the caller must then
    // read getResult and getError.
    this.onFinishListener = listener;
  }

  @Override
  public void setOnCancelListener(OnCancelListener listener) {
    this.onCancelListener = listener;
  }

  @Override
  public OnCancelListener getOnCancelListener() {
    return onCancelListener;
  }
}
