/*
 * Wraps one SmartFox client. It connects to the host and port chosen from the settings, tracks the
 * connected, authenticated and logging-in flags, and fans events out to the connection and
 * authentication listeners. Each SmartFox event is reposted to the main looper before handleEvent
 * runs, so the flags and the request map change on that thread. Extension requests carry a growing
 * requestId. An answer matching a pending id completes that result, and any other answer goes as a
 * push to the game or invitation manager. A successful connection or any change of the autologin
 * vote retries autologin.
 */
package com.brasavo.smarty.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.brasavo.smarty.sdk.internal.utils.Listeners;
import com.brasavo.smarty.sdk.pendingresult.PendingResult;
import com.brasavo.smarty.sdk.pendingresult.PendingResultConverter;
import com.brasavo.smarty.sdk.pendingresult.PendingResultImpl;
import com.brasavo.smarty.sdk.internal.utils.UnanimousVoting;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.requests.ExtensionRequest;

/**
 * The SDK's connection to the game server, through the SmartFox client. The server is the one the
 * settings name for the environment. Server events are handled on the main thread, where every
 * listener is called. Once connected, Smarty logs in by itself while every autologin voter agrees:
 * with the credentials that last logged in, else as a guest.
 */
public class Smarty {
    private static final Logger logger = LoggerFactory.getLogger(Smarty.class);
    private static final String PREFERENCES = "smarty";
    /**
     * Keys under which the last successful login with a non-empty name is saved in the private
     * "smarty" preferences; autologin reads them back.
     */
    private static final String PREF_USER_NAME = "userName";
    private static final String PREF_PASSWORD = "password";

    private final SharedPreferences preferences;
    private final String host;
    private final int port;
    private final String zoneName;
    private final SmartFox smartFox = new SmartFox();
    /**
     * Main-looper handler. SmartFox events and early request failures are posted through it, so
     * they reach listeners and results on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Listeners<ConnectionListener> connectionListeners = new Listeners<>(this);
    private final Listeners<AuthenticationListener> authenticationListeners = new Listeners<>(this);
    private final UnanimousVoting autologinVoting = new UnanimousVoting();
    private final UserAccountManager userAccountManager = new UserAccountManager(this);
    private final UserManager userManager = new UserManager(this);
    private final MatchHistoryManager matchHistoryManager = new MatchHistoryManager(this);
    private final BuddyManager buddyManager = new BuddyManager(this);
    private final LeaderboardManager leaderboardManager = new LeaderboardManager(this);
    private final GameManager gameManager = new GameManager(this);
    private final InvitationManager invitationManager;
    /**
     * Pending extension requests by requestId. An entry is removed when its answer arrives, or
     * failed with a connection error when the connection is lost.
     */
    private final Map<Integer, PendingResultImpl<SFSObject>> requests = new HashMap<>();
    /**
     * Ids start at 1 and grow by one per request sent, for the life of this object and across
     * reconnects.
     */
    private int lastRequestId;

    private boolean connected;
    private boolean authenticated;
    private User mySelf;
    /**
     * Set while a login awaits LOGIN or LOGIN_ERROR. It keeps autologin from sending a second
     * login meanwhile.
     */
    private boolean loggingIn;
    /**
     * Credentials of the login in flight. onLogin saves them to preferences on success, unless the
     * name is empty.
     */
    private String loginUserName;
    private String loginPassword;
    /**
     * One-shot callbacks for the pending login and logout. Each is cleared before it is called.
     */
    private LoginRequest.OnLoginListener loginListener;
    private LogoutRequest.OnLogoutListener logoutListener;

    Smarty(Application application, int environment) {
        preferences = application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        invitationManager = new InvitationManager(this, application);
        // Each settings entry is "host:port", and environment indexes the array; an entry "x:9933"
        // gives port 9933. An index out of range, or an entry without a colon, throws here.
        String[] server = application.getResources().getStringArray(R.array.smarty__settings__servers)[environment].split(":");
        host = server[0];
        port = Integer.parseInt(server[1]);
        zoneName = application.getString(R.string.smarty__settings__zone);
        // One listener serves all six event types and only reposts the event. So handleEvent runs
        // on the main looper, whatever thread SmartFox dispatches from.
        IEventListener onMainThread = new IEventListener() {
            @Override
            public void dispatch(final BaseEvent event) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleEvent(event);
                    }
                });
            }
        };
        for (String type : new String[] {SFSEvent.CONNECTION, SFSEvent.CONNECTION_LOST, SFSEvent.LOGIN, SFSEvent.LOGIN_ERROR, SFSEvent.LOGOUT, SFSEvent.EXTENSION_RESPONSE}) {
            smartFox.addEventListener(type, onMainThread);
        }
        // autologin checks the vote result itself, so a change to false sends nothing.
        autologinVoting.addListener(new UnanimousVoting.Listener() {
            @Override
            public void onResultChange(UnanimousVoting voting, boolean result) {
                autologin();
            }
        });
    }

    /**
     * Only opens the connection; the outcome arrives later as a CONNECTION event.
     */
    void start() {
        logger.info("Connecting to {}:{}", host, port);
        smartFox.connect(host, port);
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    /** The logged-in player, or the last one while nobody is; null before the first login. */
    public User getMySelf() {
        return mySelf;
    }

    public String getZoneName() {
        return zoneName;
    }

    public UnanimousVoting getAutologinVoting() {
        return autologinVoting;
    }

    public UserAccountManager getUserAccountManager() {
        return userAccountManager;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public MatchHistoryManager getMatchHistoryManager() {
        return matchHistoryManager;
    }

    public BuddyManager getBuddyManager() {
        return buddyManager;
    }

    public LeaderboardManager getLeaderboardManager() {
        return leaderboardManager;
    }

    public GameManager getGameManager() {
        return gameManager;
    }

    public InvitationManager getInvitationManager() {
        return invitationManager;
    }

    public void addConnectionListener(ConnectionListener listener) {
        connectionListeners.addListener(listener);
    }

    public void removeConnectionListener(ConnectionListener listener) {
        connectionListeners.removeListener(listener);
    }

    public void addAuthenticationListener(AuthenticationListener listener) {
        authenticationListeners.addListener(listener);
    }

    public void removeAuthenticationListener(AuthenticationListener listener) {
        authenticationListeners.removeListener(listener);
    }

    public boolean containsAuthenticationListener(AuthenticationListener listener) {
        return authenticationListeners.containsListener(listener);
    }

    /**
     * Without a connection it fails at once, on the caller's thread. Otherwise it records the
     * attempt so the LOGIN or LOGIN_ERROR event can finish it. A second call before the answer
     * replaces the stored credentials and listener.
     */
    void login(String userName, String password, String zone, LoginRequest.OnLoginListener listener) {
        if (!connected) {
            if (listener != null) listener.onLoginFailed(Error.createConnectionError());
            return;
        }
        loggingIn = true;
        loginUserName = userName;
        loginPassword = password;
        loginListener = listener;
        smartFox.send(new sfs2x.client.requests.LoginRequest(userName, password, zone));
    }

    /**
     * With no connection or no login it reports success at once. Otherwise the listener waits for
     * the LOGOUT event.
     */
    void logout(LogoutRequest.OnLogoutListener listener) {
        if (!connected || !authenticated) {
            listener.onLogoutSuccess();
            return;
        }
        logoutListener = listener;
        smartFox.send(new sfs2x.client.requests.LogoutRequest());
    }

    /**
     * Sends cmd to the server's extension; the answer completes the result on the main thread,
     * converted. Without a connection or a login it fails at once.
     */
    <T> PendingResult<T> request(String cmd, SFSObject params, PendingResultConverter.Converter<SFSObject, T> converter) {
        final PendingResultImpl<SFSObject> pending = new PendingResultImpl<>();
        PendingResult<T> result = new PendingResultConverter<>(pending, converter);
        if (!connected || !authenticated) {
            // Connected but not logged in gives an authentication error; not connected gives a
            // connection error.
            final Error error = connected ? Error.createAuthenticationError() : Error.createConnectionError();
            // Posting the failure means the result completes after this method returns, on the
            // main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pending.finish(null, error);
                }
            });
            return result;
        }
        // onExtensionResponse matches answers by the "requestId" in the answer. The params object
        // passed in is changed to carry it.
        int requestId = ++lastRequestId;
        params.putInt("requestId", requestId);
        requests.put(requestId, pending);
        smartFox.send(new ExtensionRequest(cmd, params));
        return result;
    }

    /** request with the answer as the server gives it. */
    PendingResult<SFSObject> request(String cmd, SFSObject params) {
        return request(cmd, params, new PendingResultConverter.Converter<SFSObject, SFSObject>() {
            @Override
            public SFSObject convert(SFSObject answer) {
                return answer;
            }
        });
    }

    private void onExtensionResponse(BaseEvent event) {
        SFSObject answer = (SFSObject) event.getArguments().get("params");
        // An answer with no requestId, or with an id no longer pending, is treated as a push under
        // its cmd.
        PendingResultImpl<SFSObject> pending = answer.containsKey("requestId") ? requests.remove(answer.getInt("requestId")) : null;
        if (pending == null) {
            onPush((String) event.getArguments().get("cmd"), answer);
        } else if (answer.containsKey("errorCode")) {
            // The server's short errorCode and its errorMessage build the Error. Without
            // errorCode, the whole answer is the result.
            pending.finish(null, Error.createSmartFoxError(answer.getShort("errorCode"), answer.getUtfString("errorMessage")));
        } else {
            pending.finish(answer, null);
        }
    }

    /** What the server sends unasked. */
    private void onPush(String cmd, SFSObject message) {
        if ("game.start".equals(cmd)) {
            gameManager.onGameStart(message);
        } else if ("invitation".equals(cmd)) {
            invitationManager.onInvitation(message);
        } else if ("invitation.end".equals(cmd)) {
            invitationManager.onInvitationEnd(message);
        } else {
            logger.debug("Unexpected message {}: {}", cmd, message);
        }
    }

    private void autologin() {
        // All four must hold: connected, not logged in, no login in flight, and a unanimous vote.
        // Stored credentials default to empty strings, and no listener is passed, so only
        // authentication listeners hear the outcome.
        if (connected && !authenticated && !loggingIn && autologinVoting.getResult()) {
            logger.info("Autologin");
            login(preferences.getString(PREF_USER_NAME, ""), preferences.getString(PREF_PASSWORD, ""), zoneName, null);
        }
    }

    private void handleEvent(BaseEvent event) {
        logger.debug("Event {}", event);
        switch (event.getType()) {
            case SFSEvent.CONNECTION:
                // success is compared with Boolean.TRUE, so a missing or non-Boolean value counts
                // as a failed connection (code 1).
                connected = Boolean.TRUE.equals(event.getArguments().get("success"));
                notifyConnection(connected ? 0 : 1);
                // On a failed connection the connected check inside autologin stops it.
                autologin();
                break;
            case SFSEvent.CONNECTION_LOST:
                // Every request in flight fails with a connection error before the map is cleared,
                // so none is left waiting. mySelf is kept.
                for (PendingResultImpl<SFSObject> pending : requests.values()) {
                    pending.finish(null, Error.createConnectionError());
                }
                requests.clear();
                connected = false;
                authenticated = false;
                // Cleared so that autologin can run again after a reconnect.
                loggingIn = false;
                notifyConnection(2);
                break;
            case SFSEvent.LOGIN:
                onLogin(event);
                break;
            case SFSEvent.LOGIN_ERROR:
                loggingIn = false;
                // The errorCode argument is cast to Short. The listener is detached before it is
                // called, so a login started from inside it keeps its own listener.
                Error error = Error.createSmartFoxError((Short) event.getArguments().get("errorCode"), (String) event.getArguments().get("errorMessage"));
                LoginRequest.OnLoginListener failed = loginListener;
                loginListener = null;
                if (failed != null) failed.onLoginFailed(error);
                notifyAuthentication(error, false);
                break;
            case SFSEvent.EXTENSION_RESPONSE:
                onExtensionResponse(event);
                break;
            case SFSEvent.LOGOUT:
                // connected stays true. Autologin is not retried here; it next runs on a vote
                // change or a new connection.
                authenticated = false;
                LogoutRequest.OnLogoutListener loggedOut = logoutListener;
                logoutListener = null;
                if (loggedOut != null) loggedOut.onLogoutSuccess();
                notifyAuthentication(null, false);
                break;
        }
    }

    private void onLogin(BaseEvent event) {
        loggingIn = false;
        sfs2x.client.entities.User user = (sfs2x.client.entities.User) event.getArguments().get("user");
        SFSObject data = (SFSObject) event.getArguments().get("data");
        // mySelf is set before authenticated turns true, so readers that check isAuthenticated
        // find a player. Its profile comes from the login data's displayName and avatar.
        mySelf = new User(user.getId(), user.getName(), new UserProfile(data.getUtfString("displayName"), data.getUtfString("avatar")), true);
        authenticated = true;
        // An empty name leaves the stored credentials as they were, so a later autologin reuses
        // the last named account.
        if (!loginUserName.isEmpty()) {
            preferences.edit().putString(PREF_USER_NAME, loginUserName).putString(PREF_PASSWORD, loginPassword).apply();
        }
        LoginRequest.OnLoginListener succeeded = loginListener;
        loginListener = null;
        // The caller's listener gets the sessionId from the login data before the authentication
        // listeners are told.
        if (succeeded != null) succeeded.onLoginSuccess(data.getUtfString("sessionId"));
        notifyAuthentication(null, true);
    }

    /** 0: connected, 1: connection failed, 2: connection lost. */
    private void notifyConnection(final int what) {
        connectionListeners.notifyListeners(new Listeners.Notifier<ConnectionListener>() {
            @Override
            public void notify(ConnectionListener listener) {
                // 0 calls onConnection and 1 calls onConnectionFailed; any other value, which is 2
                // here, calls onConnectionLost.
                if (what == 0) listener.onConnection(Smarty.this);
                else if (what == 1) listener.onConnectionFailed(Smarty.this);
                else listener.onConnectionLost(Smarty.this);
            }
        });
    }

    /** An error: login error; else login or logout. */
    private void notifyAuthentication(final Error error, final boolean login) {
        authenticationListeners.notifyListeners(new Listeners.Notifier<AuthenticationListener>() {
            @Override
            public void notify(AuthenticationListener listener) {
                // A non-null error always means onLoginError, whatever the login flag says.
                if (error != null) listener.onLoginError(Smarty.this, error);
                else if (login) listener.onLogin(Smarty.this);
                else listener.onLogout(Smarty.this);
            }
        });
    }
}
