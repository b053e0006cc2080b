package com.brasavo.smarty.sdk.pendingresult;

import com.brasavo.smarty.sdk.Error;

/**
 * The result of a server request that finishes later: a result or an error, unless it is cancelled
 * first. Listeners are called on the main thread.
 */
public interface PendingResult<ResultType> {
  boolean isDone();

  boolean isCancelled();

  void cancel();

  ResultType getResult();

  Error getError();

  OnFinishListener<ResultType> getOnFinishListener();

  /** The listener is called when the request finishes; set it before then. */
  void setOnFinishListener(OnFinishListener<ResultType> listener);

  void setOnCancelListener(OnCancelListener listener);

  OnCancelListener getOnCancelListener();

  interface OnFinishListener<ResultType> {
    /** error is null on success. */
    void onFinish(ResultType result, Error error);
  }

  interface OnCancelListener {
    void onCancel();
  }
}
