/*
 * Tests of the temperature chart and the general report, each reached through ReportTimeActivity
 * with openReport or reportTime. The chart test checks the data set's label, hourly labels and
 * values for today, then steps back a day and forward again, with the next-day arrow enabled only
 * away from today. The general report test checks that it starts on yesterday and shows a date row
 * followed by five labelled values. The last test expects a toast and a closing screen when a
 * report has no data.
 */
package com.pelbetor.pelbetor.Module.Report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.pelbetor.pelbetor.Module.GeneralReport.GeneralReportActivity;
import com.pelbetor.pelbetor.Module.ReportTime.ReportTimeActivity;
import com.pelbetor.pelbetor.Module.TempChart.TempChartActivity;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.TestSupport;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TempAndGeneralReportTest extends ReportScreens {
    private static final String NO_DATA = "Không có dữ liệu trong khoảng thời gian này";

    @Test
    public void temperatureChartShowsTheDaysLineWithItsUnitAndMovesByDay() throws Exception {
        // A null day keeps the screen's default, which the assertions below show is today.
        TempChartActivity screen = openReport("Biểu đồ nhiệt độ", "29C-456.78", null, TempChartActivity.class);
        LineChart chart = screen.findViewById(R.id.lineChart);
        LineData data = FuelReportsTest.chartOnceLoaded(chart, 24);
        assertEquals("Nhiệt độ °C", data.getDataSetByIndex(0).getLabel());
        // Labels go by the hour for today, so index 1 reads "01:00"; after stepping back a day,
        // index 1 reads "02:00".
        assertEquals(Arrays.asList("01:00", "23:00"), Arrays.asList(data.getXVals().get(1), data.getXVals().get(23)));
        assertEquals(-18f, data.getDataSetByIndex(0).getEntryForIndex(0).getVal(), 0);
        assertEquals(-15f, data.getDataSetByIndex(0).getEntryForIndex(8).getVal(), 0);
        assertEquals(day(0), text(screen, R.id.tvChoosenDate));
        // The next-day arrow is off on today, on after going back a day, and off again once today
        // is reached.
        assertFalse(screen.findViewById(R.id.ivNextDate).isEnabled());

        screen.findViewById(R.id.ivPreviousDate).performClick();
        data = FuelReportsTest.chartOnceLoaded(chart, 12);
        assertEquals(day(-1), text(screen, R.id.tvChoosenDate));
        assertEquals("02:00", data.getXVals().get(1));
        assertEquals(-17f, data.getDataSetByIndex(0).getEntryForIndex(3).getVal(), 0);
        assertTrue(screen.findViewById(R.id.ivNextDate).isEnabled());

        screen.findViewById(R.id.ivNextDate).performClick();
        FuelReportsTest.chartOnceLoaded(chart, 24);
        assertEquals(day(0), text(screen, R.id.tvChoosenDate));
        assertFalse(screen.findViewById(R.id.ivNextDate).isEnabled());
    }

    @Test
    public void generalReportListsYesterdayUnderItsDate() throws Exception {
        ReportTimeActivity time = reportTime("Báo cáo tổng hợp");
        // Unlike the other timed reports, which open on today, this one opens on yesterday.
        assertEquals(day(-1), text(time, R.id.tvChoosenDate)); // the general report starts on yesterday
        GeneralReportActivity screen = start(GeneralReportActivity.class, send(time, GeneralReportActivity.class));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        TestSupport.waitUntil(() -> list.getChildCount() > 0);
        // The first row being bound does not mean all are, so the looper runs a while longer
        // before reading.
        TestSupport.runFor(200);
        assertEquals("29A-123.45", text(screen, R.id.tvDevname));
        // TestSupport.texts keeps only shown views, so off-screen or hidden texts are not counted
        // among the six.
        List<String> rows = TestSupport.texts(list);
        assertEquals(6, rows.size());
        assertEquals(day(-1), rows.get(0));
        String[] names = {"Quãng đường: ", "Thời gian chạy: ", "Số lần dừng: ", "Vận tốc tối đa: ", "Nhiên liệu tiêu thụ: "};
        for (int i = 0; i < names.length; i++) {
            // The row text is the failure message, so a wrong label shows what was there.
            assertTrue(rows.get(i + 1), rows.get(i + 1).startsWith(names[i]));
        }
    }

    @Test
    public void noDataIsToldAndTheScreenCloses() throws Exception {
        TempChartActivity temp = openReport("Biểu đồ nhiệt độ", "29A-123.45", null, TempChartActivity.class); // no sensor
        TestSupport.waitUntil(temp::isFinishing);
        assertEquals(NO_DATA, ShadowToast.getTextOfLatestToast());

        // Without the reset, the temperature screen's toast could pass the second check.
        ShadowToast.reset();
        GeneralReportActivity general = openReport("Báo cáo tổng hợp", "29A-123.45", LocalDate.now().minusDays(2), GeneralReportActivity.class);
        TestSupport.waitUntil(general::isFinishing);
        assertEquals(NO_DATA, ShadowToast.getTextOfLatestToast());
    }
}
