/*
 * Checks the fuel chart and fuel-changes screens, each opened through the report flow for a chosen
 * car and date. The chart test reads the line data, the tank-capacity limit line and the summary
 * rows, then steps back a day and forward again. The changes tests read the refill and drain rows,
 * follow a row onto the map, and narrow the range by start hour. The last two tests cover car
 * 29C-456.78, whose chart screen stays open and empty, and a day without data, where the chart
 * screen closes with a toast.
 */
package com.pelbetor.pelbetor.Module.Report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.LineData;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.pelbetor.pelbetor.Module.FuelChanges.FuelChangesActivity;
import com.pelbetor.pelbetor.Module.FuelChanges.FuelLocationActivity;
import com.pelbetor.pelbetor.Module.FuelChart.FuelChartActivity;
import com.pelbetor.pelbetor.Module.ReportTime.ReportTimeActivity;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.TestSupport;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FuelReportsTest extends ReportScreens {
    private static final String XUAN_THUY = "Số 144 Xuân Thủy, Cầu Giấy, Hà Nội", NO_DATA = "Không có dữ liệu trong khoảng thời gian này";

    /**
     * Waits for an exact entry count in the first data set, not just for any data. After a day
     * change the previous day's data is still shown, so the count (25 today, 10 yesterday) is what
     * marks the new load.
     */
    static LineData chartOnceLoaded(LineChart chart, int entries) {
        TestSupport.waitUntil(() -> chart.getData() != null && chart.getData().getDataSetByIndex(0).getEntryCount() == entries);
        return chart.getData();
    }

    @Test
    public void fuelChartShowsTheDaysLineTankLineAndSummaryAndMovesByDay() throws Exception {
        FuelChartActivity screen = openReport("Biểu đồ nhiên liệu", "29A-123.45", null, FuelChartActivity.class);
        LineChart chart = screen.findViewById(R.id.lineChart);
        ListView summary = screen.findViewById(R.id.listViewFuelChart);
        // 25 entries from 06:00 to 18:00 give a point every 30 minutes (12 h over 24 steps). Entry
        // 5 is therefore 08:30, the end of the refill, at 62 litres.
        LineData data = chartOnceLoaded(chart, 25);
        assertEquals(Arrays.asList("06:00", "18:00"), Arrays.asList(data.getXVals().get(0), data.getXVals().get(24)));
        assertEquals(38f, data.getDataSetByIndex(0).getEntryForIndex(0).getVal(), 0);
        assertEquals(62f, data.getDataSetByIndex(0).getEntryForIndex(5).getVal(), 0);
        List<LimitLine> limits = chart.getAxisLeft().getLimitLines();
        assertEquals(1, limits.size());
        assertEquals(80f, limits.get(0).getLimit(), 0);
        assertEquals("Dung tích bình 80.0 lít", limits.get(0).getLabel());
        // The summary balances: 38 at the start, minus 10 consumed, plus 27 refilled, minus 8
        // drained, leaves 47.
        assertEquals(Arrays.asList("Loại | Lít | Thời gian", "Bắt đầu | 38.0 | " + day(0) + " 06:00", "Tiêu thụ | 10.0 | 06:00 - 18:00",
                "Nạp | 27.0 | 08:00 - 08:30", "Xả | 8.0 | 10:30 - 11:00", "Còn lại | 47.0 | " + day(0) + " 18:00"), rows(summary));
        // The next-day arrow stays disabled while today is shown.
        assertFalse(screen.findViewById(R.id.ivNextDate).isEnabled());

        screen.findViewById(R.id.ivPreviousDate).performClick();
        data = chartOnceLoaded(chart, 10);
        assertEquals(day(-1), text(screen, R.id.tvChoosenDate));
        assertEquals(52f, data.getDataSetByIndex(0).getEntryForIndex(0).getVal(), 0);
        // Yesterday balances as 52 - 6 + 20 = 66, with no drain row.
        assertEquals(Arrays.asList("Loại | Lít | Thời gian", "Bắt đầu | 52.0 | " + day(-1) + " 07:00", "Tiêu thụ | 6.0 | 07:00 - 11:30",
                "Nạp | 20.0 | 08:30 - 09:00", "Còn lại | 66.0 | " + day(-1) + " 11:30"), rows(summary));
        assertTrue(screen.findViewById(R.id.ivNextDate).isEnabled());

        screen.findViewById(R.id.ivNextDate).performClick();
        // Waiting for 25 entries again confirms that today's chart has reloaded.
        chartOnceLoaded(chart, 25);
        assertEquals(day(0), text(screen, R.id.tvChoosenDate));
        assertEquals(6, summary.getAdapter().getCount());
        assertFalse(screen.findViewById(R.id.ivNextDate).isEnabled());
    }

    @Test
    public void fuelChangesListsRefillsAndDrainsAndOpensThePlaceOnTheMap() throws Exception {
        FuelChangesActivity screen = openReport("Nạp xả nhiên liệu", "29A-123.45", null, FuelChangesActivity.class);
        ListView list = screen.findViewById(R.id.lvFuelChanges);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        List<String> rows = rows(list);
        // Each row shows a sign and litres, then the date with start and end times, then the
        // address. Only the prefix of the drain's row is checked.
        assertEquals(2, rows.size());
        assertEquals("+ 27 | " + day(0) + "    08:00:00 - 08:30:00 | " + XUAN_THUY, rows.get(0));
        assertTrue(rows.get(1), rows.get(1).startsWith("- 8 | " + day(0) + "    10:30:00 - 11:00:00 | "));

        // Tapping the refill passes its address and coordinates to FuelLocationActivity as string
        // extras. The map screen is then started from that same Intent.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent place = TestSupport.waitForStarted(screen, FuelLocationActivity.class);
        assertEquals(Arrays.asList(XUAN_THUY, "21.0365", "105.783"), Arrays.asList(place.getStringExtra("selectedAddress"),
                place.getStringExtra("selectedLat"), place.getStringExtra("selectedLng")));
        FuelLocationActivity map = start(FuelLocationActivity.class, place);
        // The one-element array lets the asynchronous map callback pass the GoogleMap out of the
        // lambda. The wait ends once a marker exists, and exactly one is expected, at the refill's
        // coordinates with its address as the title.
        GoogleMap[] googleMap = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mapMain)).getMapAsync(m -> googleMap[0] = m);
        TestSupport.waitUntil(() -> googleMap[0] != null && !googleMap[0].getMarkers().isEmpty());
        Marker marker = googleMap[0].getMarkers().get(0);
        assertEquals(Arrays.asList(1, 21.0365, 105.783, XUAN_THUY), Arrays.asList(googleMap[0].getMarkers().size(),
                marker.getPosition().latitude, marker.getPosition().longitude, marker.getTitle()));
    }

    @Test
    public void fuelChangesKeepToTheChosenStartTime() throws Exception {
        ReportTimeActivity time = reportTime("Nạp xả nhiên liệu");
        pickCar(time, "29A-123.45");
        time.findViewById(R.id.relLayoutPickTimeReport).performClick();
        // Moving the start hour to 9 excludes the refill that starts at 08:00, leaving only the
        // 10:30 drain.
        turn(time, R.id.npHoursStart, 9);
        time.findViewById(R.id.btnSet).performClick();
        ListView list = start(FuelChangesActivity.class, send(time, FuelChangesActivity.class)).findViewById(R.id.lvFuelChanges);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        List<String> rows = rows(list);
        assertEquals(rows.toString(), 1, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("- 8 | " + day(0) + "    10:30:00 - 11:00:00 | "));
    }

    @Test
    public void aCarWithoutFuelSensorGetsAnEmptyChartAndTheSensorMessage() throws Exception {
        FuelChartActivity chart = openReport("Biểu đồ nhiên liệu", "29C-456.78", null, FuelChartActivity.class);
        // Waits for the latest dialog to close, then expects no chart data and an empty summary on
        // a screen that stays open.
        TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(((LineChart) chart.findViewById(R.id.lineChart)).getData());
        assertEquals(0, ((ListView) chart.findViewById(R.id.listViewFuelChart)).getAdapter().getCount());
        assertFalse(chart.isFinishing());

        // For the same car, the changes screen reports the problem in a toast instead.
        openReport("Nạp xả nhiên liệu", "29C-456.78", null, FuelChangesActivity.class);
        TestSupport.waitUntil(() -> "Chưa lắp cảm biến".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDayWithoutDataIsToldSo() throws Exception {
        // Two days back, the test car has no records.
        LocalDate twoDaysAgo = LocalDate.now().minusDays(2);
        FuelChartActivity chart = openReport("Biểu đồ nhiên liệu", "29A-123.45", twoDaysAgo, FuelChartActivity.class);
        // Unlike with car 29C-456.78, an empty day closes the chart screen.
        TestSupport.waitUntil(chart::isFinishing);
        assertEquals(NO_DATA, ShadowToast.getTextOfLatestToast());

        // Clearing the toasts stops the chart's identical message from satisfying the next
        // assertion.
        ShadowToast.reset();
        FuelChangesActivity changes = openReport("Nạp xả nhiên liệu", "29A-123.45", twoDaysAgo, FuelChangesActivity.class);
        ListView list = changes.findViewById(R.id.lvFuelChanges);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        // The changes screen stays open with an empty list, and shows the same message.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(NO_DATA, ShadowToast.getTextOfLatestToast());
    }
}
