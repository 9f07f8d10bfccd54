// Stand-in for the app's cloud (test/run-time only): the socket.io push channel. netty-socketio
// serves Engine.IO v3 long-polling on a second loopback port; the HTTP server forwards its
// /socket.io/ requests here, so the app reaches it through the one base URL.
package standin.cloud;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.MultiTypeArgs;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class PushChannel {

    private static final Set<String> HOP_HEADERS =
            Set.of("host", "content-length", "connection", "transfer-encoding", "upgrade", "keep-alive");

    private final SocketIOServer server;
    private final int port;
    /** Socket session -> user id, set by an acknowledged "hand". */
    private final Map<UUID, Integer> users = new ConcurrentHashMap<>();

    PushChannel(Store store) throws IOException {
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setTransports(Transport.POLLING);
        // socket.io-client 1.0.0 polls with OkHttp's default 10 s read timeout; the client's ping
        // every pingInterval releases the held poll, so the interval must stay below that.
        config.setPingInterval(5000);
        config.setPingTimeout(10000);
        server = new SocketIOServer(config);
        // "hand"(userId, token): ack 0 and the user's pushes go to this socket; a wrong token is
        // acked with 104 and told at once that the account is invalid (key 1004).
        server.addMultiTypeEventListener("hand", (SocketIOClient client, MultiTypeArgs args, AckRequest ack) -> {
            Integer userId = args.get(0);
            String token = args.get(1);
            boolean valid;
            synchronized (store) {
                valid = store.auth(String.valueOf(userId), token) != null;
            }
            if (valid) {
                users.put(client.getSessionId(), userId);
            } else {
                client.sendEvent("ixvizo", message(1004, "{}"));
            }
            if (ack.isAckRequested()) ack.sendAckData(valid ? 0 : 104);
        }, Integer.class, String.class);
        server.addMultiTypeEventListener("unhand", (SocketIOClient client, MultiTypeArgs args, AckRequest ack) -> {
            users.remove(client.getSessionId());
            if (ack.isAckRequested()) ack.sendAckData(0);
        }, Integer.class, String.class);
        server.addDisconnectListener(client -> users.remove(client.getSessionId()));
        server.start();
    }

    /** Emits "ixvizo" with the JSON text {key, content} to every socket handed for the user. */
    void push(int userId, int key, String contentJson) {
        String message = message(key, contentJson);
        for (Map.Entry<UUID, Integer> e : users.entrySet()) {
            SocketIOClient client = server.getClient(e.getKey());
            if (e.getValue() == userId && client != null) client.sendEvent("ixvizo", message);
        }
    }

    private static String message(int key, String contentJson) {
        JsonElement content = Call.parse(contentJson);
        return Call.obj("key", key, "content", content == null ? new JsonObject() : content).toString();
    }

    /** Forwards one long-polling request; a websocket upgrade gets a plain 400. */
    void forward(HttpExchange ex, String path) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if ("websocket".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Upgrade"))
                || query != null && query.contains("transport=websocket")) {
            byte[] text = "websocket is not served here; use polling".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(400, text.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(text);
            }
            return;
        }
        URL target = new URL("http://127.0.0.1:" + port + path + (query == null ? "" : "?" + query));
        HttpURLConnection conn = (HttpURLConnection) target.openConnection();
        conn.setRequestMethod(ex.getRequestMethod());
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(120000); // a poll is held until data or the next ping
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            if (HOP_HEADERS.contains(h.getKey().toLowerCase())) continue;
            for (String v : h.getValue()) conn.addRequestProperty(h.getKey(), v);
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        if (body.length > 0) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
        }
        int code = conn.getResponseCode();
        byte[] reply;
        try (InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream()) {
            reply = in == null ? new byte[0] : in.readAllBytes();
        }
        for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
            if (h.getKey() == null || HOP_HEADERS.contains(h.getKey().toLowerCase())) continue;
            ex.getResponseHeaders().put(h.getKey(), h.getValue());
        }
        ex.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    /** netty's graceful stop takes about 4 s; it runs in the background (ports are never reused). */
    void close() {
        Thread stop = new Thread(server::stop, "standin-cloud-stop");
        stop.setDaemon(true);
        stop.start();
    }
}
