/*
 * Maps each kind of Error to a localized string; server errors show their own message except code
 * 3, which has its own text, and any unknown id falls to the internal text.
 */
package com.brasavo.smarty.sdk;

import android.content.Context;

/**
 * Turns an Error into the text a player reads.
 */
public class ErrorPrinter {
    /** The server's code for a known name with another password. */
    static final short SERVER_WRONG_PASSWORD = 3;

    private final Context context;

    public ErrorPrinter(Context context) {
        this.context = context;
    }

    public String print(Error error) {
        switch (error.getId()) {
            case Error.CONNECTION:
                return context.getString(R.string.smarty__error__connection);
            case Error.AUTHENTICATION:
                return context.getString(R.string.smarty__error__authentication);
            case Error.SMARTFOX:
                // The null check comes first because the Short is unboxed for the comparison.
                if (error.getCode() != null && error.getCode() == SERVER_WRONG_PASSWORD) {
                    return context.getString(R.string.smarty__error__wrong_password);
                }
                // The server's message is formatted into the generic server text.
                return context.getString(R.string.smarty__error__server, error.getMessage());
            default:
                return context.getString(R.string.smarty__error__internal);
        }
    }
}
