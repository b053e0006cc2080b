// Stand-in for the game's SmartFox server (a game's server is not rebuilt here): runs in-process,
// registered under a host and port that the SDK's settings name. Accounts: an unknown name
// registers with its password, a known name must give its password, an empty name logs in as a
// new guest. Extension commands answer from its accounts and recorded data: user search, the
// player's match history (newest first, paged) and buddy list, leaderboard summaries ranked from
// the scores recorded inside the period. Match making: lobbies with an id and a password for a
// number of players (joining with a wrong password, or a full or unknown lobby, fails); a full
// lobby becomes a game room whose id every member learns; invitations reach online invitees and
// end when declined or when their time runs out. Its seed (JSON) holds the users,
// matches and buddy lists a try starts with.
package com.brasavo.smarty.server;

import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import sfs2x.client.SmartFox;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.entities.User;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.IRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.LogoutRequest;

public class GameServer {
    public static final short ERROR_BAD_ZONE = 1;
    public static final short ERROR_WRONG_PASSWORD = 3;
    public static final short ERROR_UNKNOWN_COMMAND = 100;
    public static final short ERROR_NOT_LOGGED_IN = 101;
    public static final short ERROR_UNKNOWN_LEADERBOARD = 102;
    public static final short ERROR_UNKNOWN_LOBBY = 110;
    public static final short ERROR_WRONG_LOBBY_PASSWORD = 111;
    public static final short ERROR_LOBBY_FULL = 112;
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static final Map<String, GameServer> running = new ConcurrentHashMap<>();

    private final String address;
    private final String zone;
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final List<Session> sessions = new ArrayList<>();
    final List<Match> matches = new ArrayList<>();
    final Map<String, Map<String, Boolean>> buddies = new LinkedHashMap<>();
    final Map<String, Command> commands = new LinkedHashMap<>();
    final Map<String, Leaderboard> leaderboards = new LinkedHashMap<>();
    final Map<Integer, Lobby> lobbies = new LinkedHashMap<>();
    final Map<Integer, Session> invitations = new LinkedHashMap<>();
    final List<Account> playing = new ArrayList<>();
    private final java.util.concurrent.ScheduledExecutorService timer = java.util.concurrent.Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GameServer timer");
        thread.setDaemon(true);
        return thread;
    });
    private int lastRoomId;
    private int lastInvitationId;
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

    static class Match {
        final long date;
        final int duration;
        final List<Account> players = new ArrayList<>();
        final List<Integer> scores = new ArrayList<>();
        final List<Boolean> winners = new ArrayList<>();

        Match(long date, int duration) {
            this.date = date;
            this.duration = duration;
        }
    }

    static class Leaderboard {
        final String name;
        final List<Account> players = new ArrayList<>();
        final List<Long> scores = new ArrayList<>();
        final List<Long> dates = new ArrayList<>();

        Leaderboard(String name) {
            this.name = name;
        }
    }

    static class Lobby {
        final int id;
        final String password;
        final int numOfPlayers;
        final List<Session> members = new ArrayList<>();

        Lobby(int id, String password, int numOfPlayers) {
            this.id = id;
            this.password = password;
            this.numOfPlayers = numOfPlayers;
        }
    }

    /** An extension command: its answer to the logged-in player's request, or a refusal. */
    interface Command {
        SFSObject answer(Session session, SFSObject params) throws Refusal;
    }

    static class Refusal extends Exception {
        final short code;

        Refusal(short code, String message) {
            super(message);
            this.code = code;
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
        JSONArray matches = seed.optJSONArray("matches");
        for (int i = 0; matches != null && i < matches.length(); i++) {
            JSONObject recorded = matches.getJSONObject(i);
            Match match = new Match(recorded.getLong("date"), recorded.getInt("duration"));
            JSONArray players = recorded.getJSONArray("players");
            for (int j = 0; j < players.length(); j++) {
                JSONObject player = players.getJSONObject(j);
                match.players.add(server.accounts.get(player.getString("name")));
                match.scores.add(player.getInt("score"));
                match.winners.add(player.optBoolean("winner"));
            }
            server.matches.add(match);
        }
        JSONObject buddyLists = seed.optJSONObject("buddies");
        for (java.util.Iterator<String> owners = buddyLists == null ? null : buddyLists.keys(); owners != null && owners.hasNext(); ) {
            String owner = owners.next();
            JSONObject list = buddyLists.getJSONObject(owner);
            for (java.util.Iterator<String> names = list.keys(); names.hasNext(); ) {
                String name = names.next();
                server.buddiesOf(owner).put(name, list.getBoolean(name));
            }
        }
        JSONObject leaderboards = seed.optJSONObject("leaderboards");
        for (java.util.Iterator<String> ids = leaderboards == null ? null : leaderboards.keys(); ids != null && ids.hasNext(); ) {
            String id = ids.next();
            JSONObject recorded = leaderboards.getJSONObject(id);
            Leaderboard leaderboard = new Leaderboard(recorded.getString("name"));
            JSONArray scores = recorded.getJSONArray("scores");
            for (int i = 0; i < scores.length(); i++) {
                JSONObject score = scores.getJSONObject(i);
                leaderboard.players.add(server.accounts.get(score.getString("name")));
                leaderboard.scores.add(score.getLong("score"));
                leaderboard.dates.add(System.currentTimeMillis() - score.getLong("daysAgo") * DAY);
            }
            server.leaderboards.put(id, leaderboard);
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
        commands.put("users.find", this::findUsers);
        commands.put("matches.history", this::matchHistory);
        commands.put("buddies.list", this::buddyList);
        commands.put("leaderboards.summary", this::leaderboardSummary);
        commands.put("buddies.block", this::blockBuddy);
        commands.put("lobby.create", this::createLobby);
        commands.put("lobby.join", this::joinLobby);
        commands.put("lobby.leave", this::leaveLobby);
        commands.put("lobby.invite", this::invite);
        commands.put("invitation.decline", this::declineInvitation);
    }

    Map<String, Boolean> buddiesOf(String owner) {
        Map<String, Boolean> list = buddies.get(owner);
        if (list == null) {
            list = new LinkedHashMap<>();
            buddies.put(owner, list);
        }
        return list;
    }

    boolean isOnline(Account account) {
        for (Session session : sessions) {
            if (session.account == account) return true;
        }
        return false;
    }

    SFSObject userInfo(Account account) {
        SFSObject info = SFSObject.newInstance();
        info.putInt("id", account.id);
        info.putUtfString("name", account.name);
        info.putUtfString("displayName", account.displayName);
        if (account.avatar != null) info.putUtfString("avatar", account.avatar);
        info.putBool("online", isOnline(account));
        info.putUtfString("state", playing.contains(account) ? "PLAYING" : "AVAILABLE");
        return info;
    }

    /** Page (from 0) of the items: "items", "page", "totalPages". */
    static SFSObject page(List<SFSObject> items, SFSObject params) {
        int page = params.getInt("page");
        int perPage = params.getInt("perPage");
        SFSArray content = SFSArray.newInstance();
        for (int i = page * perPage; i < Math.min(items.size(), (page + 1) * perPage); i++) {
            content.addSFSObject(items.get(i));
        }
        SFSObject answer = SFSObject.newInstance();
        answer.putSFSArray("items", content);
        answer.putInt("page", page);
        answer.putInt("totalPages", (items.size() + perPage - 1) / perPage);
        return answer;
    }

    private SFSObject findUsers(Session session, SFSObject params) {
        String pattern = params.getUtfString("pattern").toLowerCase(Locale.ROOT);
        List<SFSObject> found = new ArrayList<>();
        for (Account account : accounts.values()) {
            if (account.name.toLowerCase(Locale.ROOT).contains(pattern) || account.displayName.toLowerCase(Locale.ROOT).contains(pattern)) {
                found.add(userInfo(account));
            }
        }
        return page(found, params);
    }

    private SFSObject matchHistory(Session session, SFSObject params) {
        List<Match> own = new ArrayList<>();
        for (Match match : matches) {
            if (match.players.contains(session.account)) own.add(match);
        }
        own.sort((a, b) -> Long.compare(b.date, a.date));
        List<SFSObject> records = new ArrayList<>();
        for (Match match : own) {
            SFSObject record = SFSObject.newInstance();
            record.putLong("date", match.date);
            record.putInt("duration", match.duration);
            SFSArray players = SFSArray.newInstance();
            for (int i = 0; i < match.players.size(); i++) {
                SFSObject player = SFSObject.newInstance();
                player.putSFSObject("user", userInfo(match.players.get(i)));
                player.putInt("score", match.scores.get(i));
                player.putBool("winner", match.winners.get(i));
                players.addSFSObject(player);
            }
            record.putSFSArray("players", players);
            records.add(record);
        }
        return page(records, params);
    }

    /** Each player's total inside the period, best first; the top entries and those around the named player. */
    private SFSObject leaderboardSummary(Session session, SFSObject params) throws Refusal {
        Leaderboard leaderboard = leaderboards.get(params.getUtfString("leaderboard"));
        if (leaderboard == null) {
            throw new Refusal(ERROR_UNKNOWN_LEADERBOARD, "Unknown leaderboard " + params.getUtfString("leaderboard"));
        }
        String period = params.getUtfString("period");
        long since = "WEEKLY".equals(period) ? System.currentTimeMillis() - 7 * DAY
                : "MONTHLY".equals(period) ? System.currentTimeMillis() - 30 * DAY : Long.MIN_VALUE;
        Map<Account, Long> totals = new LinkedHashMap<>();
        for (int i = 0; i < leaderboard.players.size(); i++) {
            if (leaderboard.dates.get(i) >= since) totals.merge(leaderboard.players.get(i), leaderboard.scores.get(i), Long::sum);
        }
        List<Map.Entry<Account, Long>> ranked = new ArrayList<>(totals.entrySet());
        ranked.sort((a, b) -> b.getValue().equals(a.getValue()) ? a.getKey().name.compareTo(b.getKey().name) : Long.compare(b.getValue(), a.getValue()));
        int own = -1;
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).getKey().name.equals(params.getUtfString("userName"))) own = i;
        }
        SFSArray entries = SFSArray.newInstance();
        for (int i = 0; i < ranked.size(); i++) {
            if (i < params.getInt("top") || (own >= 0 && Math.abs(i - own) <= params.getInt("around"))) {
                SFSObject entry = SFSObject.newInstance();
                entry.putInt("rank", i + 1);
                entry.putSFSObject("user", userInfo(ranked.get(i).getKey()));
                entry.putLong("score", ranked.get(i).getValue());
                entries.addSFSObject(entry);
            }
        }
        SFSObject answer = SFSObject.newInstance();
        answer.putUtfString("name", leaderboard.name);
        answer.putSFSArray("entries", entries);
        return answer;
    }

    private SFSObject blockBuddy(Session session, SFSObject params) {
        buddiesOf(session.account.name).put(params.getUtfString("name"), true);
        return SFSObject.newInstance();
    }

    private SFSObject lobbyAnswer(Lobby lobby) {
        SFSObject answer = SFSObject.newInstance();
        answer.putInt("lobbyId", lobby.id);
        answer.putUtfString("password", lobby.password);
        return answer;
    }

    private SFSObject createLobby(Session session, SFSObject params) {
        Lobby lobby = new Lobby(++lastRoomId, UUID.randomUUID().toString().substring(0, 8), params.getInt("numOfPlayers"));
        lobbies.put(lobby.id, lobby);
        lobby.members.add(session);
        return lobbyAnswer(lobby);
    }

    private SFSObject joinLobby(Session session, SFSObject params) throws Refusal {
        Lobby lobby = lobbies.get(params.getInt("lobbyId"));
        if (lobby == null) throw new Refusal(ERROR_UNKNOWN_LOBBY, "Unknown lobby " + params.getInt("lobbyId"));
        if (!lobby.password.equals(params.getUtfString("password"))) throw new Refusal(ERROR_WRONG_LOBBY_PASSWORD, "Wrong lobby password");
        if (lobby.members.size() >= lobby.numOfPlayers) throw new Refusal(ERROR_LOBBY_FULL, "Lobby is full");
        lobby.members.add(session);
        if (lobby.members.size() == lobby.numOfPlayers) {
            // queued after this join's own answer: each client receives its events in order
            timer.execute(() -> startGame(lobby));
        }
        return lobbyAnswer(lobby);
    }

    private synchronized void startGame(Lobby lobby) {
        lobbies.remove(lobby.id);
        SFSObject start = SFSObject.newInstance();
        start.putInt("lobbyId", lobby.id);
        start.putInt("gameRoomId", ++lastRoomId);
        for (Session member : lobby.members) {
            if (member.account != null) playing.add(member.account);
            member.client.dispatchEvent(SFSEvent.EXTENSION_RESPONSE, "cmd", "game.start", "params", start);
        }
    }

    private SFSObject leaveLobby(Session session, SFSObject params) {
        Lobby lobby = lobbies.get(params.getInt("lobbyId"));
        if (lobby != null) {
            lobby.members.remove(session);
            if (lobby.members.isEmpty()) lobbies.remove(lobby.id);
        }
        return SFSObject.newInstance();
    }

    private SFSObject invite(Session session, SFSObject params) throws Refusal {
        Lobby lobby = lobbies.get(params.getInt("lobbyId"));
        if (lobby == null) throw new Refusal(ERROR_UNKNOWN_LOBBY, "Unknown lobby " + params.getInt("lobbyId"));
        SFSArray userIds = params.getSFSArray("userIds");
        for (int i = 0; i < userIds.size(); i++) {
            for (Session invitee : new ArrayList<>(sessions)) {
                if (invitee.account != null && invitee.account.id == userIds.getInt(i)) {
                    final int invitationId = ++lastInvitationId;
                    invitations.put(invitationId, invitee);
                    SFSObject invitation = lobbyAnswer(lobby);
                    invitation.putInt("invitationId", invitationId);
                    invitation.putSFSObject("inviter", userInfo(session.account));
                    invitation.putInt("seconds", params.getInt("seconds"));
                    invitee.client.dispatchEvent(SFSEvent.EXTENSION_RESPONSE, "cmd", "invitation", "params", invitation);
                    timer.schedule(() -> endInvitation(invitationId), params.getInt("seconds"), java.util.concurrent.TimeUnit.SECONDS);
                }
            }
        }
        return SFSObject.newInstance();
    }

    private synchronized void endInvitation(int invitationId) {
        Session invitee = invitations.remove(invitationId);
        if (invitee != null) {
            SFSObject ended = SFSObject.newInstance();
            ended.putInt("invitationId", invitationId);
            invitee.client.dispatchEvent(SFSEvent.EXTENSION_RESPONSE, "cmd", "invitation.end", "params", ended);
        }
    }

    private SFSObject declineInvitation(Session session, SFSObject params) {
        invitations.remove(params.getInt("invitationId"));
        return SFSObject.newInstance();
    }

    private SFSObject buddyList(Session session, SFSObject params) {
        SFSArray items = SFSArray.newInstance();
        for (Map.Entry<String, Boolean> entry : buddiesOf(session.account.name).entrySet()) {
            SFSObject buddy = userInfo(accounts.get(entry.getKey()));
            buddy.putBool("blocked", entry.getValue());
            items.addSFSObject(buddy);
        }
        SFSObject answer = SFSObject.newInstance();
        answer.putSFSArray("items", items);
        return answer;
    }

    /** Stops the server: every client loses its connection. */
    public void stop() {
        running.remove(address, this);
        timer.shutdownNow();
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
                for (Lobby lobby : lobbies.values()) {
                    lobby.members.remove(this);
                }
            }
            client.onSessionClosed(reason);
        }

        public void handle(IRequest request) {
            synchronized (GameServer.this) {
                if (request instanceof LoginRequest) {
                    login((LoginRequest) request);
                } else if (request instanceof ExtensionRequest) {
                    extension((ExtensionRequest) request);
                } else if (request instanceof LogoutRequest) {
                    account = null;
                    client.dispatchEvent(SFSEvent.LOGOUT);
                }
            }
        }

        private void extension(ExtensionRequest request) {
            SFSObject answer;
            try {
                Command command = commands.get(request.extCmd);
                if (account == null) throw new Refusal(ERROR_NOT_LOGGED_IN, "Not logged in");
                if (command == null) throw new Refusal(ERROR_UNKNOWN_COMMAND, "Unknown command " + request.extCmd);
                answer = command.answer(this, request.params);
            } catch (Refusal refusal) {
                answer = SFSObject.newInstance();
                answer.putShort("errorCode", refusal.code);
                answer.putUtfString("errorMessage", refusal.getMessage());
            }
            answer.putInt("requestId", request.params.getInt("requestId"));
            client.dispatchEvent(SFSEvent.EXTENSION_RESPONSE, "cmd", request.extCmd, "params", answer);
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
