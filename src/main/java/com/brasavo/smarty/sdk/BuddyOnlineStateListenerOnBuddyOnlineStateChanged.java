/*
 * Adapts a DelegateCallbackO to Buddy.OnlineStateListener by forwarding each online-state change
 * to delegate.call through the shared sync object's run. Identity comes from a long key given at
 * construction, not from the delegate, so a listener can be matched against another wrapper built
 * with the same key.
 */
package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.internal.platformbridge.android.sdk.DelegateCallbackO;
import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BuddyOnlineStateListenerOnBuddyOnlineStateChanged implements Buddy.OnlineStateListener {
  public static final Logger logger = LoggerFactory.getLogger(Buddy.OnlineStateListener.class);
  private long hashCode;

  private DelegateCallbackO delegate;

  public BuddyOnlineStateListenerOnBuddyOnlineStateChanged(long hashCode, DelegateCallbackO delegate) {
   this.hashCode = hashCode;
   this.delegate = delegate;
  }

  @Override
  public int hashCode() {
   // Casting to int keeps the low 32 bits of the key, so 0x100000005L gives 5. Keys that differ
   // only in the high bits share a hash, but equals still tells them apart by the full long.
   return (int) hashCode;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    BuddyOnlineStateListenerOnBuddyOnlineStateChanged that = (BuddyOnlineStateListenerOnBuddyOnlineStateChanged) o;
    // Two wrappers are equal when their long keys match, even if they hold different delegates.
    return hashCode == that.hashCode;
  }

  @Override
  public void onBuddyOnlineStateChanged(final Buddy buddy) {
    Profiler profiler = new Profiler("BuddyOnlineStateListenerOnBuddyOnlineStateChanged.onBuddyOnlineStateChanged", logger.isTraceEnabled());
    // This uses run rather than runOnUIThread, which the BuddyManager wrappers use.
    SyncProvider.getInstance().getSync().run(new SyncFunc<Void, RuntimeException>() {
      @Override
      public Void apply() throws RuntimeException {
        delegate.call(buddy);
        return null;
      }
    }, RuntimeException.class, profiler);
    profiler.log(logger);
  }

  /**
   * The delegate is returned as stored, so a caller can reach the callback behind a registered
   * listener.
   */
  public DelegateCallbackO getDelegate() {
    return delegate;
  }
}
