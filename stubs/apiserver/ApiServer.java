// Stand-in for the app's API server, which cannot be had: a small HTTP server on this machine that
// the JVM proxy settings point every API host at. It keeps users, Google account bindings and
// tickets in memory and takes locations, gateways, products, version, notice and FAQ text from
// server-data.json. Every user is free: it grants no VIP and refuses every payment.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiServer {
    public static final String DATA_FILE = "stubs/apiserver/server-data.json";
    // loginType of a user bound to a Google account (the app's Defaults.googleLoginType)
    private static final int LOGIN_BOUND = 1;
    // Size of the speed test block and of the update file
    public static final int BLOCK_SIZE = 256 * 1024;
    private static final String[] LOCATION_KEYS = {"location", "country", "name", "info", "locale"};
    private static final String[] FEEDBACK_KEYS = {"id", "isTicket", "fromUser", "content", "viewed", "createTimeMills"};

    private final HttpServer server;
    private final JSONObject data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JSONObject> users = new HashMap<>();
    // Google accounts by email, each with the signInPassword bound to it
    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, ApiError> failures = new HashMap<>();
    private int nextId = 1;
    // Each ticket: its own feedback keys, "owner", "log" and its "messages"
    public final List<JSONObject> tickets = new ArrayList<>();
    public final List<JSONObject> connectionLogs = Collections.synchronizedList(new ArrayList<JSONObject>());
    // The last request on each path
    public final Map<String, JSONObject> requests = Collections.synchronizedMap(new HashMap<String, JSONObject>());

    private ApiServer(JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start() throws IOException, JSONException {
        return new ApiServer(new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Points the JVM's HTTP proxy (which OkHttp follows) at the given local port. An empty
     * http.nonProxyHosts is the one value that keeps the JDK from bypassing localhost and 127.*.
     * OkHttp 2 tries a direct connection when the proxy fails; the SOCKS setting, a closed local
     * port, makes that direct try fail too. Names resolve from stubs/hosts (jdk.net.hosts.file,
     * set where the JVM starts), so no lookup leaves this machine either.
     */
    public static void useProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("socksProxyHost", "127.0.0.1");
        System.setProperty("socksProxyPort", "1");
    }

    /**
     * Makes every call on the path answer an error status with the message; null restores it.
     */
    public synchronized void fail(String path, String message) {
        fail(path, message, 1);
    }

    public synchronized void fail(String path, String message, int status) {
        if (message == null) failures.remove(path);
        else failures.put(path, new ApiError(message, status));
    }

    /**
     * Makes the host the location's only gateway.
     */
    public synchronized void setGateway(String location, String host) throws Exception {
        findLocation(location).put("gateways", new JSONArray().put(new JSONObject().put("host", host)));
    }

    public synchronized void setVersion(int version, String versionName) throws JSONException {
        data.getJSONObject("version").put("version", version).put("versionName", versionName);
    }

    /**
     * The notice location.json sends; null sends none.
     */
    public synchronized void setNotice(String notice) throws JSONException {
        data.put("notice", notice);
    }

    /**
     * Adds a message from support to the ticket, which then shows as not viewed.
     */
    public synchronized void addSupportReply(int ticketId, String content) throws JSONException {
        for (JSONObject ticket : tickets) {
            if (ticket.getInt("id") == ticketId) {
                ticket.getJSONArray("messages").put(message(false, content));
                ticket.put("viewed", false);
            }
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod())) {
                String updatePath = URI.create(data.getJSONObject("version").getString("url")).getPath();
                boolean found = path.equals("/api/speedTest.file") || path.equals(updatePath);
                send(exchange, found ? 200 : 404, new byte[found ? BLOCK_SIZE : 0]);
                return;
            }
            byte[] body = Base64.getMimeDecoder().decode(exchange.getRequestBody().readAllBytes());
            JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
            JSONObject answer = new JSONObject();
            try {
                JSONObject result = answer(request.getString("path"), request, exchange.getRemoteAddress().getAddress());
                if (result == null) {
                    send(exchange, 404, new byte[0]);
                    return;
                }
                answer.put("status", 0).put("data", result);
            } catch (ApiError e) {
                answer.put("status", e.status).put("msg", e.getMessage());
            }
            send(exchange, 200, Base64.getEncoder().encode(answer.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (JSONException | IllegalArgumentException e) {
            send(exchange, 400, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, JSONObject req, InetAddress caller) throws JSONException, ApiError {
        requests.put(path, req);
        if (failures.containsKey(path)) throw failures.get(path);
        if (path.equals("/api/register.json")) return register(req);

        JSONObject user = checkUser(req);
        if (path.equals("/api/faq.json")) return new JSONObject().put("content", data.getString("faq"));
        if (path.equals("/api/speedTestData.json")) return speedTestData();
        String username = user.getString("username");
        String email = req.optString("signInUsername");
        switch (path) {
            case "/api/location.json":
                return config(user, email, "fullAd", "topAd", "nativeAd", "splashTime", "checkingTime",
                        "products", "version", "notice").put("locations", locations());
            case "/api/acquire.json":
                // geo: the country the tunnel comes out in
                JSONObject location = findLocation(req.optString("location"));
                return new JSONObject().put("geo", location.getString("country"))
                        .put("userIp", caller.getHostAddress())
                        .put("gateways", location.getJSONArray("gateways"))
                        .put("relayGateways", data.getJSONArray("relayGateways"));
            case "/api/googleSignIn.json":
                // The sign-in stand-in's id token is "idtoken:<email>"
                String token = req.optString("idToken");
                if (!token.startsWith("idtoken:") || token.length() == 8) throw new ApiError("Invalid Google sign-in token");
                email = token.substring(8);
                if (!accounts.containsKey(email)) accounts.put(email, newPassword());
                return userData(user, email);
            case "/api/payment/applyGooglePayment.json":
                throw new ApiError("The purchase could not be verified with the store");
            case "/api/connectionLog.json":
                connectionLogs.add(req);
                System.out.println("connectionLog: user " + username + ", status " + req.optString("status")
                        + ", errorCode " + req.optString("errorCode") + ", ip " + req.optString("ip")
                        + ", userIp " + req.optString("userIp"));
                return userData(user, email);
            case "/api/ticket/listTicket.json":
                return ticketList(username);
            case "/api/ticket/new.json":
                JSONObject ticket = message(true, req.optString("content")).put("isTicket", true)
                        .put("owner", username).put("log", req.optString("log"));
                tickets.add(ticket.put("messages", new JSONArray().put(message(true, req.optString("content")))));
                return ticketList(username);
            case "/api/ticket/reply.json":
                ticket = findTicket(username, req);
                ticket.getJSONArray("messages").put(message(req.optBoolean("fromUser"), req.optString("content")));
                return new JSONObject().put("tickets", ticket.getJSONArray("messages"));
            case "/api/ticket/ticketDetail.json":
                return new JSONObject().put("tickets", findTicket(username, req).getJSONArray("messages"));
            case "/api/ticket/setViewed.json":
                findTicket(username, req).put("viewed", true);
                return userData(user, email);
        }
        return null;
    }

    private JSONObject register(JSONObject req) throws JSONException {
        String username = req.optString("username");
        while (username.isEmpty() || users.containsKey(username)) {
            username = "user" + (100000 + random.nextInt(900000));
        }
        JSONObject user = new JSONObject().put("username", username).put("password", newPassword())
                .put("channel", req.opt("channel")).put("alias", req.opt("alias")).put("vipType", 0);
        users.put(username, user);
        return config(user, "", "fullAd", "topAd", "nativeAd", "splashTime", "checkingTime", "products");
    }

    private JSONObject checkUser(JSONObject req) throws ApiError {
        JSONObject user = users.get(req.optString("username"));
        if (user == null || !user.optString("password").equals(req.optString("password"))) {
            throw new ApiError("Wrong username or password");
        }
        String email = req.optString("signInUsername");
        if (!email.isEmpty() && !req.optString("signInPassword").equals(accounts.get(email))) {
            throw new ApiError("Wrong Google account or password");
        }
        return user;
    }

    /**
     * The user as the app stores it, bound to the Google account when email is not empty.
     */
    private JSONObject userData(JSONObject user, String email) throws JSONException {
        JSONObject out = new JSONObject(user.toString());
        if (!email.isEmpty()) {
            out.put("signInUsername", email).put("signInPassword", accounts.get(email))
                    .put("email", email).put("loginType", LOGIN_BOUND);
        }
        return out;
    }

    private JSONObject config(JSONObject user, String email, String... keys) throws JSONException {
        return new JSONObject(data, keys).put("user", userData(user, email));
    }

    private JSONArray locations() throws JSONException {
        JSONArray all = data.getJSONArray("locations");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            out.put(new JSONObject(all.getJSONObject(i), LOCATION_KEYS));
        }
        return out;
    }

    private JSONObject findLocation(String code) throws JSONException, ApiError {
        JSONArray all = data.getJSONArray("locations");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("location").equals(code)) return all.getJSONObject(i);
        }
        throw new ApiError("Unknown location");
    }

    private JSONObject speedTestData() throws JSONException {
        JSONArray all = data.getJSONArray("locations");
        JSONArray items = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            items.put(new JSONObject().put("location", new JSONObject(all.getJSONObject(i), LOCATION_KEYS))
                    .put("gateways", all.getJSONObject(i).getJSONArray("gateways")));
        }
        return new JSONObject().put("speedTest", items);
    }

    private JSONObject ticketList(String username) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject ticket : tickets) {
            if (ticket.getString("owner").equals(username)) out.put(new JSONObject(ticket, FEEDBACK_KEYS));
        }
        return new JSONObject().put("tickets", out);
    }

    private JSONObject findTicket(String username, JSONObject req) throws JSONException, ApiError {
        for (JSONObject ticket : tickets) {
            if (ticket.getString("owner").equals(username) && req.optString("ticketId").equals(ticket.getString("id"))) {
                return ticket;
            }
        }
        throw new ApiError("No such ticket");
    }

    private JSONObject message(boolean fromUser, String content) throws JSONException {
        return new JSONObject().put("id", nextId++).put("fromUser", fromUser).put("content", content)
                .put("viewed", true).put("createTimeMills", System.currentTimeMillis());
    }

    private String newPassword() {
        return Long.toHexString(random.nextLong());
    }

    private static final class ApiError extends Exception {
        final int status;

        ApiError(String message) {
            this(message, 1);
        }

        ApiError(String message, int status) {
            super(message);
            this.status = status;
        }
    }
}
