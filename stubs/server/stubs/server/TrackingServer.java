// Stand-in for the GPS tracking server behind APIConfig's /api/* URLs (data in stubs/server/data.json, photos in stubs/server/photos).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.TrackData.Car;
import stubs.server.TrackData.FuelEvent;
import stubs.server.TrackData.Photo;
import stubs.server.TrackData.Point;
import stubs.server.TrackData.Sample;
import stubs.server.TrackData.Segment;

/**
 * Answers every call with HTTP 200 and a JSON body carrying "status". A bad token gets 404 on
 * /api/tracking and /api/customer-phone (the app reads 404 there as "token not found") and 401
 * elsewhere, where 404 means "no data" to the app.
 */
public class TrackingServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter RANGE = DateTimeFormatter.ofPattern("uuuu-M-d H:m[:s]");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final Path dataFile, photoDir;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> tokens = new ConcurrentHashMap<>(); // token -> username
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final List<Map<String, String>> feedbacks = new CopyOnWriteArrayList<>();
    private final AtomicInteger carListsAnswered = new AtomicInteger();
    /** Set by a test: /api/playbacks answers 200 with only the entries of this type ("stop" or "route"), a lone route unsplit. */
    public volatile String playbacksOnly;
    private TrackData data;

    private TrackingServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        this.photoDir = dataFile.toAbsolutePath().getParent().resolve("photos");
        data = new TrackData(dataFile, LocalDateTime.now());
        for (Map.Entry<String, String[]> u : data.users.entrySet()) passwords.put(u.getKey(), u.getValue()[0]);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "tracking-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    public static TrackingServer start(int port) throws IOException {
        return start(port, Paths.get("stubs/server/data.json"));
    }

    public static TrackingServer start(int port, Path dataFile) throws IOException {
        return new TrackingServer(port, dataFile);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Base URL: loopback address and port. */
    public String base() {
        return "http://" + http.getAddress().getHostString() + ":" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** How many car lists (/api/tracking) it has answered to a signed-in user. */
    public int carListsAnswered() {
        return carListsAnswered.get();
    }

    /** Feedback received so far: subject, content, username. */
    public List<Map<String, String>> feedbacks() {
        return Collections.unmodifiableList(new ArrayList<>(feedbacks));
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        TrackingServer server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("Tracking server on " + server.base());
        Thread.currentThread().join();
    }

    /** Data times are relative to the load day: a new day re-reads them. Passwords, tokens and feedback stay. */
    private synchronized TrackData data() throws IOException {
        if (!data.today.equals(LocalDate.now())) data = new TrackData(dataFile, LocalDateTime.now());
        return data;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private final class Req {
        final HttpExchange ex;
        final Map<String, String> params = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            parseForm(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("json") && !body.isBlank()) {
                JsonElement json = JsonParser.parseString(body);
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        if (e.getValue().isJsonPrimitive()) params.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } else {
                parseForm(body);
            }
        }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        /** A header, else a query or body parameter. */
        String get(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v != null ? v : params.get(name);
        }

        /** The user the username/token headers belong to, or null. */
        String user() {
            String token = get("token"), username = get("username");
            return token != null && username != null && username.equals(tokens.get(token)) ? username : null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/photos/")) {
                servePhoto(ex, path.substring("/photos/".length()));
                return;
            }
            Object body;
            try {
                body = answer(path, new Req(ex));
            } catch (Exception e) {
                body = obj("status", 500, "message", String.valueOf(e));
            }
            byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            ex.close();
        }
    }

    private void servePhoto(HttpExchange ex, String name) throws IOException {
        Path file = photoDir.resolve(name);
        if (!name.matches("[A-Za-z0-9_.-]+") || !Files.isRegularFile(file)) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String path, Req r) throws IOException {
        TrackData d = data();
        switch (path) {
            case "/api/login":
                return login(d, r);
            case "/api/customer-phone":
                return r.user() == null ? denied(404) : obj("status", 200, "phone", d.customerPhone);
            case "/api/tracking":
                return tracking(d, r);
            case "/api/playbacks":
                return playbacks(d, r);
            case "/api/camera":
                return camera(d, r);
            case "/api/report/photo":
                return reportPhoto(d, r);
            case "/api/report/fuel-chart":
                return fuelChart(d, r);
            case "/api/report/fuel-changes":
                return fuelChanges(d, r);
            case "/api/report/temp-chart":
                return tempChart(d, r);
            case "/api/report/general":
                return general(d, r);
            case "/api/feedback":
                return feedback(r);
            case "/api/change-password":
                return changePassword(r);
            case "/api/toll-stations":
                return r.user() == null ? denied(401) : obj("status", 200, "stations", d.tollStations);
            default:
                return obj("status", 404, "message", "Không tìm thấy " + path);
        }
    }

    // ---------------------------------------------------------------- endpoints

    private Object login(TrackData d, Req r) {
        String username = r.get("username"), password = r.get("password");
        if (username == null || password == null || !password.equals(passwords.get(username))) {
            return obj("status", 404, "message", "Tài khoản hoặc mật khẩu không chính xác");
        }
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        tokens.put(token.toString(), username);
        Map<String, Object> user = obj("username", username);
        if (d.users.get(username)[1] != null) user.put("name", d.users.get(username)[1]); // an account without a name has none
        return obj("status", 200, "user", user, "token", token.toString());
    }

    private Object tracking(TrackData d, Req r) {
        String user = r.user();
        if (user == null) return denied(404);
        carListsAnswered.incrementAndGet();
        LocalDateTime now = LocalDateTime.now().withNano(0);
        List<Object> units = new ArrayList<>();
        for (Car c : cars(d, user, r.get("devid"))) units.add(unit(d, c, now));
        return obj("status", 200, "units", units);
    }

    private Map<String, Object> unit(TrackData d, Car c, LocalDateTime now) {
        String status = c.str("status");
        String time = status.startsWith("lost")
                ? TrackData.durationText(Duration.between(c.updated, now).getSeconds())
                : String.valueOf(Math.max(0, Duration.between(c.since, now).getSeconds()));
        List<Object> sensors = new ArrayList<>();
        for (JsonElement e : c.sensors()) {
            JsonObject s = e.getAsJsonObject();
            List<Sample> samples = c.samplesOf(s);
            Double value = c.valueAt(s.get("id").getAsString(), now);
            if (value == null) value = samples.isEmpty() ? 0 : samples.get(0).value;
            Map<String, Object> m = obj("id", s.get("id").getAsString(), "name", s.get("name").getAsString(),
                    "type", s.get("type").getAsString(), "value", num(value), "unit", s.get("unit").getAsString());
            if (s.has("max")) m.put("maxValue", num(s.get("max").getAsDouble()));
            sensors.add(m);
        }
        List<Point> todayTrack = TrackData.between(c.track, p -> p.time, d.today.atStartOfDay(), now);
        Map<String, Object> unit = obj("devid", c.devid, "devname", c.str("devname"), "status", status, "icon", c.str("icon"),
                "latitude", c.str("lat"), "longitude", c.str("lng"), "speed", c.str("speed"),
                "direction", c.str("direction"), "address", c.str("address"), "updatetime", TIME.format(c.updated),
                "time", time, "picture", c.raw.get("camera").getAsBoolean() ? "1" : "0",
                "fuel", c.sensor("fuel") != null ? 1 : -1, "sensors", sensors,
                "d_distance", String.format(Locale.US, "%.2f", TrackData.km(todayTrack)),
                "status_engine", c.str("engine"), "status_refrigerator", c.str("airCon"), "status_door", c.str("door"),
                "activedate", TIME.format(d.at(c.raw.get("activeDay").getAsInt(), "08:00:00")),
                "nextpaytime", TIME.format(d.at(c.raw.get("payDay").getAsInt(), "08:00:00")),
                "drivername", c.str("driver"), "driverphone", c.str("driverPhone"));
        // Devices kept in the older format (no "sensors" in the data) go out without the key: the app then reads "fuel".
        if (!c.raw.has("sensors")) unit.remove("sensors");
        return unit;
    }

    private Object playbacks(TrackData d, Req r) {
        String user = r.user();
        if (user == null) return denied(401);
        Car c = car(d, user, r.get("devid"));
        LocalDateTime[] range = range(r);
        if (c == null || range == null) return obj("status", 404, "message", "Không có dữ liệu");
        List<Object> defs = new ArrayList<>();
        for (JsonElement e : c.sensors()) {
            JsonObject s = e.getAsJsonObject();
            defs.add(obj("id", s.get("id").getAsString(), "name", s.get("name").getAsString(),
                    "type", s.get("type").getAsString(), "unit", s.get("unit").getAsString()));
        }
        Map<String, Object> device = obj("devid", c.devid, "devname", c.str("devname"), "sensors", defs.isEmpty() ? null : defs);
        List<Segment> segments = TrackData.segments(TrackData.between(c.track, p -> p.time, range[0], range[1]));
        if (segments.isEmpty() && playbacksOnly == null) return obj("status", 404, "message", "Không có dữ liệu", "device", device);
        if (segments.size() == 1 && !segments.get(0).stop && playbacksOnly == null) {
            // A lone route goes out as two halves sharing a point, as the app once read a lone entry only as a stop.
            List<Point> pts = segments.get(0).points;
            int mid = (pts.size() - 1) / 2;
            segments = List.of(new Segment(false, pts.subList(0, mid + 1)), new Segment(false, pts.subList(mid, pts.size())));
        }
        List<Object> routes = new ArrayList<>();
        for (Segment s : segments) {
            if (playbacksOnly != null && s.stop != playbacksOnly.equals("stop")) continue;
            if (s.stop) {
                Point a = s.points.get(0), b = s.points.get(s.points.size() - 1);
                routes.add(obj("type", "stop",
                        "start", obj("time", TIME.format(a.time), "address", a.address, "lat", a.lat, "lng", a.lng,
                                "encode", TrackData.encodePolyline(s.points)),
                        "end", obj("time", TIME.format(b.time))));
            } else {
                List<Object> points = new ArrayList<>();
                for (Point p : s.points) {
                    List<Object> values = new ArrayList<>();
                    for (JsonElement e : c.sensors()) {
                        String id = e.getAsJsonObject().get("id").getAsString();
                        Double v = c.valueAt(id, p.time);
                        if (v != null) values.add(obj("id", id, "value", num(v)));
                    }
                    points.add(obj("lat", p.lat, "lng", p.lng, "speed", num(p.speed), "address", p.address,
                            "direction", num(p.direction), "time", TIME.format(p.time), "sensors", values));
                }
                routes.add(obj("type", "route", "points", points));
            }
        }
        return obj("status", 200, "device", device, "routes", routes);
    }

    private Object camera(TrackData d, Req r) {
        String user = r.user();
        if (user == null) return denied(401);
        LocalDateTime now = LocalDateTime.now();
        List<Object> units = new ArrayList<>();
        for (Car c : cars(d, user, r.get("devid"))) {
            if (!c.raw.get("camera").getAsBoolean() || c.photos.isEmpty()) continue;
            Photo latest = c.photos.get(c.photos.size() - 1);
            for (Photo p : c.photos) if (!p.time.isAfter(now)) latest = p;
            units.add(obj("devid", c.devid, "devname", c.str("devname"), "create_date", TIME.format(latest.time),
                    "address", latest.address, "url", photoUrl(r, latest)));
        }
        return units.isEmpty() ? obj("status", 404, "message", "Không có ảnh") : obj("status", 200, "units", units);
    }

    private Object reportPhoto(TrackData d, Req r) {
        String user = r.user();
        if (user == null) return denied(401);
        Car c = car(d, user, r.get("devid"));
        LocalDateTime[] range = range(r);
        List<Object> lists = new ArrayList<>();
        if (c != null && range != null) {
            for (Photo p : TrackData.between(c.photos, p -> p.time, range[0], range[1])) {
                lists.add(obj("file_name", p.file, "address", p.address, "create_date", TIME.format(p.time), "url", photoUrl(r, p)));
            }
        }
        return lists.isEmpty() ? obj("status", 404, "message", "Không có ảnh") : obj("status", 200, "lists", lists);
    }

    private Object fuelChart(TrackData d, Req r) {
        String user = r.user();
        if (user == null) return denied(401);
        Car c = car(d, user, r.get("devid"));
        LocalDateTime[] range = range(r);
        if (c == null || range == null) return obj("status", 404, "message", "Không có dữ liệu");
        JsonObject sensor = c.sensor("fuel");
        if (sensor == null) return obj("status", 200, "sensor", 0);
        List<Sample> samples = TrackData.between(c.samplesOf(sensor), s -> s.time, range[0], range[1]);
        if (samples.isEmpty()) return obj("status", 404, "message", "Không có dữ liệu");
        List<Object> lists = new ArrayList<>();
        for (Sample s : samples) lists.add(obj("time", TIME.format(s.time), "fuel", num(s.value)));
        double added = 0, removed = 0;
        List<Object> events = new ArrayList<>();
        for (FuelEvent e : TrackData.fuelEvents(samples)) {
            if (e.type.equals("fuelpump")) added += e.litres;
            else removed += e.litres;
            events.add(event(c, e));
        }
        double first = samples.get(0).value, last = samples.get(samples.size() - 1).value;
        return obj("status", 200, "sensor", 1, "firstfuel", num(first), "lastfuel", num(last),
                "lostfuel", num(first - last + added - removed), "totaladdfuel", num(added), "totalrvfuel", num(removed),
                "volume", num(sensor.get("max").getAsDouble()), "lists", lists, "arr_remorefuel", events);
    }

    private Object fuelChanges(TrackData d, Req r) {
        String user = r.user();
        if (user == null) return denied(401);
        Car c = car(d, user, r.get("devid"));
        LocalDateTime[] range = range(r);
        if (c == null || c.sensor("fuel") == null) return obj("status", 404, "message", "Chưa lắp cảm biến");
        List<Object> events = new ArrayList<>();
        if (range != null) {
            for (FuelEvent e : TrackData.fuelEvents(TrackData.between(c.samplesOf(c.sensor("fuel")), s -> s.time, range[0], range[1]))) {
                events.add(event(c, e));
            }
        }
        return obj("status", 200, "arr_remorefuel", events);
    }

    private Object tempChart(TrackData d, Req r) {
        String user = r.user();
        if (user == null) return denied(401);
        Car c = car(d, user, r.get("devid"));
        LocalDateTime[] range = range(r);
        JsonObject sensor = c == null ? null : c.sensor("temperature");
        List<Object> data = new ArrayList<>();
        if (sensor != null && range != null) {
            for (Sample s : TrackData.between(c.samplesOf(sensor), s -> s.time, range[0], range[1])) {
                data.add(obj("time", TIME.format(s.time), "value", num(s.value)));
            }
        }
        if (data.isEmpty()) return obj("status", 404, "message", "Không có dữ liệu");
        return obj("status", 200, "sensor", obj("id", sensor.get("id").getAsString(), "name", sensor.get("name").getAsString(),
                "unit", sensor.get("unit").getAsString()), "data", data);
    }

    private Object general(TrackData d, Req r) {
        String user = r.user();
        if (user == null) return denied(401);
        Car c = car(d, user, r.get("devid"));
        LocalDateTime[] range = range(r);
        List<Object> days = new ArrayList<>();
        if (c != null && range != null) {
            for (LocalDate day = range[0].toLocalDate(); !day.isAfter(range[1].toLocalDate()); day = day.plusDays(1)) {
                LocalDateTime from = max(range[0], day.atStartOfDay()), to = min(range[1], day.atTime(23, 59, 59));
                List<Point> pts = TrackData.between(c.track, p -> p.time, from, to);
                if (pts.isEmpty()) continue;
                long running = 0;
                int stops = 0;
                for (Segment s : TrackData.segments(pts)) {
                    if (s.stop) stops++;
                    else running += Duration.between(s.points.get(0).time, s.points.get(s.points.size() - 1).time).getSeconds();
                }
                double maxSpeed = 0;
                for (Point p : pts) maxSpeed = Math.max(maxSpeed, p.speed);
                List<Object> items = new ArrayList<>();
                items.add(obj("name", "Quãng đường: " + String.format(Locale.US, "%.2f", TrackData.km(pts)) + " km"));
                items.add(obj("name", "Thời gian chạy: " + TrackData.durationText(running)));
                items.add(obj("name", "Số lần dừng: " + stops));
                items.add(obj("name", "Vận tốc tối đa: " + num(maxSpeed) + " km/h"));
                JsonObject fuel = c.sensor("fuel");
                List<Sample> samples = TrackData.between(c.samplesOf(fuel), s -> s.time, from, to);
                if (fuel != null && !samples.isEmpty()) {
                    double used = samples.get(0).value - samples.get(samples.size() - 1).value;
                    for (FuelEvent e : TrackData.fuelEvents(samples)) used += e.type.equals("fuelpump") ? e.litres : -e.litres;
                    items.add(obj("name", "Nhiên liệu tiêu thụ: " + num(used) + " " + fuel.get("unit").getAsString()));
                }
                days.add(obj("date", DATE.format(day), "items", items));
            }
        }
        return days.isEmpty() ? obj("status", 404, "message", "Không có dữ liệu") : obj("status", 200, "data", days);
    }

    private Object feedback(Req r) {
        String user = r.user();
        if (user == null) return denied(401);
        Map<String, String> f = new LinkedHashMap<>();
        f.put("subject", r.params.getOrDefault("subject", ""));
        f.put("content", r.params.getOrDefault("content", ""));
        f.put("username", user);
        feedbacks.add(f);
        return obj("status", 200, "message", "Đã nhận phản hồi");
    }

    private Object changePassword(Req r) {
        String user = r.user();
        if (user == null) return denied(401);
        String old = r.params.get("oldpassword"), next = r.params.get("newpassword"), again = r.params.get("repassword");
        if (old == null || !old.equals(passwords.get(user))) return obj("status", 404, "message", "Mật khẩu cũ không đúng");
        if (next == null || !next.equals(again)) return obj("status", 404, "message", "Mật khẩu mới không khớp");
        // The app matches this English text to show its own "at least 6 characters" message.
        if (next.length() < 6) return obj("status", 404, "message", "Password too short");
        passwords.put(user, next);
        return obj("status", 200, "message", "Đổi mật khẩu thành công");
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> denied(int status) {
        return obj("status", status, "message", "Không tìm thấy token");
    }

    /** The user's cars; devid "-1" (or none) means all of them. */
    private static List<Car> cars(TrackData d, String user, String devid) {
        List<Car> out = new ArrayList<>();
        for (Car c : d.cars) {
            if (c.owner.equals(user) && (devid == null || devid.isEmpty() || devid.equals("-1") || devid.equals(c.devid))) out.add(c);
        }
        return out;
    }

    private static Car car(TrackData d, String user, String devid) {
        for (Car c : d.cars) if (c.owner.equals(user) && c.devid.equals(devid)) return c;
        return null;
    }

    /** timestart/timeend as "yyyy-MM-dd HH:mm[:ss]"; an end without seconds takes the whole minute. Null when unreadable. */
    private static LocalDateTime[] range(Req r) {
        try {
            String a = r.get("timestart").trim(), b = r.get("timeend").trim();
            LocalDateTime end = LocalDateTime.parse(b, RANGE);
            if (b.indexOf(':') == b.lastIndexOf(':')) end = end.plusSeconds(59);
            return new LocalDateTime[]{LocalDateTime.parse(a, RANGE), end};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Map<String, Object> event(Car c, FuelEvent e) {
        Point at = TrackData.nearest(c, e.end);
        return obj("type", e.type, "fuel", num(e.litres), "timestart", TIME.format(e.start), "timeend", TIME.format(e.end),
                "address", at != null ? at.address : c.str("address"),
                "lat", String.valueOf(at != null ? at.lat : c.num("lat")), "lng", String.valueOf(at != null ? at.lng : c.num("lng")));
    }

    private String photoUrl(Req r, Photo p) {
        String host = r.ex.getRequestHeaders().getFirst("Host");
        return (host != null ? "http://" + host : base()) + "/photos/" + p.file;
    }

    private static LocalDateTime max(LocalDateTime a, LocalDateTime b) {
        return a.isAfter(b) ? a : b;
    }

    private static LocalDateTime min(LocalDateTime a, LocalDateTime b) {
        return a.isBefore(b) ? a : b;
    }

    /** Whole numbers without ".0", others to two places. */
    private static Number num(double v) {
        double rounded = Math.round(v * 100) / 100.0;
        return rounded == Math.rint(rounded) ? (Number) (long) rounded : (Number) rounded;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
