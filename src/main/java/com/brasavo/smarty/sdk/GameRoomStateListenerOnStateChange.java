/*
 * Adapts a GameRoom state-change callback to a DelegateCallbackO. onStateChange hands the room to
 * delegate.call inside the shared sync object's run, and a Profiler times the call and logs it.
 * Identity rests only on the long key given at construction, not on the delegate.
 */
package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.internal.platformbridge.android.sdk.DelegateCallbackO;
import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GameRoomStateListenerOnStateChange implements GameRoom.StateListener {

    public final static Logger logger = LoggerFactory.getLogger(GameRoom.StateListener.class);

    private long hashCode;
    private DelegateCallbackO delegate;

    public GameRoomStateListenerOnStateChange(long hashCode, DelegateCallbackO delegate) {
        this.hashCode = hashCode;
        this.delegate = delegate;
    }

    /**
     * Narrows the long key to its low 32 bits, so 0x100000005L gives 5. Keys that differ only
     * above bit 31 share a hash, but equals still tells them apart.
     */
    @Override
    public int hashCode() {
        return (int) hashCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of the getClass check, subclasses never compare equal. Two wrappers with the
        // same key are equal even when their delegates differ.
        if (o == null || getClass() != o.getClass()) return false;

        GameRoomStateListenerOnStateChange that = (GameRoomStateListenerOnStateChange) o;

        return hashCode == that.hashCode;
    }

    @Override
    public void onStateChange(final GameRoom room) {
        Profiler profiler = new Profiler("GameRoomStateListenerOnStateChange.onStateChange", logger.isTraceEnabled());
        // Goes through run, whereas GameRoomSync uses runOnUIThread. The null from apply only
        // satisfies the Void type.
        SyncProvider.getInstance().getSync().run(new SyncFunc<Void, RuntimeException>() {
            @Override
            public Void apply() throws RuntimeException {
                delegate.call(room);
                return null;
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger);
    }

    public DelegateCallbackO getDelegate() { return delegate; }

}
