/*
 * Adapts a GameJoinListener call to a DelegateCallbackOIO: onGameJoin forwards room, the int
 * result and the error string through the shared sync object's run method to delegate.call. The
 * long id given at construction alone decides hashCode and equals.
 */
package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.internal.platformbridge.android.sdk.DelegateCallbackOIO;
import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GameJoinListenerOnGameJoin implements GameJoinListener {

	public static final Logger logger = LoggerFactory.getLogger(GameJoinListener.class);
	
	private long hashCode;
	private DelegateCallbackOIO delegate;
	
	public GameJoinListenerOnGameJoin(long hashCode, DelegateCallbackOIO delegate) {
		this.hashCode = hashCode;
		this.delegate = delegate;
	}
	
	
	@Override
	public int hashCode() {
		// Narrowing to int drops the high 32 bits, so ids 7 and 0x200000007L collide on hash while
		// equals still tells them apart.
		return (int)(this.hashCode);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		GameJoinListenerOnGameJoin other = (GameJoinListenerOnGameJoin)obj;
		if (this.hashCode != other.hashCode) {
			return false;
		}
		return true;
	}
	

	@Override
	public void onGameJoin(final Object room, final int result, final String error) {
		Profiler profiler = new Profiler("GameJoinListenerOnGameJoin.onGameJoin", logger.isTraceEnabled());
		// Uses run rather than runOnUIThread; logging follows only once run returns.
		SyncProvider.getInstance().getSync().run(new SyncFunc<Void,RuntimeException>() {
			@Override
			public Void apply() throws RuntimeException {
				delegate.call(room, result, error);
				return null;
			}
		}, RuntimeException.class, profiler);
		profiler.log(logger);
	}

	public DelegateCallbackOIO getDelegate() {
		return delegate;
	}
}
