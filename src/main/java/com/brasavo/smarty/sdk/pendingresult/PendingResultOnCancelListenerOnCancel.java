/*
 * Adapts a DelegateCallback to the cancel-listener interface. onCancel calls the delegate on the
 * current thread through the shared Sync, timing the call with a Profiler that is detailed only
 * when trace logging is on. Identity rests on the numeric handle given to the constructor, so two
 * wrappers with the same handle are equal whatever their delegates.
 */
package com.brasavo.smarty.sdk.pendingresult;

import com.brasavo.smarty.sdk.internal.platformbridge.android.sdk.DelegateCallback;
import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PendingResultOnCancelListenerOnCancel implements PendingResult.OnCancelListener {
    /**
     * The logger is named after the listener interface, not after this class.
     */
    public final static Logger logger = LoggerFactory.getLogger(PendingResult.OnCancelListener.class);

    private long hashCode;
    private DelegateCallback delegate;

    public PendingResultOnCancelListenerOnCancel(long hashCode, DelegateCallback delegate) {
        this.hashCode = hashCode;
        this.delegate = delegate;
    }

    @Override
    public int hashCode() {
        // The cast keeps the low 32 bits of the handle, so 4294967297 gives 1; equals compares the
        // full long, so equal objects still share a hash.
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
        PendingResultOnCancelListenerOnCancel other = (PendingResultOnCancelListenerOnCancel) obj;
        if (hashCode != other.hashCode)
            return false;
        return true;
    }

    @Override
    public void onCancel() {
        final PendingResultOnCancelListenerOnCancel self = this;
        Profiler profiler = new Profiler("PendingResultOnCancelListenerOnCancel.onCancel", logger.isTraceEnabled());
        // run, not runOnUIThread, keeps the delegate on the thread that called onCancel; a
        // RuntimeException from the delegate is rethrown by run and skips the profiler log.
        SyncProvider.getInstance().getSync().run(new SyncFunc<Void, RuntimeException>() {
            @Override
            public Void apply() throws RuntimeException {
                self.delegate.call();
                return null;
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger);
    }

    public DelegateCallback getDelegate() {
        return delegate;
    }
}
