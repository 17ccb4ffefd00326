/*
 * Stand-in for the card server, which can't be had here: in memory, on the JDK's HTTP server,
 * with only the endpoints that the app calls. The app reaches it unchanged through the JVM's
 * http.proxyHost/http.proxyPort settings pointing at it on 127.0.0.1.
 */
package cardserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CardServer {
    private static final String PREFIX = "/production/slim";
    private static final String[] CARD_FIELDS = {"nickname", "country", "state", "city", "latitude",
            "longitude", "frequency", "modulation", "category", "duplex", "channel", "tone", "title",
            "description", "tags", "streamurl"};
    private static final Pattern AUTH = Pattern.compile("hmac (.*):([0-9a-f]*)");
    private static final Pattern ROUTE = Pattern.compile("(\\D*?)/?(\\d+)?");

    /** Accounts by name: {"id", "hash"} */
    public final Map<String, JSONObject> accounts = new HashMap<>();
    /** Cards by id, with the keys that /cards answers */
    public final Map<Integer, JSONObject> cards = new LinkedHashMap<>();
    /** Delete request reasons by card id */
    public final Map<Integer, String> deleteRequests = new HashMap<>();
    /** Favorites by id: {"id", "card_id", "user_id"} */
    public final Map<Integer, JSONObject> favorites = new LinkedHashMap<>();
    /** Comments by card id: [{"nickname", "comment"}] */
    public final Map<Integer, JSONArray> comments = new HashMap<>();

    private final HttpServer server;
    private int nextId = 1;

    /**
     * Starts on the given port of 127.0.0.1 (0 takes a free one) with the shared account
     */
    public CardServer(int port, String defaultUser, String defaultPassword) throws Exception {
        accounts.put(defaultUser, new JSONObject().put("id", nextId++).put("hash", hex(
                MessageDigest.getInstance("SHA-256").digest(defaultPassword.getBytes(StandardCharsets.UTF_8)))));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Adds the cards of a JSON array file, each with the keys of /cards but its id
     */
    public void loadCards(String file) throws Exception {
        JSONArray list = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        for (int i = 0; i < list.length(); i++) {
            JSONObject card = list.getJSONObject(i);
            synchronized (this) {
                cards.put(nextId, card.put("id", nextId++));
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code;
        String answer = "";
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            path = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path;
            String method = exchange.getRequestMethod();
            synchronized (this) {
                String user = signer(exchange.getRequestHeaders().getFirst("Authenticate"), method + path);
                if (user == null) {
                    code = 401;
                } else {
                    Object result = route(method, path, user, body.isEmpty() ? new JSONObject() : new JSONObject(body));
                    code = result instanceof Integer ? (Integer) result : 200;
                    answer = result instanceof Integer ? "" : result.toString();
                }
            }
        } catch (JSONException e) {
            code = 400;
        } catch (Exception e) {
            code = 500;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The account name whose key signs the request, or null
     */
    private String signer(String header, String message) throws Exception {
        Matcher m = header == null ? null : AUTH.matcher(header);
        if (m == null || !m.matches() || !accounts.containsKey(m.group(1))) {
            return null;
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(accounts.get(m.group(1)).getString("hash").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String expected = hex(mac.doFinal(message.getBytes(StandardCharsets.UTF_8)));
        return MessageDigest.isEqual(expected.getBytes(), m.group(2).getBytes()) ? m.group(1) : null;
    }

    /**
     * Answers an Integer status with no body, or a JSON value with 200
     */
    private Object route(String method, String path, String user, JSONObject body) throws JSONException {
        Matcher m = ROUTE.matcher(path);
        if (!m.matches()) {
            return 404;
        }
        String route = method + m.group(1);
        int id = m.group(2) == null ? -1 : Integer.parseInt(m.group(2));
        int userId = accounts.get(user).getInt("id");
        JSONObject card = cards.get(id);
        switch (route) {
            case "GET/login":
                return new JSONObject().put("id", String.valueOf(userId));
            case "POST/login/account/create": {
                String name = body.getString("userName");
                if (accounts.containsKey(name)) {
                    return 409;
                }
                accounts.put(name, new JSONObject().put("id", nextId++).put("hash", body.getString("password")));
                return new JSONObject();
            }
            case "GET/cards":
                return new JSONArray(cards.values());
            case "POST/new/card": {
                JSONObject added = copyFields(body, new JSONObject())
                        .put("id", nextId).put("user_id", String.valueOf(userId))
                        .put("add_date_time", now()).put("heard_date_time", "");
                cards.put(nextId++, added);
                return new JSONObject().put("id", added.getInt("id"));
            }
            case "GET/user/favorites": {
                JSONArray own = new JSONArray();
                for (JSONObject favorite : favorites.values()) {
                    if (favorite.getInt("user_id") == userId) {
                        own.put(new JSONObject().put("id", favorite.getString("id")).put("card_id", favorite.getString("card_id")));
                    }
                }
                return own;
            }
            case "GET/user/favorite/delete": {
                JSONObject favorite = favorites.get(id);
                if (favorite == null || favorite.getInt("user_id") != userId) {
                    return 404;
                }
                favorites.remove(id);
                return new JSONObject();
            }
        }
        if (card == null) {
            return 404;
        }
        switch (route) {
            case "POST/update/card":
            case "POST/user/deleteRequest":
                if (!card.getString("user_id").equals(String.valueOf(userId))) {
                    return 403;
                }
                if (route.equals("POST/update/card")) {
                    copyFields(body, card);
                } else {
                    deleteRequests.put(id, body.getString("reason"));
                }
                return new JSONObject();
            case "GET/user/favorite/add":
                favorites.put(nextId, new JSONObject().put("id", String.valueOf(nextId))
                        .put("card_id", String.valueOf(id)).put("user_id", userId));
                nextId++;
                return new JSONObject();
            case "GET/cards/heard":
                card.put("heard_date_time", now());
                return new JSONObject();
            case "GET/cards/comments":
                return comments.containsKey(id) ? comments.get(id) : new JSONArray();
            case "POST/cards/comments/add":
                if (!comments.containsKey(id)) {
                    comments.put(id, new JSONArray());
                }
                comments.get(id).put(new JSONObject().put("nickname", user).put("comment", body.getString("comment")));
                return new JSONObject();
        }
        return 404;
    }

    private static JSONObject copyFields(JSONObject from, JSONObject to) throws JSONException {
        for (String field : CARD_FIELDS) {
            to.put(field, from.optString(field, to.optString(field)));
        }
        return to;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
