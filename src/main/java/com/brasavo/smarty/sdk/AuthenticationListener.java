package com.brasavo.smarty.sdk;

/**
 * Hears about logins and logouts, on the main thread.
 */
public interface AuthenticationListener {
    void onLogin(Smarty smarty);

    void onLoginError(Smarty smarty, Error error);

    void onLogout(Smarty smarty);
}
