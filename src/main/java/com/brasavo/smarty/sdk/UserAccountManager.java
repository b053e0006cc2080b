package com.brasavo.smarty.sdk;

/**
 * Logs the player in and out.
 */
public class UserAccountManager {
    private final Smarty smarty;

    UserAccountManager(Smarty smarty) {
        this.smarty = smarty;
    }

    /**
     * An unknown name registers with the password; an empty name logs in as a guest.
     */
    public void login(String userName, String password, String zoneName, LoginRequest.OnLoginListener listener) {
        smarty.login(userName, password, zoneName, listener);
    }

    /**
     * Succeeds at once when nobody is logged in.
     */
    public void logout(LogoutRequest.OnLogoutListener listener) {
        smarty.logout(listener);
    }
}
