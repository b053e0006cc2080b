/*
 * Adapts a DelegateCallbackOO to AuthenticationListener so that only a login error reaches it,
 * with both the Smarty instance and the Error passed through. The login and logout callbacks do
 * nothing. Equality and hashing follow the long key given to the constructor.
 */
package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.internal.platformbridge.android.sdk.DelegateCallbackOO;
import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthenticationListenerOnLoginError implements AuthenticationListener {

    public static final Logger logger = LoggerFactory.getLogger(AuthenticationListener.class);

    private long hashCode;
    private DelegateCallbackOO delegate;

    public AuthenticationListenerOnLoginError(long hashCode, DelegateCallbackOO delegate) {
        this.hashCode = hashCode;
        this.delegate = delegate;
    }

    @Override
    public int hashCode() {
        // The cast drops the upper 32 bits, so keys that differ only there hash alike but still
        // compare unequal.
        return (int) hashCode;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        AuthenticationListenerOnLoginError listener = (AuthenticationListenerOnLoginError) object;

        return hashCode == listener.hashCode;
    }

    /**
     * Error here resolves to the SDK's own Error type in this package, which shadows
     * java.lang.Error.
     */
    @Override
    public void onLoginError(final Smarty smarty, final Error error) {
        final Profiler profiler = new Profiler("AuthenticationListenerOnLoginError.onLoginError", logger.isTraceEnabled());

        // Both arguments are final so the anonymous SyncFunc can capture them; the call goes
        // through the sync object's run with the profiler, which is logged afterwards.
        SyncProvider.getInstance().getSync().run(new SyncFunc<Void, RuntimeException>() {
            @Override
            public Void apply() throws RuntimeException {
                delegate.call(smarty, error);

                return null;
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger);
    }

    @Override
    public void onLogin(Smarty smarty) {

    }

    @Override
    public void onLogout(Smarty smarty) {

    }

    public DelegateCallbackOO getDelegate() {
        return delegate;
    }
}
