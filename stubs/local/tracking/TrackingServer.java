/*
 * Stands in for the tracking service's HTTP API, which can't be had here. It serves what the
 * tracking SDK (com.dranetec.sdk) calls: POST authenticate, PATCH device-info/{id},
 * GET device-settings, POST events, POST custom-events/{id}; and what the app asks of the same
 * service: GET trips/{id} (com.dranetec.sdk.views) and POST devices/nearby (network/AppApi).
 * It listens on 127.0.0.1 on a free port, keeps in memory what it receives and answers from that.
 * A run points the SDK at url() through SharedPreferences "com.dranetec.sdk.config.HTConfig", key
 * "base_API_URL", and AppApi at url() + "devices/". Trips and device settings are set by the
 * admin members below; the other members read back what was stored.
 */
package local.tracking;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

public class TrackingServer implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, String> tokens = new HashMap<>();          // token -> device id
    private final Map<String, Integer> refusedKeys = new HashMap<>();    // key -> status
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final Map<String, JsonObject> settings = new HashMap<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final List<JsonObject> customEvents = new ArrayList<>();
    private final Map<String, String[]> trips = new HashMap<>();        // id -> device, start, end
    private final List<String> requests = new ArrayList<>();

    public TrackingServer() throws IOException {
        AndroidHttpConnection.install();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    // ---- admin calls ----

    /** Makes a trip of the device between the two times (ms); returns its id. */
    public synchronized String createTrip(String deviceId, long startMillis, long endMillis) {
        String id = UUID.randomUUID().toString();
        trips.put(id, new String[]{deviceId, format(startMillis), format(endMillis)});
        return id;
    }

    /** What device-settings answers that device from now on, e.g. {"tracking":"START"}. */
    public synchronized void setDeviceSettings(String deviceId, String json) {
        settings.put(deviceId, JsonParser.parseString(json).getAsJsonObject());
    }

    /** authenticate answers this status to the key. */
    public synchronized void refuseKey(String publishableKey, int status) {
        refusedKeys.put(publishableKey, status);
    }

    /** Forgets every token it gave, so the next authenticated call gets 401. */
    public synchronized void dropTokens() {
        tokens.clear();
    }

    // ---- what it stored ----

    public synchronized JsonObject device(String deviceId) {
        JsonObject d = devices.get(deviceId);
        return d == null ? null : d.deepCopy();
    }

    public synchronized List<JsonObject> events(String deviceId) {
        return copies(events, deviceId);
    }

    public synchronized List<JsonObject> customEvents(String deviceId) {
        return copies(customEvents, deviceId);
    }

    /** "METHOD /path" of every request, oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject answer;
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            JsonElement body = readBody(ex);
            synchronized (this) {
                requests.add(method + " " + path);
                if (method.equals("POST") && path.equals("/authenticate")) {
                    answer = authenticate(ex, body);
                    if (answer.has("error")) status = answer.get("status").getAsInt();
                } else if (method.equals("POST") && path.equals("/devices/nearby")) {
                    answer = nearby(body.getAsJsonObject());
                } else {
                    String device = deviceOf(ex);
                    if (device == null) {
                        status = 401;
                        answer = error("invalid token", status);
                    } else if (method.equals("PATCH") && path.startsWith("/device-info/")) {
                        String id = path.substring("/device-info/".length());
                        JsonObject record = devices.computeIfAbsent(id, k -> new JsonObject());
                        for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) {
                            record.add(e.getKey(), e.getValue());
                        }
                        answer = new JsonObject();
                    } else if (method.equals("GET") && path.equals("/device-settings")) {
                        JsonObject s = settings.get(device);
                        answer = s == null ? new JsonObject() : s.deepCopy();
                    } else if (method.equals("POST") && path.equals("/events")) {
                        store(events, body.getAsJsonArray(), device);
                        answer = new JsonObject();
                    } else if (method.equals("POST") && path.startsWith("/custom-events/")) {
                        store(customEvents, body.getAsJsonArray(), path.substring("/custom-events/".length()));
                        answer = new JsonObject();
                    } else if (method.equals("GET") && path.startsWith("/trips/") && trips.containsKey(path.substring(7))) {
                        answer = trip(trips.get(path.substring(7)));
                    } else {
                        status = 404;
                        answer = error("not found", status);
                    }
                }
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = error(String.valueOf(e), status);
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject authenticate(HttpExchange ex, JsonElement body) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String key = null;
        if (auth != null && auth.startsWith("Basic ")) {
            String user = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            key = user.contains(":") ? user.substring(0, user.indexOf(':')) : user;
        }
        if (key == null || key.isEmpty()) {
            return error("publishable key missing", 401);
        }
        if (refusedKeys.containsKey(key)) {
            return error("publishable key refused", refusedKeys.get(key));
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, body.getAsJsonObject().get("device_id").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        return o;
    }

    private String deviceOf(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
    }

    /** Trip summary from the location events its device uploaded between the trip's start and end. */
    private JsonObject trip(String[] t) {
        long start = Instant.parse(t[1]).toEpochMilli();
        long end = Instant.parse(t[2]).toEpochMilli();
        long first = -1, last = -1;
        double metres = 0;
        double[] prev = null;
        for (JsonObject e : locations(t[0])) {
            long at = Instant.parse(e.get("recorded_at").getAsString()).toEpochMilli();
            if (at < start || at > end) continue;
            double[] p = point(e);
            if (prev != null) metres += distance(prev, p);
            prev = p;
            if (first < 0) first = at;
            last = at;
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("distance", Math.round(metres));
        summary.addProperty("duration", first < 0 ? 0 : (last - first) / 1000);
        JsonObject o = new JsonObject();
        o.addProperty("device_id", t[0]);
        o.addProperty("startedAt", first < 0 ? t[1] : format(first));
        o.addProperty("completedAt", first < 0 ? t[2] : format(last));
        o.add("summary", summary);
        return o;
    }

    /** Devices whose last uploaded location lies within the radius (m) and whose metadata matches. */
    private JsonObject nearby(JsonObject params) {
        JsonArray c = params.getAsJsonObject("location").getAsJsonArray("coordinates");
        double[] centre = {c.get(0).getAsDouble(), c.get(1).getAsDouble()};
        double radius = params.get("radius").getAsDouble();
        JsonObject wanted = params.has("metadata") ? params.getAsJsonObject("metadata") : new JsonObject();
        JsonArray data = new JsonArray();
        for (Map.Entry<String, JsonObject> d : devices.entrySet()) {
            List<JsonObject> locations = locations(d.getKey());
            if (locations.isEmpty()) continue;
            JsonObject lastLocation = locations.get(locations.size() - 1);
            double[] p = point(lastLocation);
            double metres = distance(centre, p);
            JsonObject metadata = metadata(d.getValue());
            boolean matches = true;
            for (Map.Entry<String, JsonElement> w : wanted.entrySet()) {
                matches &= w.getValue().equals(metadata.get(w.getKey()));
            }
            if (metres > radius || !matches) continue;
            JsonObject geometry = new JsonObject();
            geometry.addProperty("type", "Point");
            geometry.add("coordinates", pointJson(lastLocation).get("coordinates"));
            JsonObject location = new JsonObject();
            location.addProperty("id", lastLocation.has("id") ? lastLocation.get("id").getAsString() : null);
            location.addProperty("device_id", d.getKey());
            location.addProperty("recorded_at", lastLocation.get("recorded_at").getAsString());
            location.add("geometry", geometry);
            JsonObject values = lastLocation.getAsJsonObject("data");
            for (String k : new String[]{"speed", "accuracy"}) {
                if (values != null && values.has(k)) location.add(k, values.get(k));
            }
            JsonObject o = new JsonObject();
            o.addProperty("device_id", d.getKey());
            o.addProperty("latitude", p[1]);
            o.addProperty("longitude", p[0]);
            o.addProperty("distance", metres);
            o.addProperty("last_updated_at", lastLocation.get("recorded_at").getAsString());
            o.add("location", location);
            o.add("metadata", metadata);
            data.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.addProperty("status", "ok");
        return o;
    }

    // ---- helpers ----

    /** The device's "device-meta" (a JSON text) as an object; empty when it holds no object. */
    private static JsonObject metadata(JsonObject device) {
        try {
            JsonElement meta = JsonParser.parseString(device.get("device-meta").getAsString());
            return meta.isJsonObject() ? meta.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** The device's location events, oldest first. */
    private List<JsonObject> locations(String deviceId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : events) {
            if (deviceId.equals(string(e, "device_id")) && "location".equals(string(e, "type"))
                    && pointJson(e) != null) {
                list.add(e);
            }
        }
        list.sort((a, b) -> Instant.parse(a.get("recorded_at").getAsString())
                .compareTo(Instant.parse(b.get("recorded_at").getAsString())));
        return list;
    }

    /** The GeoJSON point an event holds, wherever its data puts it. */
    private static JsonObject pointJson(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if ("Point".equals(string(o, "type")) && o.has("coordinates")) return o;
            for (Map.Entry<String, JsonElement> child : o.entrySet()) {
                JsonObject p = pointJson(child.getValue());
                if (p != null) return p;
            }
        }
        return null;
    }

    /** [longitude, latitude] */
    private static double[] point(JsonObject event) {
        JsonArray c = pointJson(event).getAsJsonArray("coordinates");
        return new double[]{c.get(0).getAsDouble(), c.get(1).getAsDouble()};
    }

    /** Great-circle distance in metres between two [longitude, latitude] points. */
    private static double distance(double[] a, double[] b) {
        double la1 = Math.toRadians(a[1]), la2 = Math.toRadians(b[1]);
        double dLa = la2 - la1, dLo = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2)
                + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static void store(List<JsonObject> into, JsonArray items, String deviceId) {
        for (JsonElement item : items) {
            JsonObject o = item.getAsJsonObject();
            if (!o.has("device_id")) o.addProperty("device_id", deviceId);
            into.add(o);
        }
    }

    private static List<JsonObject> copies(List<JsonObject> from, String deviceId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : from) {
            if (deviceId.equals(string(o, "device_id"))) list.add(o.deepCopy());
        }
        return list;
    }

    private static String string(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v != null && v.isJsonPrimitive() ? v.getAsString() : null;
    }

    private static JsonObject error(String message, int status) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        o.addProperty("status", status);
        return o;
    }

    private static String format(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    /** Request bodies come gzip-compressed from the SDK (Content-Encoding: gzip), plain from AppApi. */
    private static JsonElement readBody(HttpExchange ex) throws IOException {
        byte[] raw = ex.getRequestBody().readAllBytes();
        if (raw.length == 0) return new JsonObject();
        InputStream in = new ByteArrayInputStream(raw);
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
}
