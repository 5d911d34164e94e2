/*
 * Tests ReplayActivity for device 860001, opened from the car list after demo has logged in; setUp
 * waits until the GoogleMap is ready and the first point is shown. Tests read the map's polylines
 * and markers and the panel's TextViews, and assertShowsPoint compares the seek position against
 * SPEED, HEADING and AT, which hold the points of the first route. A time range is changed by
 * flinging the detail panel up with swipeUp, turning the NumberPickers with pick and pressing
 * confirm. server.playbacksOnly limits which kinds of entries the server returns.
 */
package com.pelbetor.pelbetor.Module.Replay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.pelbetor.pelbetor.MainActivity;
import com.pelbetor.pelbetor.Module.Carlist.CarListTest;
import com.pelbetor.pelbetor.Module.Carlist.Model.Car;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.ServerTest;
import com.pelbetor.pelbetor.TestSupport;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNumberPicker;
import org.robolectric.shadows.ShadowToast;

/** Route replay of 860001 (fuel sensor, 80 l): today's stops 07:00-07:40, 08:10-09:30, 10:05-11:30 and the routes between. */
@RunWith(RobolectricTestRunner.class)
public class ReplayActivityTest extends ServerTest {
    /**
     * The date format shown in the time and range texts.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final String PHO_HUE = "Số 12 Phố Huế, Hai Bà Trưng, Hà Nội";
    // The first route's replay points (07:40 + 3 min each): speed, heading, position.
    private static final int[] SPEED = {0, 41, 47, 38, 29, 44, 51, 36, 40, 27};
    private static final int[] HEADING = {0, 311, 295, 282, 282, 279, 279, 279, 281, 281};
    private static final double[][] AT = {{21.0175, 105.851}, {21.02207, 105.84547}, {21.02536, 105.83916},
            {21.02766, 105.83241}, {21.02908, 105.82538}, {21.03043, 105.81834}, {21.03153, 105.81125},
            {21.03264, 105.80416}, {21.03387, 105.7971}, {21.03518, 105.79005}};

    /**
     * The activity built in setUp from the car list's intent.
     */
    private ReplayActivity replay;
    /**
     * Set by the getMapAsync callback; setUp waits for it.
     */
    private GoogleMap map;

    @Before
    public void setUp() throws Exception {
        ActivityController<MainActivity> main = CarListTest.openMain(server, "demo", "123456");
        // The returned intent has to carry device 860001, the username and a non-empty token.
        // These are the extras ReplayActivity is built with.
        Intent intent = CarListTest.open(main.get(), 0, "29A-123.45", true);
        assertEquals("860001", ((Car) intent.getSerializableExtra("selectedDevice")).getDevid());
        assertEquals("demo", intent.getStringExtra("username"));
        assertFalse(intent.getStringExtra("token").isEmpty());
        ActivityController<ReplayActivity> controller = Robolectric.buildActivity(ReplayActivity.class, intent).setup();
        replay = controller.get();
        ((SupportMapFragment) replay.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(m -> map = m);
        // The map being ready and the time text being filled mean that today's data has loaded and
        // the first point is shown.
        TestSupport.waitUntil(() -> map != null && text(R.id.textViewTime).length() > 0);
        TestSupport.runFor(100);
    }

    @Test
    public void todaysRouteIsDrawnWithItsStopsAndPlaysPointByPoint() {
        String today = LocalDate.now().format(DAY);
        assertEquals("Xem lại", text(R.id.textViewTitle));
        assertEquals("29A-123.45", text(R.id.textViewDevname));
        assertEquals(today + "   00:00 - 23:59", text(R.id.textViewDisplayDate));
        assertEquals(1, map.getPolylines().size());
        // 31 points in the route line, which matches the seek bar's maximum of 30.
        assertEquals(31, map.getPolylines().get(0).getPoints().size());
        List<Marker> stops = stopMarkers();
        assertEquals(3, stops.size());
        // A stop title is its address, its start and end times and its length, for example 40 min,
        // or 1 h 20 min for 08:10-09:30.
        assertEquals(PHO_HUE + "\n07:00:00 - 07:40:00\n40 phút", stops.get(0).getTitle());
        assertEquals("Số 144 Xuân Thủy, Cầu Giấy, Hà Nội\n08:10:00 - 09:30:00\n1 giờ 20 phút", stops.get(1).getTitle());
        assertEquals("Số 5 Nguyễn Văn Cừ, Long Biên, Hà Nội\n10:05:00 - 11:30:00\n1 giờ 25 phút", stops.get(2).getTitle());
        assertAt(21.0175, 105.851, stops.get(0).getPosition());
        assertAt(21.0365, 105.783, stops.get(1).getPosition());
        assertAt(21.0452, 105.8846, stops.get(2).getPosition());
        // The start marker is at the first stop, the end marker at the last point of the day, and
        // the car, the only marker without a title, is at point 0.
        assertAt(21.0175, 105.851, marker("Điểm bắt đầu").getPosition());
        assertAt(21.03269, 105.83451, marker("Điểm dừng").getPosition());
        assertAt(21.0175, 105.851, marker(null).getPosition());
        assertShowsPoint(0, today);
        assertEquals("0.00 km", text(R.id.textViewDistance));
        assertEquals(View.VISIBLE, replay.findViewById(R.id.lnFuel).getVisibility());
        // 38 litres of the 80 l tank is 47.5 %.
        assertEquals("38 lít (47.5 %)", text(R.id.tvFuel));

        SeekBar seek = replay.findViewById(R.id.seekbarReplay);
        replay.findViewById(R.id.btnPlay).performClick();
        TestSupport.waitUntil(() -> seek.getProgress() >= 3);
        replay.findViewById(R.id.btnPlay).performClick();
        // Play was pressed a second time to pause. Progress that stays the same over 1.5 s
        // confirms that the replay is paused.
        int at = seek.getProgress();
        TestSupport.runFor(1500);
        assertEquals(at, seek.getProgress());
        assertShowsPoint(at, today);
        // Frames follow the looper clock, so the marker can be seen half-way to the next point.
        ShadowChoreographer.setPaused(true);
        seek.setProgress(at + 1);
        // 25 steps of 20 ms, 500 ms of looper time in all.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        LatLng on = marker(null).getPosition();
        // The fraction of the step from point at to at + 1 on each axis. For at = 3, latitude goes
        // from 21.02766 to 21.02908, so the halfway value 21.02837 gives 0.5. Nearly equal
        // fractions mean the car moves along a straight line.
        double fLat = (on.latitude - AT[at][0]) / (AT[at + 1][0] - AT[at][0]);
        double fLng = (on.longitude - AT[at][1]) / (AT[at + 1][1] - AT[at][1]);
        assertTrue(fLat + " " + fLng, fLat > 0.4 && fLat < 0.6 && Math.abs(fLat - fLng) < 0.02);
        ShadowChoreographer.setPaused(false);
        // Resuming frames for 1 s lets the move finish on point at + 1.
        TestSupport.runFor(1000);
        assertShowsPoint(at + 1, today);
        assertTrue(text(R.id.textViewDistance).matches("\\d+\\.\\d{2} km") && !text(R.id.textViewDistance).equals("0.00 km"));
        assertTrue(text(R.id.tvFuel), text(R.id.tvFuel).matches("\\d+ lít \\(\\d+\\.\\d %\\)"));
        // After playing, a second polyline holds the distance driven so far, with at least as many
        // points as the points passed.
        assertEquals(2, map.getPolylines().size());
        assertTrue(map.getPolylines().get(1).getPoints().size() >= at);
    }

    @Test
    public void speedButtonCyclesAndTheSeekBarJumps() {
        TextView speed = replay.findViewById(R.id.textViewReplaySpeed);
        SeekBar seek = replay.findViewById(R.id.seekbarReplay);
        // Maximum 30, so 31 points.
        assertEquals(30, seek.getMax());
        // The speed starts at 1x and cycles 1x to 4x. Seven clicks end at 4x, which the timed
        // playback below depends on.
        String[] cycle = {"2x", "3x", "4x", "1x", "2x", "3x", "4x"};
        for (String next : cycle) {
            speed.performClick();
            assertEquals(next, speed.getText().toString());
        }
        long start = System.currentTimeMillis();
        replay.findViewById(R.id.btnPlay).performClick();
        TestSupport.waitUntil(() -> seek.getProgress() >= 15);
        // At 4x, reaching position 15 has to take under 6 s.
        assertTrue("4x plays 16 points in well under 16 s", System.currentTimeMillis() - start < 6000);
        replay.findViewById(R.id.btnPlay).performClick();

        // Jumping to the last point: it is at the end marker's position, with heading 252 and
        // about 22 km driven.
        seek.setProgress(30);
        TestSupport.runFor(300);
        assertEquals(LocalDate.now().format(DAY) + " 11:57:00", text(R.id.textViewTime));
        assertEquals("27 km/h", text(R.id.textViewSpeed));
        assertEquals("Số 30 Kim Mã, Ba Đình, Hà Nội", text(R.id.textViewAddress));
        assertEquals("50 lít (62.5 %)", text(R.id.tvFuel));
        double km = Double.parseDouble(text(R.id.textViewDistance).replace(" km", ""));
        assertTrue(String.valueOf(km), km > 21.7 && km < 22.3);
        assertAt(21.03269, 105.83451, marker(null).getPosition());
        assertEquals(252f, marker(null).getRotation(), 0.01f);

        // Jumping back shows point 2 exactly, with no leftover movement from the jump.
        seek.setProgress(2);
        TestSupport.runFor(300);
        assertShowsPoint(2, LocalDate.now().format(DAY));
    }

    @Test
    public void anotherDayAndRangeReloadsAndAnEmptyDayKeepsThePanelOpen() {
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // The upward fling opens the range panel. Play stays disabled while the panel is open.
        swipeUp();
        assertEquals(View.VISIBLE, replay.findViewById(R.id.textViewChooseDateTime).getVisibility());
        assertFalse(replay.findViewById(R.id.btnPlay).isEnabled());
        pickDay(yesterday);
        pick(R.id.npHoursStart, 7);
        pick(R.id.npHoursEnd, 11);
        // Hours 7 to 11 and end minutes 0; the start minutes keep their default of 0, as the
        // chosen text shows.
        pick(R.id.npMinutesEnd, 0);
        String chosen = yesterday.format(DAY) + "   07:00 - 11:00";
        assertEquals(chosen, text(R.id.textViewChooseDateTime));
        replay.findViewById(R.id.btnConfirm).performClick();
        TestSupport.waitUntil(() -> text(R.id.textViewTime).startsWith(yesterday.format(DAY)));
        TestSupport.runFor(100);
        // The first point of yesterday's range is 08:00.
        assertEquals(yesterday.format(DAY) + " 08:00:00", text(R.id.textViewTime));
        assertEquals(chosen, text(R.id.textViewDisplayDate));
        assertEquals(View.VISIBLE, replay.findViewById(R.id.textViewDisplayDate).getVisibility());
        // After confirming, the panel closes to height 0 and play is enabled again.
        assertEquals(0, replay.findViewById(R.id.relLayoutExtra).getLayoutParams().height);
        assertTrue(replay.findViewById(R.id.btnPlay).isEnabled());
        List<Marker> stops = stopMarkers();
        assertEquals(2, stops.size());
        assertTrue(stops.get(1).getTitle(), stops.get(1).getTitle().contains("08:30:00 - 10:30:00"));
        // Maximum 9, so yesterday's range has 10 points.
        assertEquals(9, ((SeekBar) replay.findViewById(R.id.seekbarReplay)).getMax());

        // Playback starts before the panel is opened, so opening the panel pauses a running
        // replay.
        replay.findViewById(R.id.btnPlay).performClick();
        swipeUp();
        pickDay(LocalDate.now().minusDays(2));
        // Reset so that the wait below sees only the toast from this confirmation.
        ShadowToast.reset();
        replay.findViewById(R.id.btnConfirm).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Không có dữ liệu. Vui lòng họn ngày khác!", ShadowToast.getTextOfLatestToast());
        TestSupport.runFor(100);
        // With no data the panel stays open, and play stays disabled.
        assertTrue(replay.findViewById(R.id.relLayoutExtra).getLayoutParams().height > 0);
        assertEquals(View.VISIBLE, replay.findViewById(R.id.textViewChooseDateTime).getVisibility());
        assertFalse(replay.findViewById(R.id.btnPlay).isEnabled());

        // Closing the panel does not resume the replay paused by opening it: the day has no points.
        replay.findViewById(R.id.btnCancel).performClick();
        TestSupport.runFor(300);
        // The play drawable on the button means the replay was not resumed.
        assertEquals(R.drawable.play, shadowOf(replay.findViewById(R.id.btnPlay).getBackground()).getCreatedFromResId());
    }

    /** Status 200 with stops only or no entries says there is no data; a lone route is replayed. */
    @Test
    public void stopsOnlyOrNoEntriesShowNoDataAndALoneRouteIsReplayed() {
        String noData = "Không có dữ liệu. Vui lòng họn ngày khác!";
        // Only stops come back: the 3 stop markers are drawn, but without a route there is nothing
        // to play.
        server.playbacksOnly = "stop";
        swipeUp();
        confirmAndWaitForToast(noData);
        assertEquals(3, stopMarkers().size());
        assertFalse(replay.findViewById(R.id.btnPlay).isEnabled());

        // Only routes come back. Two days ago has none, so the no-data toast appears again.
        server.playbacksOnly = "route";
        pickDay(LocalDate.now().minusDays(2));
        confirmAndWaitForToast(noData);

        // Today 07:45-08:05 holds only moving points: one route of 7, its last one skipped.
        pickDay(LocalDate.now());
        // 07:45-08:05 contains points k = 2 to 8 (07:46 to 08:04). Without the skipped last point
        // that leaves 6 points, so the maximum is 5 and the end marker is at AT[7].
        pick(R.id.npHoursStart, 7);
        pick(R.id.npMinutesStart, 45);
        pick(R.id.npHoursEnd, 8);
        pick(R.id.npMinutesEnd, 5);
        replay.findViewById(R.id.btnConfirm).performClick();
        TestSupport.waitUntil(() -> replay.findViewById(R.id.btnPlay).isEnabled());
        assertEquals(LocalDate.now().format(DAY) + " 07:46:00", text(R.id.textViewTime));
        assertEquals(5, ((SeekBar) replay.findViewById(R.id.seekbarReplay)).getMax());
        assertAt(AT[2][0], AT[2][1], marker("Điểm bắt đầu").getPosition());
        assertAt(AT[7][0], AT[7][1], marker("Điểm dừng").getPosition());
    }

    /** After part of one range was played, the driven line of the next range starts at that range's first point. */
    @Test
    public void theDrivenLineOfANewRangeStartsAtItsFirstPoint() {
        SeekBar seek = replay.findViewById(R.id.seekbarReplay);
        replay.findViewById(R.id.btnPlay).performClick();
        TestSupport.waitUntil(() -> seek.getProgress() >= 3);
        // Part of today's range is played before a new range is chosen, so the old driven line
        // could carry over if the range change did not reset it.
        replay.findViewById(R.id.btnPlay).performClick();
        swipeUp();
        pick(R.id.npHoursStart, 9);
        pick(R.id.npHoursEnd, 11);
        // Hours 9 to 11. The end minutes keep 59 from the default range.
        replay.findViewById(R.id.btnConfirm).performClick();
        TestSupport.waitUntil(() -> text(R.id.textViewTime).contains(" 09:"));
        assertEquals(LocalDate.now().format(DAY) + "   09:00 - 11:59", text(R.id.textViewDisplayDate)); // chosen with the time pickers alone
        // A new range starts again at position 0.
        assertEquals(0, seek.getProgress());
        replay.findViewById(R.id.btnPlay).performClick();
        TestSupport.waitUntil(() -> seek.getProgress() >= 5);
        replay.findViewById(R.id.btnPlay).performClick();
        assertEquals(2, map.getPolylines().size());
        for (Polyline line : map.getPolylines()) {
            // Both polylines, the route and the driven line, start at the second stop, where the
            // 09:00 range begins, and not at points played in the earlier range.
            assertAt(21.0365, 105.783, line.getPoints().get(0));
        }
    }

    @Test
    public void mapTypeButtonsSwitchMapSatelliteAndVietbandoTiles() {
        View strip = replay.findViewById(R.id.linearLayoutMapType);
        // The strip of map types grows when the layers button opens it.
        int collapsed = strip.getLayoutParams().height;
        replay.findViewById(R.id.ivLayers).performClick();
        assertTrue(strip.getLayoutParams().height > collapsed);

        // The Vietbando option shows no base map and a single tile overlay.
        replay.findViewById(R.id.tvTypeVBD).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NONE, map.getMapType());
        assertEquals(1, map.getTileOverlays().size());
        // Satellite uses the hybrid type and removes the tile overlay. Choosing the map type after
        // Vietbando removes the overlay as well.
        replay.findViewById(R.id.ivTypeSatellite).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        assertTrue(map.getTileOverlays().isEmpty());
        replay.findViewById(R.id.tvTypeVBD).performClick();
        replay.findViewById(R.id.ivTypeMap).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertTrue(map.getTileOverlays().isEmpty());
    }

    private void assertShowsPoint(int k, String day) {
        // Point k is at 460 + 3k minutes after midnight; for k = 3 that is 469, shown as 07:49:00.
        assertEquals(String.format("%s %02d:%02d:00", day, (460 + 3 * k) / 60, (460 + 3 * k) % 60), text(R.id.textViewTime));
        assertEquals(SPEED[k] + " km/h", text(R.id.textViewSpeed));
        if (k == 0) {
            // Only point 0's address is known to the test, so other points are not checked for it.
            assertEquals(PHO_HUE, text(R.id.textViewAddress));
        }
        assertAt(AT[k][0], AT[k][1], marker(null).getPosition());
        assertEquals(HEADING[k], marker(null).getRotation(), 0.01f);
    }

    private String text(int id) {
        return ((TextView) replay.findViewById(id)).getText().toString();
    }

    /** The numbered stop markers, in the order they were added. */
    private List<Marker> stopMarkers() {
        List<Marker> stops = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            // Stop titles contain the time range with " - ". The start and end markers and the car
            // have no such title.
            if (m.getTitle() != null && m.getTitle().contains(" - ")) {
                stops.add(m);
            }
        }
        return stops;
    }

    /** The marker with this title; null gives the car (the only marker without one). */
    private Marker marker(String title) {
        Marker found = null;
        for (Marker m : map.getMarkers()) {
            // A null title matches only the car. Finding a second match fails, so each title must
            // belong to one marker only.
            if (title == null ? m.getTitle() == null : title.equals(m.getTitle())) {
                assertNull("one marker only", found);
                found = m;
            }
        }
        assertTrue(title, found != null);
        return found;
    }

    private static void assertAt(double lat, double lng, LatLng at) {
        // A tolerance of 1e-6 degrees is about 0.1 m.
        assertEquals(lat, at.latitude, 1e-6);
        assertEquals(lng, at.longitude, 1e-6);
    }

    /** A fling upwards on the detail panel, as a finger does. */
    private void swipeUp() {
        View panel = replay.findViewById(R.id.relLayoutDetail);
        long t = SystemClock.uptimeMillis();
        // Down at y 400, a move to 300 and up at 150 within 40 ms: a fast upward fling of 250 px.
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 150, 0));
        // Lets the panel's open animation and layout finish.
        TestSupport.runFor(100);
    }

    private void confirmAndWaitForToast(String toast) {
        // Cleared so that the wait below sees only the toast from this confirmation.
        ShadowToast.reset();
        replay.findViewById(R.id.btnConfirm).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        TestSupport.runFor(100);
    }

    private void pickDay(LocalDate day) {
        pick(R.id.npYear, day.getYear());
        pick(R.id.npMonth, day.getMonthValue());
        pick(R.id.npDay, day.getDayOfMonth());
    }

    /** Turns the picker to the value; the picker tells its listener as a user's turn does. */
    private void pick(int id, int value) {
        NumberPicker picker = replay.findViewById(id);
        // The old value is read before setValue, because the listener expects the previous value
        // and setValue does not call it.
        int old = picker.getValue();
        picker.setValue(value);
        ((ShadowNumberPicker) Shadow.extract(picker)).getOnValueChangeListener().onValueChange(picker, old, value);
    }
}
