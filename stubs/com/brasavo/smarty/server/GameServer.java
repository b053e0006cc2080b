// Stand-in for the game's SmartFox server (a game's server is not rebuilt here): runs in-process,
// registered under a host and port that the SDK's settings name. Accounts: an unknown name
// registers with its password, a known name must give its password, an empty name logs in as a
// new guest. Its seed (JSON) holds the users a try starts with.
package com.brasavo.smarty.server;

import com.smartfoxserver.v2.entities.data.SFSObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import sfs2x.client.SmartFox;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.entities.User;
import sfs2x.client.requests.IRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.LogoutRequest;

public class GameServer {
    public static final short ERROR_BAD_ZONE = 1;
    public static final short ERROR_WRONG_PASSWORD = 3;

    private static final Map<String, GameServer> running = new ConcurrentHashMap<>();

    private final String address;
    private final String zone;
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final List<Session> sessions = new ArrayList<>();
    private int lastUserId;
    private int guests;

    static class Account {
        final int id;
        final String name;
        final String password;
        final String displayName;
        final String avatar;

        Account(int id, String name, String password, String displayName, String avatar) {
            this.id = id;
            this.name = name;
            this.password = password;
            this.displayName = displayName;
            this.avatar = avatar;
        }
    }

    /** Starts a server for the zone at host:port with the users of the seed. */
    public static GameServer start(String host, int port, String zone, JSONObject seed) throws JSONException {
        GameServer server = new GameServer(host + ":" + port, zone);
        JSONArray users = seed.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            server.register(user.getString("name"), user.getString("password"), user.getString("displayName"), user.optString("avatar", null));
        }
        running.put(server.address, server);
        return server;
    }

    public static GameServer at(String host, int port) {
        return running.get(host + ":" + port);
    }

    private GameServer(String address, String zone) {
        this.address = address;
        this.zone = zone;
    }

    /** Stops the server: every client loses its connection. */
    public void stop() {
        running.remove(address, this);
        for (Session session : new ArrayList<>(sessions)) {
            session.close("server stopped");
        }
    }

    private Account register(String name, String password, String displayName, String avatar) {
        Account account = new Account(++lastUserId, name, password, displayName, avatar);
        accounts.put(name, account);
        return account;
    }

    public synchronized Session connect(SmartFox client) {
        Session session = new Session(client);
        sessions.add(session);
        return session;
    }

    /** One client's connection. */
    public class Session {
        final SmartFox client;
        Account account;

        Session(SmartFox client) {
            this.client = client;
        }

        public void close(String reason) {
            synchronized (GameServer.this) {
                if (!sessions.remove(this)) return;
                account = null;
            }
            client.onSessionClosed(reason);
        }

        public void handle(IRequest request) {
            synchronized (GameServer.this) {
                if (request instanceof LoginRequest) {
                    login((LoginRequest) request);
                } else if (request instanceof LogoutRequest) {
                    account = null;
                    client.dispatchEvent(SFSEvent.LOGOUT);
                }
            }
        }

        private void login(LoginRequest request) {
            if (!zone.equals(request.zoneName)) {
                client.dispatchEvent(SFSEvent.LOGIN_ERROR, "errorCode", ERROR_BAD_ZONE, "errorMessage", "Zone " + request.zoneName + " does not exist");
                return;
            }
            Account found;
            if (request.userName.isEmpty()) {
                int id = ++lastUserId;
                found = new Account(id, "guest" + id, "", "Guest " + ++guests, null);
            } else {
                found = accounts.get(request.userName);
                if (found == null) {
                    found = register(request.userName, request.password, request.userName, null);
                } else if (!found.password.equals(request.password)) {
                    client.dispatchEvent(SFSEvent.LOGIN_ERROR, "errorCode", ERROR_WRONG_PASSWORD, "errorMessage", "Wrong password for " + request.userName);
                    return;
                }
            }
            account = found;
            SFSObject data = SFSObject.newInstance();
            data.putUtfString("sessionId", UUID.randomUUID().toString());
            data.putUtfString("displayName", found.displayName);
            if (found.avatar != null) data.putUtfString("avatar", found.avatar);
            client.dispatchEvent(SFSEvent.LOGIN, "user", new User(found.id, found.name), "data", data);
        }
    }
}
