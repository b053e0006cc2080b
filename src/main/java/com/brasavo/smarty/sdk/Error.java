/*
 * The id tells which of four kinds an Error is; only server errors carry a code and message, the
 * other factories leave both null. The private constructor means each Error comes from one of the
 * four factories.
 */
package com.brasavo.smarty.sdk;

/**
 * Why a request failed: no connection, not logged in, an internal fault, or the server's error
 * (its code and message).
 */
public class Error {
    public static final String CONNECTION = "connection";
    public static final String AUTHENTICATION = "authentication";
    public static final String INTERNAL = "internal";
    public static final String SMARTFOX = "smartfox";

    private final String id;
    /**
     * Boxed so null can mean no code.
     */
    private final Short code;
    private final String message;

    private Error(String id, Short code, String message) {
        this.id = id;
        this.code = code;
        this.message = message;
    }

    public static Error createConnectionError() {
        return new Error(CONNECTION, null, null);
    }

    public static Error createAuthenticationError() {
        return new Error(AUTHENTICATION, null, null);
    }

    public static Error createInternalError() {
        return new Error(INTERNAL, null, null);
    }

    public static Error createSmartFoxError(Short code, String message) {
        return new Error(SMARTFOX, code, message);
    }

    public String getId() {
        return id;
    }

    public Short getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // E.g. "Error(smartfox, 3, text)" for a server error and "Error(connection)" for the
        // others.
        return "Error(" + id + (code != null ? ", " + code + ", " + message : "") + ")";
    }
}
