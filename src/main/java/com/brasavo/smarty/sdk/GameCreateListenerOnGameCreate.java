/*
 * Adapts a GameCreateListener call to a DelegateCallbackOO: onGameCreate passes game and users
 * through the shared sync object's run method to delegate.call. A caller-supplied long id alone
 * drives hashCode and equals, so two adapters built with the same id count as one listener.
 */
package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.internal.platformbridge.android.sdk.DelegateCallbackOO;
import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GameCreateListenerOnGameCreate implements GameCreateListener {

	public static final Logger logger = LoggerFactory.getLogger(GameCreateListener.class);
	
	private long hashCode;
	private DelegateCallbackOO delegate;
	
	public GameCreateListenerOnGameCreate(long hashCode, DelegateCallbackOO delegate) {
		this.hashCode = hashCode;
		this.delegate = delegate;
	}
	
	
	@Override
	public int hashCode() {
		// The cast keeps the low 32 bits, e.g. id 0x100000005L hashes to 5. Ids differing only in
		// their high bits share a hash yet stay unequal in equals.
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
		// The getClass check above excludes subclasses, and the delegate is never compared.
		GameCreateListenerOnGameCreate other = (GameCreateListenerOnGameCreate)obj;
		if (this.hashCode != other.hashCode) {
			return false;
		}
		return true;
	}
	

	@Override
	public void onGameCreate(final Object game, final List users) {
		Profiler profiler = new Profiler("GameCreateListenerOnGameCreate.onGameCreate", logger.isTraceEnabled());
		SyncProvider.getInstance().getSync().run(new SyncFunc<Void,RuntimeException>() {
			@Override
			public Void apply() throws RuntimeException {
				delegate.call(game, users);
				return null;
			}
		}, RuntimeException.class, profiler);
		profiler.log(logger);
	}

	public DelegateCallbackOO getDelegate() {
		return delegate;
	}
}
