/*
 * Adapts a DelegateCallbackOO to the finish-listener interface, passing the result object and
 * error straight to the delegate. The call goes through the shared Sync's run, so it stays on the
 * thread that delivered the finish event, and it is timed with a Profiler that is detailed only
 * when trace logging is enabled. Equality and hashing depend only on the numeric handle supplied
 * at construction.
 */
package com.brasavo.smarty.sdk.pendingresult;

import com.brasavo.smarty.sdk.Error;
import com.brasavo.smarty.sdk.internal.platformbridge.android.sdk.DelegateCallbackOO;
import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PendingResultOnFinishListenerOnFinish implements PendingResult.OnFinishListener {
  /**
   * The logger is named after the finish-listener interface rather than this class.
   */
  public final static Logger logger = LoggerFactory.getLogger(PendingResult.OnFinishListener.class);

  private long hashCode;
  private DelegateCallbackOO delegate;
  public PendingResultOnFinishListenerOnFinish(long hashCode, DelegateCallbackOO delegate) {
    this.hashCode = hashCode;
    this.delegate = delegate;
  }

  @Override
  public int hashCode() {
    // Narrowing keeps only the low 32 bits, so a handle of 4294967298 hashes to 2, while equals
    // still compares all 64 bits.
    return (int) hashCode;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    PendingResultOnFinishListenerOnFinish other = (PendingResultOnFinishListenerOnFinish) obj;
    if (hashCode != other.hashCode)
      return false;
    return true;
  }

  @Override
  public void onFinish(final Object result, final Error error) {
    final PendingResultOnFinishListenerOnFinish self = this;
    Profiler profiler = new Profiler("PendingResultOnFinishListenerOnFinish.onFinish", logger.isTraceEnabled());
    // The delegate runs inline on the current thread; if it throws a RuntimeException, run
    // rethrows it and the profiler log below is not reached.
    SyncProvider.getInstance().getSync()
            .run(new SyncFunc<Void, RuntimeException>() {
              @Override
              public Void apply() throws RuntimeException {
                self.delegate.call(result, error);
                return null;
              }
            }, RuntimeException.class, profiler);
    profiler.log(logger);
  }

  public DelegateCallbackOO getDelegate() {
    return delegate;
  }
}
