/*
 * Adapts a DelegateCallbackO to AuthenticationListener so that only the logout event reaches it;
 * the login and login-error callbacks do nothing. It mirrors the login adapter, but because equals
 * requires the same runtime class, it never equals that adapter even when both hold the same key.
 */
package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.internal.platformbridge.android.sdk.DelegateCallbackO;
import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthenticationListenerOnLogout implements AuthenticationListener {

    public static final Logger logger = LoggerFactory.getLogger(AuthenticationListener.class);

    private long hashCode;
    private DelegateCallbackO delegate;

    public AuthenticationListenerOnLogout(long hashCode, DelegateCallbackO delegate) {
        this.hashCode = hashCode;
        this.delegate = delegate;
    }

    @Override
    public int hashCode() {
        return (int) hashCode;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        // Requires an exact class match, so a subclass or a sibling adapter with the same key is
        // never equal.
        if (object == null || getClass() != object.getClass()) return false;

        AuthenticationListenerOnLogout listener = (AuthenticationListenerOnLogout) object;

        return hashCode == listener.hashCode;
    }

    @Override
    public void onLoginError(Smarty smarty, Error error) {

    }

    @Override
    public void onLogin(Smarty smarty) {

    }

    @Override
    public void onLogout(final Smarty smarty) {
        // The profiler is named after this method and is told whether trace logging is enabled on
        // the shared logger.
        final Profiler profiler = new Profiler("AuthenticationListenerOnLogout.onLogout", logger.isTraceEnabled());

        SyncProvider.getInstance().getSync().run(new SyncFunc<Void, RuntimeException>() {
            @Override
            public Void apply() throws RuntimeException {
                delegate.call(smarty);

                return null;
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger);
    }

    /**
     * Returns the wrapped delegate as given to the constructor.
     */
    public DelegateCallbackO getDelegate() {
        return delegate;
    }
}
