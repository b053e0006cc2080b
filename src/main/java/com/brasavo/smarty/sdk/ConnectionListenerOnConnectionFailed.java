/*
 * Wraps one callback object as a connection listener that receives the Smarty instance only when a
 * connection attempt fails, leaving success and loss events unhandled. Identity comes from the
 * long passed to the constructor: hashing and equality both use it, so wrappers built with the
 * same value are treated as one listener.
 */
package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.internal.platformbridge.android.sdk.DelegateCallbackO;
import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connection listener that forwards only onConnectionFailed events to a delegate.
 * Instances are identified by the given hash code.
 */
public class ConnectionListenerOnConnectionFailed implements ConnectionListener
{
	/**
	 * Shared with the other listener variants because it is keyed on the interface class.
	 */
	public static final Logger logger = LoggerFactory.getLogger(ConnectionListener.class);

	private DelegateCallbackO delegate;
	private long hashCode;

	public ConnectionListenerOnConnectionFailed(long hashCode, DelegateCallbackO delegate)
	{
        this.hashCode = hashCode;
		this.delegate = delegate;
	}

    @Override
    public int hashCode() {
        // Narrowing to int drops the high 32 bits, e.g. 4294967298L becomes 2; equality still
        // checks the full long, so equal objects always hash alike.
        return (int)hashCode;
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        // The exact-class check keeps this wrapper distinct from a success- or lost-event wrapper
        // carrying the same identifier.
        if (o == null || getClass() != o.getClass()) return false;

		ConnectionListenerOnConnectionFailed that = (ConnectionListenerOnConnectionFailed)o;

        return this.hashCode == that.hashCode;

    }

	public void onConnectionFailed(
			final Smarty smarty
	) {
		Profiler profiler = new Profiler("ConnectionListenerOnConnectionFailed.onConnectionFailed", logger.isTraceEnabled());

		SyncProvider.getInstance().getSync().run(
				new SyncFunc<Void, RuntimeException>() {
					@Override
					public Void apply() {

						delegate.call(
								smarty
						);
						return null;
					}
				},
				RuntimeException.class,
				profiler
		);

		// Runs after the delegate call completes, using the trace flag captured at profiler
		// construction.
		profiler.log(logger);
	}

	public void onConnection(
		Smarty smarty
	) {
		// only onConnectionFailed is forwarded to the delegate
	}

	public void onConnectionLost(
		Smarty smarty
	) {
		// only onConnectionFailed is forwarded to the delegate
	}

	public DelegateCallbackO getDelegate()
	{
		return delegate;
	}
}
