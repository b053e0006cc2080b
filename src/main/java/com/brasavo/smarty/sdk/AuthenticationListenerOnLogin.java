/*
 * Adapts a DelegateCallbackO to AuthenticationListener so that only the login event reaches it;
 * the error and logout callbacks do nothing. Identity rests on the long key rather than on the
 * object, so two wrappers built with the same key are equal.
 */
package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.internal.platformbridge.android.sdk.DelegateCallbackO;
import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthenticationListenerOnLogin implements AuthenticationListener {

    /**
     * Named after the AuthenticationListener interface, so all three adapter classes log under the
     * same logger.
     */
    public static final Logger logger = LoggerFactory.getLogger(AuthenticationListener.class);

    private long hashCode;
    private DelegateCallbackO delegate;

    public AuthenticationListenerOnLogin(long hashCode, DelegateCallbackO delegate) {
        this.hashCode = hashCode;
        this.delegate = delegate;
    }

    @Override
    public int hashCode() {
        // Keeps the low 32 bits of the key; equals still compares the full long, so equal objects
        // always share a hash code.
        return (int) hashCode;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        AuthenticationListenerOnLogin listener = (AuthenticationListenerOnLogin) object;

        return hashCode == listener.hashCode;
    }

    @Override
    public void onLoginError(Smarty smarty, Error error) {

    }

    @Override
    public void onLogin(final Smarty smarty) {
        final Profiler profiler = new Profiler("AuthenticationListenerOnLogin.onLogin", logger.isTraceEnabled());

        // The delegate call runs inside the sync object's run, with RuntimeException.class as the
        // declared exception type and the profiler passed along; the profiler is logged only after
        // run returns.
        SyncProvider.getInstance().getSync().run(new SyncFunc<Void, RuntimeException>() {
            @Override
            public Void apply() throws RuntimeException {
                delegate.call(smarty);

                return null;
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger);
    }

    @Override
    public void onLogout(Smarty smarty) {

    }

    public DelegateCallbackO getDelegate() {
        return delegate;
    }
}
