/*
 * Adapts GameRoom.MessageListener to a DelegateCallbackOOO: each onMessage hands room, data and
 * sender to delegate.call through the shared sync object's run method. Equality and hashing use
 * only the long id supplied at construction, so adapters with equal ids count as the same listener
 * in hash-based collections.
 */
package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.internal.platformbridge.android.sdk.DelegateCallbackOOO;
import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GameRoomMessageListenerOnMessage implements GameRoom.MessageListener {

	public static final Logger logger = LoggerFactory.getLogger(GameRoom.MessageListener.class);
	
	private long hashCode;
	private DelegateCallbackOOO delegate;
	
	public GameRoomMessageListenerOnMessage(long hashCode, DelegateCallbackOOO delegate) {
		this.hashCode = hashCode;
		this.delegate = delegate;
	}
	
	
	@Override
	public int hashCode() {
		// The long id is narrowed to its low 32 bits, e.g. 0x300000009L gives 9.
		return (int)(this.hashCode);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Requiring the exact same class keeps this equals symmetric; the delegate plays no part.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		GameRoomMessageListenerOnMessage other = (GameRoomMessageListenerOnMessage)obj;
		if (this.hashCode != other.hashCode) {
			return false;
		}
		return true;
	}
	

	@Override
	public void onMessage(final GameRoom room, final Data data, final User sender) {
		Profiler profiler = new Profiler("GameRoomMessageListenerOnMessage.onMessage", logger.isTraceEnabled());
		SyncProvider.getInstance().getSync().run(new SyncFunc<Void,RuntimeException>() {
			@Override
			public Void apply() throws RuntimeException {
				delegate.call(room, data, sender);
				return null;
			}
		}, RuntimeException.class, profiler);
		profiler.log(logger);
	}

	public DelegateCallbackOOO getDelegate() {
		return delegate;
	}
}
