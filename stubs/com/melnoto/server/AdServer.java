// Stand-in for the RTB ad server (an ad service is not rebuilt here): an HTTP server on loopback
// that answers a bid request for a placement it serves with a creative naming the placement and
// size, priced 25% over the bid floor (0.50 without one); an unknown placement gets no bid (204),
// a request it cannot read gets 400.
package com.melnoto.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Starts listening as soon as it is constructed. Every body sent to /bid that parses as JSON is
 * added to received before the placement check, so requests that get 204 or fail later with 400
 * are kept too. A body that is not JSON is never recorded. stop closes without waiting.
 */
public class AdServer {
    private final HttpServer server;
    private final Set<Integer> placements;
    public final List<JSONObject> received = Collections.synchronizedList(new ArrayList<JSONObject>());

    /** Serves the given placement ids on 127.0.0.1:port, path /bid. */
    public AdServer(int port, Set<Integer> placements) throws IOException {
        this.placements = placements;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/bid", this::answer);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            received.add(request);
            JSONObject imp = request.getJSONArray("imp").getJSONObject(0);
            int placement = Integer.parseInt(imp.getString("tagid"));
            if (!placements.contains(placement)) {
                reply(exchange, 204, "");
                return;
            }
            JSONObject banner = imp.optJSONObject("banner");
            String format = banner == null ? "fullscreen" : banner.getInt("w") + "x" + banner.getInt("h");
            double price = Math.round((imp.has("bidfloor") ? imp.getDouble("bidfloor") * 1.25 : 0.5) * 100) / 100.0;
            String adm = "<html><body><a href=\"https://ads.invalid/click/" + placement + "\">Ad for placement "
                + placement + " (" + format + ")" + (request.optInt("test") == 1 ? " [test]" : "")
                + "</a><img src=\"https://ads.invalid/won?price=${AUCTION_PRICE}\"/></body></html>";
            JSONObject bid = new JSONObject().put("impid", imp.getString("id")).put("price", price).put("adm", adm);
            reply(exchange, 200, new JSONObject().put("id", request.getString("id"))
                .put("seatbid", new JSONArray().put(new JSONObject().put("bid", new JSONArray().put(bid)))).toString());
        } catch (JSONException | NumberFormatException e) {
            reply(exchange, 400, "Bad bid request: " + e.getMessage());
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
