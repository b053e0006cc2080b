/*
 * Adapts a DelegateCallbackOO to Room.UserListener so that only user-enter events reach it, with
 * identity set by a long key given at construction.
 */
package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.internal.platformbridge.android.sdk.DelegateCallbackOO;
import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoomUserListenerOnUserEnterRoom implements Room.UserListener {

    public static final Logger logger
            = LoggerFactory.getLogger(Room.UserListener.class);

    /**
     * Identity key: equals compares it in full, while hashCode keeps only its low 32 bits, e.g.
     * 0x100000005L hashes to 5.
     */
    private long hashCode;

    private DelegateCallbackOO delegate;

    public RoomUserListenerOnUserEnterRoom(long hashCode, DelegateCallbackOO delegate) {
        this.hashCode = hashCode;
        this.delegate = delegate;
    }

    @Override
    public int hashCode() {
        return (int) hashCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so an exit listener holding the same key never equals
        // this one.
        if (o == null || getClass() != o.getClass()) return false;

        RoomUserListenerOnUserEnterRoom that = (RoomUserListenerOnUserEnterRoom) o;

        return hashCode == that.hashCode;
    }

    @Override
    public void onUserEnterRoom(final Room room, final User user) {
        final Profiler profiler = new Profiler("RoomUserListenerOnUserEnterRoom.onUserEnterRoom", logger.isTraceEnabled());

        // Uses run, not runOnUIThread, and passes room and user to the delegate; exit events are
        // ignored below.
        SyncProvider.getInstance().getSync().run(new SyncFunc<Void, RuntimeException>() {
            @Override public Void apply() throws RuntimeException {
                delegate.call(room, user);
                return null;
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger);
    }

    @Override
    public void onUserExitRoom(Room room, User user) {}

    public DelegateCallbackOO getDelegate() {
        return delegate;
    }
}
