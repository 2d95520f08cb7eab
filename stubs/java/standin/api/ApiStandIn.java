/*
 * Stand-in for the app's REST API server (https://api.service.example/api/v1, reached through
 * com.cynorix.lazzus.service.RestService, JsonGetTask and JsonPostTask), which cannot be had here.
 * A small HTTP server on 127.0.0.1 that answers each endpoint RestService calls, in the JSON shape
 * RestService parses ({"code", "message", "data"}), computed from an in-memory state seeded from
 * stubs/data/api-seed.json (under the working directory, the project's root).
 * Licence endpoints always refuse: the device register and licence info answer code -5, and a
 * purchase or trial registration is never accepted.
 *
 * Start: java -cp <test class path> standin.api.ApiStandIn [port]   (default port 8089), then run
 * the app with -Dlazzus.api.url=<the base URL it prints>.
 */
package standin.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Requests reach handle, which strips the base path, decodes the query and the JSON body, and
 * calls route under this object's lock, so requests touch the shared lists and maps one at a time.
 * Token, licence, recovery-code and push-token registration endpoints need no access token. Any
 * other request must carry an access_token that issueToken mapped to a device, and a new token for
 * a device drops its old one. POIs are answered through describePoi, which adds the category and
 * group ids and skips a POI whose group is not found. Parse or runtime failures answer -1
 * BAD_REQUEST, and a NOT_FOUND message gets HTTP 404.
 */
public class ApiStandIn {
    public static final String BASE_PATH = "/api/v1";
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}$");

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();

    private final List<JSONObject> groups = new ArrayList<>();
    private final List<JSONObject> categories = new ArrayList<>();
    private final List<JSONObject> pois = new ArrayList<>();
    private final List<JSONObject> notifications = new ArrayList<>();
    private int nextPoiId = 1;
    private int nextOriginId = 1;

    private final Map<String, String> deviceByToken = new HashMap<>();
    private final Map<String, String> tokenByDevice = new HashMap<>();
    private final Map<String, Integer> userIdByDevice = new HashMap<>();
    private final Map<String, String> recoveryEmailByDevice = new HashMap<>();
    private final Map<String, String> recoveryCodeByEmail = new HashMap<>();
    private final Map<String, String> pushTokenUsers = new LinkedHashMap<>();
    private final List<JSONObject> stats = new ArrayList<>();

    private ApiStandIn(int port) throws IOException, JSONException {
        JSONObject seed = new JSONObject(readSeed());
        addAll(groups, seed.getJSONArray("groups"));
        addAll(categories, seed.getJSONArray("categories"));
        addAll(pois, seed.getJSONArray("pois"));
        addAll(notifications, seed.getJSONArray("notifications"));
        for (JSONObject poi : pois) {
            nextPoiId = Math.max(nextPoiId, poi.getInt("id") + 1);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE_PATH + "/", this::handle);
    }

    /** Starts a stand-in on 127.0.0.1; port 0 picks a free one. */
    public static ApiStandIn start(int port) throws IOException {
        try {
            ApiStandIn standIn = new ApiStandIn(port);
            standIn.server.start();
            return standIn;
        } catch (JSONException e) {
            throw new IOException("api-seed.json: " + e.getMessage(), e);
        }
    }

    public static void main(String[] args) throws IOException {
        ApiStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("API stand-in listening at " + standIn.baseUrl());
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the app's lazzus.api.url setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + BASE_PATH;
    }

    // What tests read back.
    public synchronized String tokenOf(String deviceId) { return tokenByDevice.get(deviceId); }
    public synchronized String recoveryCode(String email) { return recoveryCodeByEmail.get(email); }
    public synchronized String recoveryEmail(String deviceId) { return recoveryEmailByDevice.get(deviceId); }
    /** Registered push tokens, each with the device it was associated with (null until then). */
    public synchronized Map<String, String> pushTokens() { return new LinkedHashMap<>(pushTokenUsers); }
    /** The statistics bodies received, in order, each with the sender's "deviceId" added. */
    public synchronized List<JSONObject> stats() { return new ArrayList<>(stats); }

    private static String readSeed() throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs", "data", "api-seed.json")), StandardCharsets.UTF_8);
    }

    private static void addAll(List<JSONObject> list, JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            String path = exchange.getRequestURI().getPath().substring(BASE_PATH.length() + 1);
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject body = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
            synchronized (this) {
                answer = route(exchange.getRequestMethod(), path, query, body);
            }
        } catch (JSONException | RuntimeException e) {
            answer = answer(-1, null, "BAD_REQUEST");
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders("NOT_FOUND".equals(answer.optString("message")) ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject route(String method, String path, Map<String, String> query, JSONObject body) throws JSONException {
        String endpoint = method + " " + path;
        // Endpoints that take no access token.
        if (endpoint.startsWith("GET users/token/")) {
            return issueToken(path.substring("users/token/".length()));
        } else if (endpoint.startsWith("GET users/register/") || endpoint.startsWith("GET users/license-info/")) {
            return answer(-5, null, "LICENSE_EXPIRED");
        } else if (endpoint.equals("POST users/register")) {
            return answer(-5, null, "PURCHASE_NOT_ACCEPTED");
        } else if (endpoint.equals("GET users/recover/code")) {
            return sendRecoveryCode(query.get("email"));
        } else if (endpoint.equals("POST users/recover/code")) {
            return checkRecoveryCode(body);
        } else if (endpoint.equals("POST users/register-notification-token")) {
            String pushToken = body.optString("token", "");
            if (pushToken.isEmpty()) {
                return answer(-1, null, "INVALID_TOKEN");
            }
            if (!pushTokenUsers.containsKey(pushToken)) {
                pushTokenUsers.put(pushToken, null);
            }
            return answer(1, null, "OK");
        }

        String device = deviceByToken.get(query.get("access_token"));
        if (device == null) {
            return answer(-10, null, "INVALID_ACCESS_TOKEN");
        }
        switch (endpoint) {
            case "GET pois":
                return nearbyPois(query);
            case "POST pois":
                return addPoi(device, body);
            case "POST pois/delete":
                return deletePoi(device, body.optString("originId"));
            case "POST pois/favourite":
                JSONObject poi = findPoi(body.optString("origin"), body.optString("originId"));
                if (poi == null) {
                    return answer(-1, null, "POI_NOT_FOUND");
                }
                poi.put("favourite", body.getBoolean("favourite"));
                return answer(1, null, "OK");
            case "GET pois/favourite":
                JSONArray favourites = new JSONArray();
                for (JSONObject p : pois) {
                    if (p.optBoolean("favourite") && describePoi(p) != null) {
                        favourites.put(describePoi(p));
                    }
                }
                return answer(1, favourites, "OK");
            case "GET categories":
                return answer(1, new JSONArray(categories), "OK");
            case "GET groups":
                return answer(1, new JSONArray(groups), "OK");
            case "GET notifications":
                return answer(1, new JSONArray(notifications), "OK");
            case "POST users/recover":
                String email = body.optString("email", "");
                if (!EMAIL.matcher(email).matches()) {
                    return answer(-1, null, "INVALID_EMAIL");
                }
                recoveryEmailByDevice.put(device, email);
                return answer(1, null, "OK");
            case "POST users/associate-notification-user":
                String pushToken = body.optString("token", "");
                if (pushToken.isEmpty()) {
                    return answer(-1, null, "INVALID_TOKEN");
                }
                pushTokenUsers.put(pushToken, device);
                return answer(1, null, "OK");
            case "POST users/stats":
                stats.add(new JSONObject(body.toString()).put("deviceId", device));
                return answer(1, null, "OK");
            default:
                return answer(-1, null, "NOT_FOUND");
        }
    }

    /** The segment is URL-safe Base64 (no padding) of "AND-<device id>". */
    private JSONObject issueToken(String encoded) {
        String decoded;
        try {
            decoded = new String(Base64.getUrlDecoder().decode(encoded), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return answer(-1, null, "INVALID_DEVICE");
        }
        if (!decoded.startsWith("AND-") || decoded.length() == 4) {
            return answer(-1, null, "INVALID_DEVICE");
        }
        String device = decoded.substring(4);
        String old = tokenByDevice.get(device);
        if (old != null) {
            deviceByToken.remove(old);
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokenByDevice.put(device, token.toString());
        deviceByToken.put(token.toString(), device);
        if (!userIdByDevice.containsKey(device)) {
            userIdByDevice.put(device, userIdByDevice.size() + 1);
        }
        return answer(1, token.toString(), "OK");
    }

    private JSONObject sendRecoveryCode(String email) {
        if (email == null || !EMAIL.matcher(email).matches()) {
            return answer(-1, null, "INVALID_EMAIL");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        recoveryCodeByEmail.put(email, code);
        System.out.println("[API stand-in] recovery code for " + email + ": " + code);
        return answer(1, null, "OK");
    }

    private JSONObject checkRecoveryCode(JSONObject body) {
        String email = body.optString("email", "");
        String code = recoveryCodeByEmail.get(email);
        if (code == null || !code.equals(body.optString("code"))) {
            return answer(-1, null, "INVALID_CODE");
        }
        recoveryCodeByEmail.remove(email);
        String device = body.optString("deviceId", "");
        if (!device.isEmpty()) {
            recoveryEmailByDevice.put(device, email);
        }
        return answer(1, null, "OK");
    }

    private JSONObject nearbyPois(Map<String, String> query) throws JSONException {
        final double lat, lon, radius;
        try {
            lat = Double.parseDouble(query.get("lat"));
            lon = Double.parseDouble(query.get("lng"));
            radius = Double.parseDouble(query.get("radius"));
        } catch (NullPointerException | NumberFormatException e) {
            return answer(-1, null, "INVALID_PARAMETERS");
        }
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject p : pois) {
            if (distance(lat, lon, p.getDouble("latitude"), p.getDouble("longitude")) <= radius && describePoi(p) != null) {
                near.add(p);
            }
        }
        near.sort(Comparator.comparingDouble(p -> distance(lat, lon, p.optDouble("latitude"), p.optDouble("longitude"))));
        JSONArray data = new JSONArray();
        for (JSONObject p : near) {
            data.put(describePoi(p));
        }
        return answer(1, data, "OK");
    }

    private JSONObject addPoi(String device, JSONObject body) throws JSONException {
        JSONObject category = find(categories, "key", body.optString("categoryKey"));
        String name = body.optString("name", "").trim();
        if (category == null) {
            return answer(-1, null, "CATEGORY_NOT_FOUND");
        }
        if (name.isEmpty()) {
            return answer(-1, null, "INVALID_NAME");
        }
        JSONObject poi = new JSONObject()
                .put("id", nextPoiId++)
                .put("categoryKey", category.getString("key"))
                .put("name", name)
                .put("tag", "")
                .put("ads", "")
                .put("latitude", body.getDouble("latitude"))
                .put("longitude", body.getDouble("longitude"))
                .put("origin", "LAZZUS")
                .put("originId", String.valueOf(nextOriginId++))
                .put("userID", userIdByDevice.get(device))
                .put("favourite", body.optBoolean("favourite"));
        pois.add(poi);
        return answer(1, poi.getInt("id"), "OK");
    }

    /** Only a place the same user added (origin LAZZUS) can be deleted. */
    private JSONObject deletePoi(String device, String originId) throws JSONException {
        JSONObject poi = findPoi("LAZZUS", originId);
        if (poi == null || poi.getInt("userID") != userIdByDevice.get(device)) {
            return answer(-1, null, "POI_NOT_FOUND");
        }
        pois.remove(poi);
        return answer(1, null, "OK");
    }

    /** A POI as RestService reads it: its own fields plus its category's and group's ids and keys. */
    private JSONObject describePoi(JSONObject poi) throws JSONException {
        JSONObject category = find(categories, "key", poi.getString("categoryKey"));
        JSONObject group = category == null ? null : find(groups, "id", String.valueOf(category.getInt("categoryGroupId")));
        if (group == null) {
            return null;
        }
        return new JSONObject(poi.toString())
                .put("categoryID", category.getInt("id"))
                .put("categoryGroupID", group.getInt("id"))
                .put("categoryGroupKey", group.getString("key"));
    }

    private JSONObject findPoi(String origin, String originId) {
        for (JSONObject p : pois) {
            if (p.optString("origin").equals(origin) && p.optString("originId").equals(originId)) {
                return p;
            }
        }
        return null;
    }

    private static JSONObject find(List<JSONObject> list, String field, String value) {
        for (JSONObject item : list) {
            if (item.optString(field).equals(value)) {
                return item;
            }
        }
        return null;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static JSONObject answer(int code, Object data, String message) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", code).put("message", message);
            if (data != null) {
                answer.put("data", data);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }
}
