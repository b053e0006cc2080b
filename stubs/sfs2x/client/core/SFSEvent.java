// Stand-in for the SmartFox client API's event types (the API is not served), those the SDK uses.
package sfs2x.client.core;

import java.util.Map;

public class SFSEvent extends BaseEvent {
    public static final String CONNECTION = "connection";
    public static final String CONNECTION_LOST = "connectionLost";
    public static final String LOGIN = "login";
    public static final String LOGIN_ERROR = "loginError";
    public static final String LOGOUT = "logout";
    public static final String EXTENSION_RESPONSE = "extensionResponse";

    public SFSEvent(String type, Map<String, Object> arguments) {
        super(type, arguments);
    }
}
