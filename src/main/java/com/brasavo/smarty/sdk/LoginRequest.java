/*
 * Callback for a login: success with a session id, or failure with an Error.
 */
package com.brasavo.smarty.sdk;

/**
 * A login's outcome.
 */
public class LoginRequest {
    public interface OnLoginListener {
        void onLoginSuccess(String sessionId);

        void onLoginFailed(Error error);
    }
}
