/*
 * Presents a source PendingResult as a result of another type, converting values with the supplied
 * Converter. State queries, cancel and cancel-listener registration pass straight to the source.
 * The constructor installs its own finish listener on the source, which converts a successful
 * value, or passes the error with a null value, to whatever listener is set on this wrapper.
 */
package com.brasavo.smarty.sdk.pendingresult;

import com.brasavo.smarty.sdk.Error;

public class PendingResultConverter<SrcResultType, DstResultType> implements PendingResult<DstResultType> {
  private PendingResult<SrcResultType> result;
  private OnFinishListener<DstResultType> onFinishListener;
  private Converter<SrcResultType, DstResultType> converter;

  public PendingResultConverter(PendingResult<SrcResultType> result, Converter<SrcResultType, DstResultType> converter){
    super();

    this.result = result;
    this.converter = converter;

    // A finish event that arrives while no listener is set here is dropped; it is not kept for a
    // listener set later.
    this.result.setOnFinishListener(new OnFinishListener<SrcResultType>() {
      @Override
      public void onFinish(SrcResultType result, Error error) {
        if( error == null ){
          if( onFinishListener != null ){
            onFinishListener.onFinish(PendingResultConverter.this.converter.convert(result), null);
          }
        }else{
          if( onFinishListener != null ){
            onFinishListener.onFinish(null, error);
          }
        }
      }
    });
  }

  @Override
  public boolean isDone() {
    return result.isDone();
  }

  @Override
  public boolean isCancelled() {
    return result.isCancelled();
  }

  @Override
  public void cancel() {
    result.cancel();
  }

  @Override
  public DstResultType getResult() {
    // The conversion runs again on every call with no caching, and the converter receives whatever
    // the source returns, null included.
    return converter.convert(result.getResult());
  }

  @Override
  public Error getError() {
    return result.getError();
  }

  @Override
  public OnFinishListener<DstResultType> getOnFinishListener() {
    return onFinishListener;
  }

  @Override
  public void setOnFinishListener(OnFinishListener<DstResultType> onFinishListener) {
    this.onFinishListener = onFinishListener;
  }

  @Override
  public void setOnCancelListener(OnCancelListener listener) {
    result.setOnCancelListener(listener);
  }

  @Override
  public OnCancelListener getOnCancelListener() {
    return null;
  }

  public interface Converter<SrcResultType, DstResultType>{
    DstResultType convert(SrcResultType result);
  }
}
