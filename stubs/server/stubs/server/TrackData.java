// Stand-in for the tracking server's store: users, cars, tracks, sensor samples and photos read from data.json.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * data.json keeps times relative to the day it is loaded ("day": 0 today, -1 yesterday, plus
 * "HH:mm:ss"; car states in minutes before the load), so today always has data.
 */
final class TrackData {
    /** A speed-0 run shorter than this inside a drive is a halt in traffic, not a stop. */
    static final long MIN_STOP_MINUTES = 3;
    /** A change of at least this many litres between two samples is a refill or a drain. */
    static final double FUEL_STEP = 5;

    final LocalDate today;
    final String customerPhone;
    final Map<String, String[]> users = new LinkedHashMap<>(); // username -> {password, name or null}
    final List<Car> cars = new ArrayList<>();
    final JsonArray tollStations;

    static final class Point {
        LocalDateTime time;
        double lat, lng, speed, direction;
        String address;
    }

    static final class Sample {
        LocalDateTime time;
        double value;
    }

    static final class Photo {
        LocalDateTime time;
        String file, address;
        double lat, lng;
    }

    static final class Car {
        JsonObject raw;
        String devid, owner;
        LocalDateTime updated, since;
        final List<Point> track = new ArrayList<>();
        final Map<String, List<Sample>> samples = new LinkedHashMap<>(); // sensor id -> samples
        final List<Photo> photos = new ArrayList<>();

        String str(String key) {
            JsonElement e = raw.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        double num(String key) {
            return raw.get(key).getAsDouble();
        }

        JsonArray sensors() {
            return raw.has("sensors") ? raw.getAsJsonArray("sensors") : new JsonArray();
        }

        /** The sensor definition of the given type ("fuel", "temperature"), or null. */
        JsonObject sensor(String type) {
            for (JsonElement e : sensors()) {
                if (e.getAsJsonObject().get("type").getAsString().equals(type)) return e.getAsJsonObject();
            }
            return null;
        }

        List<Sample> samplesOf(JsonObject sensor) {
            List<Sample> list = sensor == null ? null : samples.get(sensor.get("id").getAsString());
            return list == null ? new ArrayList<>() : list;
        }

        /** The reading at the given time: the last sample at or before it, or null. */
        Double valueAt(String sensorId, LocalDateTime time) {
            Double value = null;
            for (Sample s : samples.getOrDefault(sensorId, new ArrayList<>())) {
                if (s.time.isAfter(time)) break;
                value = s.value;
            }
            return value;
        }
    }

    static final class Segment {
        final boolean stop;
        final List<Point> points;

        Segment(boolean stop, List<Point> points) {
            this.stop = stop;
            this.points = points;
        }
    }

    static final class FuelEvent {
        String type; // "fuelpump" (refill) or "fuelrev" (drain)
        LocalDateTime start, end;
        double litres;
    }

    TrackData(Path file, LocalDateTime now) throws IOException {
        today = now.toLocalDate();
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        customerPhone = root.get("customerPhone").getAsString();
        for (JsonElement e : root.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(u.get("username").getAsString(), new String[]{u.get("password").getAsString(), u.has("name") ? u.get("name").getAsString() : null});
        }
        Map<String, Car> byId = new LinkedHashMap<>();
        for (JsonElement e : root.getAsJsonArray("cars")) {
            Car c = new Car();
            c.raw = e.getAsJsonObject();
            c.devid = c.str("devid");
            c.owner = c.str("owner");
            c.updated = now.withNano(0).minusMinutes(c.raw.get("updatedMinutesAgo").getAsLong());
            c.since = now.withNano(0).minusMinutes(c.raw.get("stateMinutes").getAsLong());
            cars.add(c);
            byId.put(c.devid, c);
        }
        for (JsonElement e : root.getAsJsonArray("tracks")) {
            JsonObject t = e.getAsJsonObject();
            Car c = byId.get(t.get("devid").getAsString());
            for (JsonElement pe : t.getAsJsonArray("points")) {
                JsonArray a = pe.getAsJsonArray();
                Point p = new Point();
                p.time = at(t.get("day").getAsInt(), a.get(0).getAsString());
                p.lat = a.get(1).getAsDouble();
                p.lng = a.get(2).getAsDouble();
                p.speed = a.get(3).getAsDouble();
                p.direction = a.get(4).getAsDouble();
                p.address = a.get(5).getAsString();
                c.track.add(p);
            }
        }
        for (JsonElement e : root.getAsJsonArray("samples")) {
            JsonObject s = e.getAsJsonObject();
            Car c = byId.get(s.get("devid").getAsString());
            List<Sample> list = c.samples.computeIfAbsent(s.get("sensor").getAsString(), k -> new ArrayList<>());
            LocalDateTime t = at(s.get("day").getAsInt(), s.get("from").getAsString());
            for (JsonElement v : s.getAsJsonArray("values")) {
                Sample sample = new Sample();
                sample.time = t;
                sample.value = v.getAsDouble();
                list.add(sample);
                t = t.plusMinutes(s.get("every").getAsLong());
            }
        }
        for (JsonElement e : root.getAsJsonArray("photos")) {
            JsonObject o = e.getAsJsonObject();
            Photo p = new Photo();
            p.time = at(o.get("day").getAsInt(), o.get("time").getAsString());
            p.file = o.get("file").getAsString();
            p.address = o.get("address").getAsString();
            p.lat = o.get("lat").getAsDouble();
            p.lng = o.get("lng").getAsDouble();
            byId.get(o.get("devid").getAsString()).photos.add(p);
        }
        for (Car c : cars) {
            c.track.sort(Comparator.comparing(p -> p.time));
            c.photos.sort(Comparator.comparing(p -> p.time));
            for (List<Sample> list : c.samples.values()) list.sort(Comparator.comparing(s -> s.time));
        }
        tollStations = root.getAsJsonArray("tollStations");
    }

    LocalDateTime at(int day, String time) {
        return today.plusDays(day).atTime(LocalTime.parse(time));
    }

    static <T> List<T> between(List<T> list, java.util.function.Function<T, LocalDateTime> time, LocalDateTime from, LocalDateTime to) {
        List<T> out = new ArrayList<>();
        for (T item : list) {
            LocalDateTime t = time.apply(item);
            if (!t.isBefore(from) && !t.isAfter(to)) out.add(item);
        }
        return out;
    }

    /**
     * Splits a track into stops (runs of speed 0 lasting MIN_STOP_MINUTES, or at either end) and
     * routes between them. A route runs from the last point of the stop before it to the first
     * point of the stop after it, so it starts at the departure and ends at the arrival.
     */
    static List<Segment> segments(List<Point> pts) {
        List<Segment> out = new ArrayList<>();
        int n = pts.size();
        int routeStart = 0;
        int i = 0;
        while (i < n) {
            if (pts.get(i).speed > 0) {
                i++;
                continue;
            }
            int j = i;
            while (j + 1 < n && pts.get(j + 1).speed == 0) j++;
            boolean edge = i == 0 || j == n - 1;
            if (edge || Duration.between(pts.get(i).time, pts.get(j).time).toMinutes() >= MIN_STOP_MINUTES) {
                if (i > routeStart) out.add(new Segment(false, pts.subList(routeStart, i + 1)));
                out.add(new Segment(true, pts.subList(i, j + 1)));
                routeStart = j;
            }
            i = j + 1;
        }
        if (routeStart < n - 1) out.add(new Segment(false, pts.subList(routeStart, n)));
        return out;
    }

    /** Refills and drains: runs of consecutive sample steps of FUEL_STEP litres or more one way. */
    static List<FuelEvent> fuelEvents(List<Sample> s) {
        List<FuelEvent> out = new ArrayList<>();
        int i = 0;
        while (i + 1 < s.size()) {
            double step = s.get(i + 1).value - s.get(i).value;
            if (Math.abs(step) < FUEL_STEP) {
                i++;
                continue;
            }
            int sign = step > 0 ? 1 : -1;
            int j = i + 1;
            while (j + 1 < s.size() && (s.get(j + 1).value - s.get(j).value) * sign >= FUEL_STEP) j++;
            FuelEvent e = new FuelEvent();
            e.type = sign > 0 ? "fuelpump" : "fuelrev";
            e.start = s.get(i).time;
            e.end = s.get(j).time;
            e.litres = Math.abs(s.get(j).value - s.get(i).value);
            out.add(e);
            i = j;
        }
        return out;
    }

    /** The track point nearest in time, or null when the car has no track. */
    static Point nearest(Car c, LocalDateTime time) {
        Point best = null;
        long bestGap = Long.MAX_VALUE;
        for (Point p : c.track) {
            long gap = Math.abs(Duration.between(p.time, time).getSeconds());
            if (gap < bestGap) {
                bestGap = gap;
                best = p;
            }
        }
        return best;
    }

    static double km(List<Point> pts) {
        double sum = 0;
        for (int i = 1; i < pts.size(); i++) sum += haversineKm(pts.get(i - 1), pts.get(i));
        return sum;
    }

    static double haversineKm(Point a, Point b) {
        double dLat = Math.toRadians(b.lat - a.lat), dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0088 * Math.asin(Math.sqrt(h));
    }

    /** Encoded polyline (precision 1e5) of the points' positions, repeated positions once. */
    static String encodePolyline(List<Point> pts) {
        StringBuilder sb = new StringBuilder();
        long prevLat = 0, prevLng = 0;
        Point prev = null;
        for (Point p : pts) {
            if (prev != null && prev.lat == p.lat && prev.lng == p.lng) continue;
            long lat = Math.round(p.lat * 1e5), lng = Math.round(p.lng * 1e5);
            encodeValue(lat - prevLat, sb);
            encodeValue(lng - prevLng, sb);
            prevLat = lat;
            prevLng = lng;
            prev = p;
        }
        return sb.toString();
    }

    private static void encodeValue(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    /** Same wording as the app's durations: "2 giờ 5 phút", "40 phút". */
    static String durationText(long seconds) {
        long h = seconds / 3600, m = seconds % 3600 / 60;
        return h > 0 ? h + " giờ " + m + " phút" : m + " phút";
    }
}
