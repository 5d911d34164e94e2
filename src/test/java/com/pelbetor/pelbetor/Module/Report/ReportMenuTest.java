package com.pelbetor.pelbetor.Module.Report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.pelbetor.pelbetor.FlutterInvokeActivity;
import com.pelbetor.pelbetor.MainActivity;
import com.pelbetor.pelbetor.Module.Camera.CameraActivity;
import com.pelbetor.pelbetor.Module.ReportTime.ReportTimeActivity;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.Source.app.APIConfig;
import com.pelbetor.pelbetor.TestSupport;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportMenuTest extends ReportScreens {
    private static final String WEEK = "Thời gian lái xe trong tuần", NONSTOP = "Thời gian lái xe liên tục",
            DAY = "Thời gian lái xe trong ngày";

    @Test // the driving-time rows: the test below
    public void reportTabListsTheNineReportsAndEachRowOpensItsScreen() throws Exception {
        MainActivity main = reportTab("demo", "123456");
        ListView list = main.findViewById(R.id.lvReports);
        // Each driving-time name is expected on two rows in a row, so the list has sixteen rows
        // for nine reports.
        assertEquals(Arrays.asList("Hình ảnh", "Giám sát hình ảnh", "Báo cáo hình ảnh", "Nhiên liệu", "Biểu đồ nhiên liệu",
                "Nạp xả nhiên liệu", "Nhiệt độ", "Biểu đồ nhiệt độ", "Tổng hợp", "Báo cáo tổng hợp",
                WEEK, WEEK, NONSTOP, NONSTOP, DAY, DAY), rows(list));
        // Position 0 is the "Hình ảnh" heading; runFor gives any start that the click posts time
        // to happen before the check that none did.
        list.performItemClick(null, 0, 0); // a header opens nothing
        TestSupport.runFor(100);
        assertNull(shadowOf(main).getNextStartedActivity());

        String token = main.getIntent().getStringExtra("token");
        Intent camera = tapReport(main, "Giám sát hình ảnh", CameraActivity.class);
        assertEquals("demo", camera.getStringExtra("username"));
        assertEquals(token, camera.getStringExtra("token"));
        // Each pair is a row name and the URL that the ReportTimeActivity intent for that row must
        // carry.
        String[][] timed = {{"Báo cáo hình ảnh", APIConfig.REPORT_PHOTO_URL}, {"Biểu đồ nhiên liệu", APIConfig.FUEL_CHART_URL},
                {"Nạp xả nhiên liệu", APIConfig.FUEL_CHANGES_URL}, {"Biểu đồ nhiệt độ", APIConfig.TEMP_CHART_URL},
                {"Báo cáo tổng hợp", APIConfig.REPORT_GENERAL_URL}};
        for (String[] row : timed) {
            Intent next = tapReport(main, row[0], ReportTimeActivity.class);
            assertEquals(row[0], next.getStringExtra("reportName"));
            assertEquals(row[1], next.getStringExtra("url"));
            assertEquals("demo", next.getStringExtra("username"));
            assertEquals(token, next.getStringExtra("token"));
        }
    }

    @Test
    public void theMenuIsListedOnceWhenItsViewIsMadeAgain() throws Exception {
        MainActivity main = reportTab("demo", "123456");
        List<String> before = rows((ListView) main.findViewById(R.id.lvReports));
        Fragment report = null;
        // Keeps the last ReportFragment found; when none is found, report stays null.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            report = fragment instanceof ReportFragment ? fragment : report;
        }
        // commitNow detaches and reattaches at once, so the fragment's view is destroyed and
        // created a second time; a menu that was added to again on each creation would show
        // doubled rows here.
        main.getSupportFragmentManager().beginTransaction().detach(report).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(report).commitNow();
        assertEquals(before, rows((ListView) report.getView().findViewById(R.id.lvReports)));
    }

    @Test
    public void drivingTimeReportsHandTheCachedEngineThePageAndTheExtras() throws Exception {
        MainActivity main = reportTab("demo", "123456");
        String token = main.getIntent().getStringExtra("token");
        // The same cached engine serves all three rows, so it keeps the routes and calls of the
        // rows already tapped.
        FlutterEngine engine = FlutterEngineCache.getInstance().get("my_engine_id");
        // Each row gives the name, the page type sent as both route and "pagetype", and the
        // expected reportIndex (6, 7 or 8).
        String[][] rows = {{WEEK, "reportWeek", "6"}, {NONSTOP, "report", "7"}, {DAY, "reportDay", "8"}};
        for (String[] row : rows) {
            FlutterInvokeActivity screen = start(FlutterInvokeActivity.class, tapReport(main, row[0], FlutterInvokeActivity.class));
            assertEquals(row[0], text(screen, R.id.textViewTitle));
            List<String> routes = engine.getPushedRoutes();
            // Only the newest route is checked, since earlier loop passes left theirs in the list.
            assertEquals(row[1], routes.get(routes.size() - 1));
            MethodCall call = engine.getMethodCalls().get(engine.getMethodCalls().size() - 1);
            assertEquals("openReport", call.method);
            Map<?, ?> args = (Map<?, ?>) call.arguments;
            // All three driving-time reports are expected to carry REPORT_GENERAL_URL as their
            // url.
            assertEquals(Arrays.asList(row[1], "demo", token, row[0], APIConfig.REPORT_GENERAL_URL, Integer.valueOf(row[2])),
                    Arrays.asList(args.get("pagetype"), args.get("username"), args.get("token"), args.get("reportName"),
                            args.get("url"), args.get("reportIndex")));
        }
    }
}
