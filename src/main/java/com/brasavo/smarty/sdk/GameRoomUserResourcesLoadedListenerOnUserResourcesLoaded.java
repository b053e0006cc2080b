/*
 * Adapts a GameRoom user-resources-loaded callback to a DelegateCallbackOO. onUserResourcesLoaded
 * passes both the room and the user to delegate.call inside the sync object's run, and a Profiler
 * times and logs the call. Equality and hash rest only on the long key from the constructor.
 */
package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.internal.platformbridge.android.sdk.DelegateCallbackOO;
import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GameRoomUserResourcesLoadedListenerOnUserResourcesLoaded implements GameRoom.UserResourcesLoadedListener {

    public final static Logger logger = LoggerFactory.getLogger(GameRoom.UserResourcesLoadedListener.class);

    private long hashCode;
    private DelegateCallbackOO delegate;

    public GameRoomUserResourcesLoadedListenerOnUserResourcesLoaded(long hashCode, DelegateCallbackOO delegate) {
        this.hashCode = hashCode;
        this.delegate = delegate;
    }

    /**
     * Keeps the low 32 bits of the key, so 0x100000005L and 5L hash alike. equals compares the
     * full long, so the two are still unequal.
     */
    @Override
    public int hashCode() {
        return (int) hashCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass test means a subclass instance is never equal, even with the same key.
        // Delegates are not compared.
        if (o == null || getClass() != o.getClass()) return false;

        GameRoomUserResourcesLoadedListenerOnUserResourcesLoaded that = (GameRoomUserResourcesLoadedListenerOnUserResourcesLoaded) o;

        return hashCode == that.hashCode;
    }

    @Override
    public void onUserResourcesLoaded(final GameRoom room, final User user) {
        Profiler profiler = new Profiler("GameRoomUserResourcesLoadedListenerOnUserResourcesLoaded.onUserResourcesLoaded", logger.isTraceEnabled());
        // room and user are captured as final parameters and passed to the delegate in that order.
        // This uses run rather than runOnUIThread.
        SyncProvider.getInstance().getSync().run(new SyncFunc<Void, RuntimeException>() {
            @Override
            public Void apply() throws RuntimeException {
                delegate.call(room, user);
                return null;
            }
        }, RuntimeException.class, profiler);
        profiler.log(logger);
    }

    /**
     * Returns the stored delegate itself. The field is set only in the constructor.
     */
    public DelegateCallbackOO getDelegate() { return delegate; }
}
