/*
 * Tests of ReportTimeActivity, the screen that takes a car, a day and a time range before Send
 * starts a report. The first test checks the defaults and the car list, then changes each choice
 * and checks the extras that Send passes on. It also checks that the today button brings back the
 * whole day. The second test checks that an end not after the start, a car not in the list and an
 * empty car field are each refused with a toast, and that the last accepted range still reaches
 * the report.
 */
package com.pelbetor.pelbetor.Module.Report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pelbetor.pelbetor.Module.FuelChart.FuelChartActivity;
import com.pelbetor.pelbetor.Module.ReportPhoto.ReportPhotoActivity;
import com.pelbetor.pelbetor.Module.ReportTime.ReportTimeActivity;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.TestSupport;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportTimeActivityTest extends ReportScreens {

    /**
     * Sets all four wheels, then presses the set button; the refusals below show that the range is
     * judged on that press, which closes the picker only when the end is later than the start.
     */
    private static void range(ReportTimeActivity screen, int h1, int m1, int h2, int m2) {
        turn(screen, R.id.npHoursStart, h1);
        turn(screen, R.id.npMinutesStart, m1);
        turn(screen, R.id.npHoursEnd, h2);
        turn(screen, R.id.npMinutesEnd, m2);
        screen.findViewById(R.id.btnSet).performClick();
    }

    @Test
    public void chooseCarDayAndTimeThenSendOpensTheReport() throws Exception {
        ReportTimeActivity screen = reportTime("Báo cáo hình ảnh");
        // The photo report opens on the first car, today and the whole day, 00:00 to 23:59.
        assertEquals(Arrays.asList("Báo cáo hình ảnh", "29A-123.45", day(0), "00:00", "23:59"), Arrays.asList(
                text(screen, R.id.tvReportTitle), text(screen, R.id.etSearchCarReport), text(screen, R.id.tvChoosenDate),
                text(screen, R.id.tvStartTime), text(screen, R.id.tvEndTime)));
        assertEquals(Arrays.asList("29A-123.45", "29C-456.78", "30E-111.22", "30F-333.44", "51G-555.66", "43A-777.88"),
                rows(carList(screen)));

        pickCar(screen, "29C-456.78");
        assertEquals("29C-456.78", text(screen, R.id.etSearchCarReport));
        pickDay(screen, LocalDate.now().minusDays(1));
        // pickDay's set press closed the picker, so it is opened again for the time wheels.
        screen.findViewById(R.id.relLayoutPickTimeReport).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relLayoutDateTimePicker).getVisibility());
        // 17:05 should show with a zero-padded minute, as "17:05".
        range(screen, 8, 30, 17, 5);
        assertEquals(View.GONE, screen.findViewById(R.id.relLayoutDateTimePicker).getVisibility());
        assertEquals(Arrays.asList(day(-1), "08:30", "17:05"), Arrays.asList(text(screen, R.id.tvChoosenDate),
                text(screen, R.id.tvStartTime), text(screen, R.id.tvEndTime)));

        Intent report = send(screen, ReportPhotoActivity.class);
        // "860002" is the server's id for the picked car; the same day goes out twice, once in the
        // shown day-first form and once in LocalDate's year-first form.
        assertEquals(Arrays.asList("860002", "29C-456.78", "demo", screen.getIntent().getStringExtra("token"), day(-1),
                LocalDate.now().minusDays(1).toString(), "08:30", "17:05"), Arrays.asList(report.getStringExtra("devid"),
                report.getStringExtra("devname"), report.getStringExtra("username"), report.getStringExtra("token"),
                report.getStringExtra("displayChoosenDate"), report.getStringExtra("pickedChoosenDate"),
                report.getStringExtra("pickedStartTime"), report.getStringExtra("pickedEndTime")));

        // "Hôm nay" puts back today's whole day.
        screen.findViewById(R.id.relLayoutPickTimeReport).performClick();
        screen.findViewById(R.id.btnToday).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.relLayoutDateTimePicker).getVisibility());
        assertEquals(Arrays.asList(day(0), "00:00", "23:59"), Arrays.asList(text(screen, R.id.tvChoosenDate),
                text(screen, R.id.tvStartTime), text(screen, R.id.tvEndTime)));
        report = send(screen, ReportPhotoActivity.class);
        assertEquals(Arrays.asList(LocalDate.now().toString(), "00:00", "23:59"), Arrays.asList(report.getStringExtra("pickedChoosenDate"),
                report.getStringExtra("pickedStartTime"), report.getStringExtra("pickedEndTime")));
    }

    @Test
    public void refusesAnEndNotAfterTheStartAndACarNotInTheList() throws Exception {
        ReportTimeActivity screen = reportTime("Biểu đồ nhiên liệu");
        View picker = screen.findViewById(R.id.relLayoutDateTimePicker);
        screen.findViewById(R.id.relLayoutPickTimeReport).performClick();
        // Ends of 10:15 and 9:45 come before the 10:30 start, and 10:30 equals it, so all three
        // are refused; the reset makes sure each toast comes from this try.
        for (int[] refused : new int[][]{{10, 15}, {9, 45}, {10, 30}}) {
            ShadowToast.reset();
            range(screen, 10, 30, refused[0], refused[1]);
            assertEquals("Thời gian kết thúc sớm hơn thời gian bắt đầu", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, picker.getVisibility());
        }
        // One minute after the start is the shortest range that is accepted.
        range(screen, 10, 30, 10, 31);
        assertEquals(View.GONE, picker.getVisibility());

        ((EditText) screen.findViewById(R.id.etSearchCarReport)).setText("99Z-000.00");
        screen.findViewById(R.id.btnReportSend).performClick();
        assertEquals("Xe không tồn tại", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.deleteCarReport).performClick();
        screen.findViewById(R.id.btnReportSend).performClick();
        assertEquals("Vui lòng chọn xe", ShadowToast.getTextOfLatestToast());
        // Gives any refused Send time to have started a screen before checking that none was
        // started.
        TestSupport.runFor(100);
        assertNull(shadowOf(screen).getNextStartedActivity());

        pickCar(screen, "29A-123.45");
        Intent report = send(screen, FuelChartActivity.class);
        // The range accepted earlier survives the refusals and the change of car.
        assertEquals("10:30", report.getStringExtra("pickedStartTime"));
        assertEquals("10:31", report.getStringExtra("pickedEndTime"));
    }
}
