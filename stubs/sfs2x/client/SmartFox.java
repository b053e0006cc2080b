// Stand-in for the SmartFox client API's client (the API is not served): connects in-process to
// the game server stand-in found at the given address and delivers its events on one event
// thread, as the real client delivers them from its network thread.
package sfs2x.client;

import com.brasavo.smarty.server.GameServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.entities.User;
import sfs2x.client.requests.IRequest;

public class SmartFox {
    private final Map<String, List<IEventListener>> listeners = new ConcurrentHashMap<>();
    private final ExecutorService eventThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "SmartFox events");
        thread.setDaemon(true);
        return thread;
    });
    private volatile GameServer.Session session;
    private volatile User mySelf;

    public void addEventListener(String type, IEventListener listener) {
        listeners.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void connect(String host, int port) {
        GameServer server = GameServer.at(host, port);
        if (server != null) {
            session = server.connect(this);
        }
        dispatchEvent(SFSEvent.CONNECTION, "success", server != null);
    }

    public boolean isConnected() {
        return session != null;
    }

    public void disconnect() {
        GameServer.Session closing = session;
        if (closing != null) {
            closing.close("manual");
        }
    }

    public void send(IRequest request) {
        GameServer.Session current = session;
        if (current == null) {
            throw new IllegalStateException("Not connected");
        }
        current.handle(request);
    }

    public User getMySelf() {
        return mySelf;
    }

    /** Called by the server: the session ended. */
    public void onSessionClosed(String reason) {
        session = null;
        mySelf = null;
        dispatchEvent(SFSEvent.CONNECTION_LOST, "reason", reason);
    }

    /** Called by the server: an event for this client, as key/value pairs. */
    public void dispatchEvent(final String type, Object... keysAndValues) {
        final Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        if (SFSEvent.LOGIN.equals(type)) mySelf = (User) arguments.get("user");
        if (SFSEvent.LOGOUT.equals(type)) mySelf = null;
        eventThread.execute(() -> {
            SFSEvent event = new SFSEvent(type, arguments);
            for (IEventListener listener : listeners.getOrDefault(type, new CopyOnWriteArrayList<>())) {
                listener.dispatch(event);
            }
        });
    }
}
