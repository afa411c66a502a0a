/*
 * SERVER STAND-IN, not part of the app. A small working replacement, for the tests and the start
 * command on this machine, of the servers the app and its SDK post to under *.example names (the
 * real ones cannot be had here). One JVM process: an HTTPS server (JDK com.sun.net.httpserver, no
 * dependency) on 127.0.0.1:443 with a key pair keytool makes at build time. It answers from what it
 * is sent and what it has stored in its data file; it never sends a fixed reply.
 *   ingest.collector.example /dataTrans/main/ check_api_key.php (licence: it issues no keys, so every
 *     key is answered as not valid), GetAppCategoriesMain.php, gatewayMain.php, networkIngestMain.php,
 *     errorReport.php
 *   ingest.telemetry.example /dataTrans/main/utility/ getCrowdSourceData.php, getNotifications.php
 *   api.example /dataTrans/ group_request.php, group_confirm.php
 * Request bodies may be gzip (sniffed by its magic bytes, whatever the headers say).
 * Usage: java -cp <classes> StandIn <dir holding server.p12> <store password> <notifications.json> [pid to outlive]
 * Each start begins with an empty store; after every request it writes the store to <dir>/data.json
 * to be looked at. It writes <dir>/ready (its pid) once listening, and ends when the given process
 * (the Maven build that started it) ends. stubs/stand-in.sh makes the key material and starts it.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandIn {

    static final long DAY = 86400000L;
    /** Category ids of the app's list (1 Communication .. 9 Other) and the words that give them. */
    static final String[][] CATEGORY_WORDS = {
        {},
        {"mail", "messag", "sms", "chat", "phone", "dialer", "contact", "talk", "call"},
        {"learn", "educat", "school", "dictionar", "course", "language"},
        {"video", "music", "movie", "radio", "tv", "player", "stream"},
        {"game", "puzzle", "chess", "solitaire", "racing", "arcade"},
        {"fitness", "food", "recipe", "shop", "travel", "weather", "health"},
        {"wiki", "news", "book", "maps", "reference", "bible"},
        {"social", "facebook", "twitter", "instagram", "friend", "community"},
        {"calculator", "clock", "alarm", "file", "battery", "setting", "camera", "flashlight", "browser", "keyboard", "launcher"},
        {}};
    /**
     * The store category answered for each of those (the SDK stores it as app_category and maps it
     * to the app's list; res/values/core.xml names them): Communication, Education, Entertainment,
     * Casual, Lifestyle, Books & Reference, Social, Tools.
     */
    static final int[] STORE_CATEGORY = {0, 2, 15, 7, 26, 6, 1, 17, 19};

    static Path dir;
    static Map<String, Object> data;
    static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws Exception {
        dir = Paths.get(args[0]);
        char[] pass = args[1].toCharArray();
        data = new LinkedHashMap<>();
        // The notifications on offer come from the operator's list; what each device was given is kept.
        for (Object n : list(map(parse(new String(Files.readAllBytes(Paths.get(args[2])), StandardCharsets.UTF_8))).get("notifications"))) {
            Map<String, Object> held = table("notifications");
            held.putIfAbsent(str(map(n).get("notification_id")), n);
        }
        if (args.length > 3) {
            long pid = Long.parseLong(args[3]);
            Thread watch = new Thread(() -> {
                while (ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false)) {
                    try { Thread.sleep(1000); } catch (InterruptedException e) { return; }
                }
                System.exit(0);
            });
            watch.setDaemon(true);
            watch.start();
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(dir.resolve("server.p12").toFile())) { keys.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = null;
        // Another build's stand-in may hold the port for a while: wait for it, up to five minutes.
        for (int i = 0; server == null; i++) {
            try { server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50); }
            catch (BindException e) { if (i > 300) throw e; Thread.sleep(1000); }
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StandIn::handle);
        server.start();
        Files.write(dir.resolve("ready"), String.valueOf(ProcessHandle.current().pid()).getBytes());
        System.out.println("stand-in listening on 127.0.0.1:443");
    }

    static void handle(HttpExchange ex) {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b)
                body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
            String path = ex.getRequestURI().getPath();
            Map<String, Object> req = map(parse(new String(body, StandardCharsets.UTF_8)));
            Map<String, Object> reply;
            synchronized (StandIn.class) {
                reply = answer(host, path, req);
                if (reply != null) Files.write(dir.resolve("data.json"), json(data).getBytes(StandardCharsets.UTF_8));
            }
            byte[] out = reply == null ? new byte[0] : json(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
            try { ex.sendResponseHeaders(400, -1); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    static Map<String, Object> answer(String host, String path, Map<String, Object> req) {
        long now = System.currentTimeMillis();
        Map<String, Object> r = new LinkedHashMap<>();
        String where = host + path;
        if (where.equals("ingest.collector.example/dataTrans/main/check_api_key.php")) {
            // The stand-in issues no licence keys, so no key it is sent is one of its own.
            Object key = req.get("api_key");
            table("key_checks").put(String.valueOf(key), num(table("key_checks").get(String.valueOf(key))) + 1);
            r.put("success", key == null ? "false" : "true");
            r.put("is_api_key_valid", false);
            r.put("company_id", null);
        } else if (where.equals("ingest.collector.example/dataTrans/main/GetAppCategoriesMain.php")) {
            List<Object> cats = new ArrayList<>();
            for (Object o : list(parse(str(req.get("applications"))))) {
                Map<String, Object> app = map(o);
                addCategory(cats, app.get("_uid"), category(str(app.get("_package_name")), str(app.get("_app_label"))));
            }
            r.put("success", "true");
            r.put("categories", cats);
        } else if (where.equals("ingest.collector.example/dataTrans/main/gatewayMain.php")) {
            Map<String, Object> device = map(req.get("device"));
            String m2 = device == null ? "" : str(device.get("m2_id"));
            if (m2.isEmpty()) { r.put("success", "false"); return r; }
            Map<String, Object> known = map(table("devices").get(m2));
            long deviceId = known == null ? table("devices").size() + 1 : num(known.get("device_id"));
            device.put("device_id", deviceId);
            table("devices").put(m2, device);
            List<Object> cats = new ArrayList<>(), newApps = new ArrayList<>();
            Map<String, Object> apps = map(table("apps").computeIfAbsent(m2, k -> new LinkedHashMap<>()));
            for (Object o : list(parse(str(req.get("applications"))))) {
                Map<String, Object> app = map(o);
                String pkg = str(app.get("_package_name"));
                apps.put(pkg, app);
                String version = pkg + "|" + str(app.get("_version_name"));
                Object id = table("versions").get(version);
                if (id == null) table("versions").put(version, id = (long) table("versions").size() + 1);
                if (num(app.get("_application_version_id")) != num(id)) {
                    Map<String, Object> n = new LinkedHashMap<>();
                    n.put("uid", app.get("_uid"));
                    n.put("application_version_id", id);
                    newApps.add(n);
                }
                addCategory(cats, app.get("_uid"), category(pkg, str(app.get("_name"))));
            }
            for (Object o : list(parse(str(req.get("log"))))) stamp(o, m2, now, "logs");
            for (Object o : list(parse(str(req.get("battery_rate_log"))))) stamp(o, m2, now, "battery_rates");
            r.put("success", "true");
            r.put("device_id", deviceId);
            r.put("categories", cats);
            r.put("new_apps", newApps);
        } else if (where.equals("ingest.collector.example/dataTrans/main/networkIngestMain.php")) {
            for (String k : new String[] {"mobileNetworkInfo", "mobileNetworkSignalInfo", "wifiNetworkInfo"})
                for (Object o : list(parse(str(req.get(k))))) stamp(o, str(req.get("device_id")), now, k);
            r.put("success", req.containsKey("device_id") ? "true" : "false");
        } else if (where.equals("ingest.collector.example/dataTrans/main/errorReport.php")) {
            List<Object> reports = list(data.computeIfAbsent("error_reports", k -> new ArrayList<>()));
            reports.add(req);
            r.put("success", req.get("stack_trace") == null ? "false" : "true");
            r.put("report_id", reports.size());
        } else if (where.equals("ingest.telemetry.example/dataTrans/main/utility/getCrowdSourceData.php")) {
            r.put("success", "true");
            r.put("global_stats", globalStats(req, now));
            r.put("category_stats", categoryStats());
        } else if (where.equals("ingest.telemetry.example/dataTrans/main/utility/getNotifications.php")) {
            // The request names no device, so the asker is told apart by its device type and carrier.
            String asker = str(req.get("device_type")) + "|" + str(req.get("carrier"));
            Map<String, Object> seen = map(table("notifications_seen").computeIfAbsent(asker, k -> new LinkedHashMap<>()));
            List<Object> fresh = new ArrayList<>();
            for (Map.Entry<String, Object> n : table("notifications").entrySet())
                if (seen.put(n.getKey(), now) == null) fresh.add(n.getValue());
            r.put("success", "true");
            r.put("notifications", fresh);
        } else if (where.equals("api.example/dataTrans/group_request.php")) {
            String uuid = str(req.get("uuid"));
            String type = str(req.get("request_type"));
            if (type.equals("parent_request") || req.containsKey("emailAddress")) {
                String code;
                // Ten digits: the length the settings' join field takes.
                do { code = String.valueOf(1000000000L + (random.nextLong() & Long.MAX_VALUE) % 9000000000L); } while (table("group_codes").containsKey(code));
                Map<String, Object> request = new LinkedHashMap<>();
                request.put("parent", uuid);
                request.put("email", req.get("emailAddress"));
                request.put("time", now);
                table("group_codes").put(code, request);
                r.put("requested_code", code);
            } else if (type.equals("parent_poll")) {
                List<Object> answers = new ArrayList<>();
                for (Map.Entry<String, Object> c : table("group_codes").entrySet())
                    if (uuid.equals(map(c.getValue()).get("parent")) && table("group_answers").containsKey(c.getKey())
                            && !Boolean.TRUE.equals(map(table("group_answers").get(c.getKey())).get("delivered")))
                        answers.add(answerItem(c.getKey()));
                r.put("responseList", answers);
            } else {
                // An acknowledgement: the answers this parent has been given are marked delivered.
                int n = 0;
                for (Map.Entry<String, Object> c : table("group_codes").entrySet())
                    if (uuid.equals(map(c.getValue()).get("parent")) && table("group_answers").containsKey(c.getKey())) {
                        map(table("group_answers").get(c.getKey())).put("delivered", true);
                        n++;
                    }
                r.put("acknowledged", n);
            }
            r.put("success", uuid.isEmpty() ? "false" : "true");
        } else if (where.equals("api.example/dataTrans/group_confirm.php")) {
            boolean saved = false;
            if (req.containsKey("responseList")) {
                saved = true;
                for (Object o : list(parse(str(req.get("responseList")))))
                    saved &= saveAnswer(str(map(o).get("requested_code")), req.get("uuid"), map(o).get("response"), now);
            } else if (req.containsKey("requested_code")) {
                saved = saveAnswer(str(req.get("requested_code")), req.get("uuid"), req.get("response"), now);
            } else if (req.containsKey("requestCode")) {
                // An e-mailed code confirmed by the child: an acceptance.
                saved = saveAnswer(str(req.get("requestCode")), req.get("uuid"), 0L, now);
            }
            r.put("success", "true");
            r.put("request_saved", saved ? "true" : "false");
        } else {
            return null;
        }
        return r;
    }

    static boolean saveAnswer(String code, Object uuid, Object response, long now) {
        if (!table("group_codes").containsKey(code) || response == null) return false;
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("child", uuid);
        a.put("response", num(response));
        a.put("time", now);
        table("group_answers").put(code, a);
        return true;
    }

    static Map<String, Object> answerItem(String code) {
        Map<String, Object> i = new LinkedHashMap<>();
        i.put("requested_code", code);
        i.put("response", map(table("group_answers").get(code)).get("response"));
        return i;
    }

    static int category(String pkg, String label) {
        String text = (pkg + " " + label).toLowerCase();
        for (int id = 1; id < CATEGORY_WORDS.length; id++)
            for (String w : CATEGORY_WORDS[id]) if (text.contains(w)) return id;
        return 0;
    }

    static void addCategory(List<Object> cats, Object uid, int category) {
        if (category == 0) return;
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("uid", uid);
        c.put("category", STORE_CATEGORY[category]);
        cats.add(c);
    }

    static void stamp(Object o, String owner, long now, String table) {
        Map<String, Object> row = map(o);
        row.put("owner", owner);
        row.put("received", now);
        list(data.computeIfAbsent(table, k -> new ArrayList<>())).add(row);
    }

    /** Battery (type 1) and network (type 2) figures per time frame over all devices, the asker's Android version and its device type. */
    static List<Object> globalStats(Map<String, Object> req, long now) {
        List<Object> out = new ArrayList<>();
        String[][] groups = {{"all", null, null}, {str(req.get("android_version")), "android_version", str(req.get("android_version"))},
                {str(req.get("device_type")), "device_type", str(req.get("device_type"))}};
        long[] frames = {0, DAY, 7 * DAY, 30 * DAY};
        for (String[] g : groups) {
            for (int tf = 1; tf <= 3; tf++) {
                long since = now - frames[tf];
                List<Map<String, Object>> logs = rows("logs", g, since), rates = rows("battery_rates", g, since);
                row(out, g[0], 1, tf, "all", mean(rates, "drain_reading"));
                row(out, g[0], 1, tf, "foreground", mean(logs, "_battery"));
                row(out, g[0], 1, tf, "background", mean(logs, "_back_battery"));
                row(out, g[0], 2, tf, "all", perDevice(logs, "_data", "_back_data"));
                row(out, g[0], 2, tf, "foreground", perDevice(logs, "_data"));
                row(out, g[0], 2, tf, "background", perDevice(logs, "_back_data"));
                row(out, g[0], 2, tf, "wifi", perDevice(logs, "_wifi_data"));
                row(out, g[0], 2, tf, "mobile", perDevice(logs, "_mobile_data"));
            }
        }
        return out;
    }

    static List<Map<String, Object>> rows(String table, String[] group, long since) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : list(data.getOrDefault(table, new ArrayList<>()))) {
            Map<String, Object> row = map(o);
            Map<String, Object> device = map(table("devices").get(str(row.get("owner"))));
            if (num(row.get("received")) >= since && device != null
                    && (group[1] == null || group[2].equals(str(device.get(group[1])))))
                out.add(row);
        }
        return out;
    }

    static Double mean(List<Map<String, Object>> rows, String key) {
        double sum = 0;
        int n = 0;
        for (Map<String, Object> r : rows) if (r.get(key) instanceof Number) { sum += dbl(r.get(key)); n++; }
        return n == 0 ? null : sum / n;
    }

    /** Each device's total over the frame, averaged over the devices that uploaded in it, in kilobytes (the uploads are bytes). */
    static Double perDevice(List<Map<String, Object>> rows, String... keys) {
        Map<String, Double> totals = new LinkedHashMap<>();
        for (Map<String, Object> r : rows)
            for (String k : keys) totals.merge(str(r.get("owner")), dbl(r.get(k)), Double::sum);
        return totals.isEmpty() ? null : totals.values().stream().mapToDouble(Double::doubleValue).average().getAsDouble() / 1024;
    }

    static void row(List<Object> out, String criteria1, int type, int tf, String criteria2, Double value) {
        if (value == null) return;
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("criteria1", criteria1);
        r.put("type", type);
        r.put("timeframe", tf);
        r.put("criteria2", criteria2);
        r.put("value", value);
        out.add(r);
    }

    /** Battery, CPU, data and memory averaged over every uploaded app of each category. */
    static List<Object> categoryStats() {
        Map<Integer, double[]> sums = new LinkedHashMap<>();
        for (Object device : table("apps").values())
            for (Object o : map(device).values()) {
                Map<String, Object> a = map(o);
                int c = category(str(a.get("_package_name")), str(a.get("_name")));
                if (c == 0) continue;
                double[] s = sums.computeIfAbsent(c, k -> new double[5]);
                s[0] += dbl(a.get("_battery")); s[1] += dbl(a.get("_cpu")); s[2] += dbl(a.get("_data")); s[3] += dbl(a.get("_memory")); s[4]++;
            }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Integer, double[]> e : sums.entrySet()) {
            double[] s = e.getValue();
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("category_id", e.getKey());
            r.put("avg_battery", s[0] / s[4]);
            r.put("avg_cpu", s[1] / s[4]);
            r.put("avg_data", s[2] / s[4]);
            r.put("avg_memory", s[3] / s[4]);
            out.add(r);
        }
        return out;
    }

    // ---- store helpers ----
    static Map<String, Object> table(String name) { return map(data.computeIfAbsent(name, k -> new LinkedHashMap<>())); }
    @SuppressWarnings("unchecked") static Map<String, Object> map(Object o) { return o instanceof Map ? (Map<String, Object>) o : null; }
    @SuppressWarnings("unchecked") static List<Object> list(Object o) { return o instanceof List ? (List<Object>) o : new ArrayList<>(); }
    static String str(Object o) { return o == null ? "" : o instanceof Double && (Double) o == Math.rint((Double) o) ? String.valueOf(((Double) o).longValue()) : String.valueOf(o); }
    static long num(Object o) { return o instanceof Number ? ((Number) o).longValue() : o == null ? 0 : (long) Double.parseDouble(o.toString()); }
    static double dbl(Object o) { return o instanceof Number ? ((Number) o).doubleValue() : 0; }

    // ---- JSON: a small reader and writer (the JDK has none) ----
    static Object parse(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        int[] at = {0};
        return value(s, at);
    }

    static Object value(String s, int[] at) {
        skip(s, at);
        char c = s.charAt(at[0]);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            at[0]++;
            skip(s, at);
            if (s.charAt(at[0]) == '}') { at[0]++; return m; }
            while (true) {
                skip(s, at);
                String k = (String) value(s, at);
                skip(s, at);
                at[0]++; // ':'
                m.put(k, value(s, at));
                skip(s, at);
                if (s.charAt(at[0]++) == '}') return m;
            }
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            at[0]++;
            skip(s, at);
            if (s.charAt(at[0]) == ']') { at[0]++; return l; }
            while (true) {
                l.add(value(s, at));
                skip(s, at);
                if (s.charAt(at[0]++) == ']') return l;
            }
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (at[0]++; s.charAt(at[0]) != '"'; at[0]++) {
                char ch = s.charAt(at[0]);
                if (ch == '\\') {
                    char e = s.charAt(++at[0]);
                    if (e == 'u') { b.append((char) Integer.parseInt(s.substring(at[0] + 1, at[0] + 5), 16)); at[0] += 4; }
                    else b.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
                } else b.append(ch);
            }
            at[0]++;
            return b.toString();
        }
        int start = at[0];
        while (at[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(at[0])) < 0) at[0]++;
        String t = s.substring(start, at[0]);
        if (t.equals("null")) return null;
        if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
        return t.matches("-?\\d+") ? (Object) Long.valueOf(t) : (Object) Double.valueOf(t);
    }

    static void skip(String s, int[] at) { while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0]))) at[0]++; }

    static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof String) {
            StringBuilder b = new StringBuilder("\"");
            for (char c : ((String) o).toCharArray())
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            return b.append('"').toString();
        }
        if (o instanceof Map) {
            StringBuilder b = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
                b.append(b.length() > 1 ? "," : "").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            return b.append('}').toString();
        }
        if (o instanceof List) {
            StringBuilder b = new StringBuilder("[");
            for (Object v : (List<?>) o) b.append(b.length() > 1 ? "," : "").append(json(v));
            return b.append(']').toString();
        }
        if (o instanceof Double && (((Double) o).isNaN() || ((Double) o).isInfinite())) return "null";
        return String.valueOf(o);
    }
}
