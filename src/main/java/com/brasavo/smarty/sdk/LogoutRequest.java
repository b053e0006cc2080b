/*
 * Callback for a logout, told whether it succeeded or failed.
 */
package com.brasavo.smarty.sdk;

/**
 * A logout's outcome.
 */
public class LogoutRequest {
    public interface OnLogoutListener {
        void onLogoutSuccess();

        void onLogoutFailed();
    }
}
