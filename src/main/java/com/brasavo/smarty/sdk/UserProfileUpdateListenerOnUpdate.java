/*
 * Adapts a DelegateCallbackO to UserProfile.UpdateListener. Each onUpdate passes the updated
 * profile to the delegate through the sync object's run, timed by a Profiler. Equality and hashing
 * depend only on the long given at construction, never on the delegate.
 */
package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.internal.platformbridge.android.sdk.DelegateCallbackO;
import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserProfileUpdateListenerOnUpdate implements UserProfile.UpdateListener
{
  /** Logger */
  public static final Logger logger = LoggerFactory.getLogger(UserProfile.UpdateListener.class);

  private long hashCode;
  private DelegateCallbackO delegate;


  public UserProfileUpdateListenerOnUpdate(long hashCode, DelegateCallbackO delegate) {
    this.hashCode = hashCode;
    this.delegate = delegate;
  }

  /**
   * Returns the hash code passed in by the caller.
   */
  public int hashCode()
  {
    // The cast keeps only the low 32 bits, so distinct longs can share a hash code; for example,
    // 4294967301L becomes 5.
    return (int) hashCode;
  }

  public boolean equals(Object obj)
  {
    if (this == obj) return true;
    if ((obj == null) || (getClass() != obj.getClass())) {
      return false;
    }
    UserProfileUpdateListenerOnUpdate other = (UserProfileUpdateListenerOnUpdate)obj;
    // The full long is compared, so two listeners built with the same value are equal even if
    // their delegates differ.
    if (hashCode != other.hashCode)
      return false;
    return true;
  }

  @Override
  public void onUpdate(final UserProfile profile) {
    Profiler profiler = new Profiler("UserProfileUpdateListenerOnUpdate.onUpdate", logger.isTraceEnabled());

    SyncProvider.getInstance().getSync().run(new SyncFunc<Void, RuntimeException>() {
      @Override
      public Void apply() throws RuntimeException {
        delegate.call(profile);
        return null;
      }
    }, RuntimeException.class, profiler);

    profiler.log(logger);
  }

  public DelegateCallbackO getDelegate()
  {
    return delegate;
  }
}
