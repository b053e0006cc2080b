/*
 * Adapts a DelegateCallbackOI to GameStartListener, keyed by a long supplied by the creator.
 * Equality and hash come only from that key, so two wrappers around different delegates with the
 * same key are equal. onGameStart forwards the sender and room id to the delegate through the sync
 * object's run, timed by a Profiler.
 */
package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.internal.platformbridge.android.sdk.DelegateCallbackOI;
import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GameStartListenerOnGameStart
    implements GameStartListener
{
    public final static Logger logger = LoggerFactory.getLogger(GameStartListener.class);

    private long hashCode;
    private DelegateCallbackOI delegate;

    public GameStartListenerOnGameStart(long hashCode, DelegateCallbackOI delegate)
    {
        this.hashCode = hashCode;
        this.delegate = delegate;
    }

    @Override
    public int hashCode()
    {
        // The cast keeps the low 32 bits, so 0x100000002 hashes to 2; equals still compares the
        // full long, so equal objects always share a hash.
        return (int)this.hashCode;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        GameStartListenerOnGameStart other = (GameStartListenerOnGameStart)obj;

        return this.hashCode == other.hashCode;
    }

    @Override
    public void onGameStart(final Object sender, final int gameRoomId)
    {
        Profiler profiler = new Profiler("GameStartListenerOnGameStart.onGameStart", logger.isTraceEnabled());

        SyncProvider.getInstance().getSync().run(new SyncFunc<Void, RuntimeException>()
        {
            @Override
            public Void apply() throws RuntimeException
            {
                delegate.call(sender, gameRoomId);
                return null;
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger);
    }

    public DelegateCallbackOI getDelegate()
    {
        return this.delegate;
    }
}
