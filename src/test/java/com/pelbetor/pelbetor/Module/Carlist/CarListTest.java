/*
 * Checks the car-list screen inside MainActivity. openMain builds the MainActivity intent through
 * TestSupport.mainIntent without going through LoginActivity, then waits until all four tab titles
 * carry their counts. The tests read each ViewPager page's RecyclerView. RecyclerView has child
 * views only for laid-out rows, so the tall h1600dp screen keeps every row present. Position 0 of
 * each list is a group header and is skipped. The static helpers at the end are also called by
 * DetailActivityTest and ReplayActivityTest.
 */
package com.pelbetor.pelbetor.Module.Carlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Filter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.pelbetor.pelbetor.MainActivity;
import com.pelbetor.pelbetor.Module.Carlist.Adapter.CarListAdapter;
import com.pelbetor.pelbetor.Module.Carlist.CarlistFragment.CarlistAllFragment;
import com.pelbetor.pelbetor.Module.Carlist.Model.Car;
import com.pelbetor.pelbetor.Module.Detail.DetailActivity;
import com.pelbetor.pelbetor.Module.Replay.ReplayActivity;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.Source.app.APIConfig;
import com.pelbetor.pelbetor.ServerTest;
import com.pelbetor.pelbetor.TestSupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.TrackingServer;

/** The car-list tab: four tabs by status with counts, the rows, the 10 s refresh, the fuel column. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CarListTest extends ServerTest {
    /**
     * Two-digit day, month, hours, minutes and seconds, with a four-digit year.
     */
    static final String TIME = "\\d{2}-\\d{2}-\\d{4} \\d{2}:\\d{2}:\\d{2}";
    /**
     * Minutes, optionally preceded by hours, for example "45 phút" or "1 giờ 5 phút".
     */
    static final String DURATION = "(\\d+ giờ )?\\d+ phút";


    @Test
    public void tabsListTheCarsByStatusWithTheirCounts() throws Exception {
        MainActivity main = openMain(server, "demo", "123456").get();
        assertEquals("demo", TestSupport.texts(main.findViewById(R.id.textViewUsername)).get(0));
        // The counts add up as follows: all 6 = 1 running + 2 stopped + 2 lost signal + the
        // service-expired car. That last car is listed only under "all".
        assertEquals(Arrays.asList("Tất cả(6)", "Đang chạy(1)", "Đang dừng(2)", "Mất tín hiệu(2)"),
                Arrays.asList(title(main, 0), title(main, 1), title(main, 2), title(main, 3)));

        List<List<String>> all = rows(list(main, 0));
        assertEquals(6, all.size());
        List<String> run = all.get(0);
        // A running car's row shows plate, status, speed, address, and the update time at index 4.
        assertEquals(Arrays.asList("29A-123.45", "Đang chạy", "38 km/h", "Số 30 Kim Mã, Ba Đình, Hà Nội"), run.subList(0, 4));
        assertTrue(run.get(4), run.get(4).matches(TIME));
        // Cars that are not running show a duration at index 2, where the running row shows speed.
        String[][] others = {{"29C-456.78", "Đang dừng"}, {"30E-111.22", "Đang dừng"}, {"30F-333.44", "Mất tín hiệu"},
                {"51G-555.66", "Mất GPS"}, {"43A-777.88", "Hết hạn dịch vụ"}};
        for (int i = 0; i < others.length; i++) {
            List<String> row = all.get(i + 1);
            assertEquals(Arrays.asList(others[i]), row.subList(0, 2));
            assertTrue(row.get(2), row.get(2).matches(DURATION));
        }
        // The service-expired car's duration is exactly 480 hours (20 days).
        assertEquals("480 giờ 0 phút", all.get(5).get(2));

        assertEquals(Arrays.asList("29A-123.45"), names(list(main, 1)));
        assertEquals(Arrays.asList("29C-456.78", "30E-111.22"), names(list(main, 2)));
        assertEquals(Arrays.asList("30F-333.44", "51G-555.66"), names(list(main, 3)));
        // The lost-signal tab holds both the signal-lost car and the GPS-lost car, and each row
        // keeps its own status text.
        assertEquals(Arrays.asList("Mất tín hiệu", "Mất GPS"),
                Arrays.asList(rows(list(main, 3)).get(0).get(1), rows(list(main, 3)).get(1).get(1)));
    }

    @Test
    public void theListsAskTheServerAgainEveryTenSeconds() throws Exception {
        MainActivity main = openMain(server, "demo", "123456").get();
        assertEquals(6, rows(list(main, 0)).size());
        // The first four answers are the initial load, one per tab; the count is taken only after
        // that.
        TestSupport.waitUntil(() -> server.carListsAnswered() >= 4);
        int loaded = server.carListsAnswered();
        long since = System.currentTimeMillis();
        // Each of the four tabs asks once more on its next 10 s tick.
        TestSupport.waitUntil(() -> server.carListsAnswered() >= loaded + 4);
        // This 5000 ms bound is looser than the 10 s period. It only rules out the second round
        // arriving right after the first.
        assertTrue(System.currentTimeMillis() - since > 5000);
        // After the refresh the list still has six rows, so a refresh replaces the rows rather
        // than adding to them.
        assertEquals(6, rows(list(main, 0)).size());
    }

    @Test
    public void runStopAndLostTabsCarryTheFuelNotTheHeading() throws Exception {
        // Devices in the older format carry "fuel" ("-1": no sensor) instead of "sensors".
        ActivityController<MainActivity> otherMain = openMain(server, "other", "abcdef");
        MainActivity other = otherMain.get();
        // Tab 1 is running and tab 2 is stopped; both older-format cars report no sensor.
        assertEquals("Chưa lắp cảm biến", carOf(open(other, 1, "15C-246.80", false)).getFuel());
        assertEquals("Chưa lắp cảm biến", carOf(open(other, 2, "15B-135.79", false)).getFuel());
        otherMain.pause().stop().destroy();

        MainActivity demo = openMain(server, "demo", "123456").get();
        // The demo lost-signal car shows "no sensor installed", while the running car with a
        // sensor shows litres with optional decimals.
        assertEquals("Chưa lắp cảm biến", carOf(open(demo, 3, "30F-333.44", false)).getFuel());
        Car withSensor = carOf(open(demo, 1, "29A-123.45", false));
        assertTrue(withSensor.getFuel(), withSensor.getFuel().matches("\\d+(\\.\\d+)? lít"));
    }

    @Test
    public void eachTabShowsItsRowsAgainWhenItsViewIsMadeAgain() throws Exception {
        MainActivity main = openMain(server, "demo", "123456").get();
        for (int tab = 0; tab < 4; tab++) {
            // This loop and list() rely on getItem returning the fragment already in the pager,
            // since they use its view.
            Fragment page = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewPagerCarlist)).getAdapter()).getItem(tab);
            // detach destroys the page's view and attach creates a new one; commitNow runs each
            // step immediately.
            page.getParentFragmentManager().beginTransaction().detach(page).commitNow();
            page.getParentFragmentManager().beginTransaction().attach(page).commitNow();
        }
        // 200 ms is far below the 10 s refresh, so the rows below must come from rebuilding the
        // view, not from a new server round.
        TestSupport.runFor(200);
        assertEquals(6, rows(list(main, 0)).size());
        assertEquals(Arrays.asList("29A-123.45"), names(list(main, 1)));
        assertEquals(Arrays.asList("29C-456.78", "30E-111.22"), names(list(main, 2)));
        assertEquals(Arrays.asList("30F-333.44", "51G-555.66"), names(list(main, 3)));
    }

    @Test
    public void carsWithoutAddressAndWithOneCoordinateAreListed() throws Exception {
        // Their address is empty and one of their coordinates is null.
        MainActivity main = openMain(server, "nogps", "nogps1").get();
        assertEquals(Arrays.asList("18A-100.01", "18B-200.02", "18C-300.03"), names(list(main, 0)));
        // An empty address is shown as "position unknown".
        assertEquals(Arrays.asList("18A-100.01", "Đang chạy", "30 km/h", "Không xác định vị trí"), rows(list(main, 1)).get(0).subList(0, 4));
        assertEquals(Arrays.asList("18B-200.02"), names(list(main, 2)));
        assertEquals("Không xác định vị trí", rows(list(main, 3)).get(0).get(3));
    }

    @Test
    public void leavingTheListWhileItLogsInAgainDoesNotCrash() throws Exception {
        ActivityController<MainActivity> controller = openMain(server, "demo", "123456");
        CarlistAllFragment all = (CarlistAllFragment) ((FragmentPagerAdapter) ((ViewPager) controller.get()
                .findViewById(R.id.viewPagerCarlist)).getAdapter()).getItem(0);
        // Starts two login requests from the fragment, one to the configured login URL and one to
        // a path on the test server that serves an image.
        all.loginRequestVolleyAgain("demo", "123456", "application/json", "YOUR_APP_ID", APIConfig.LOGIN_REQUEST_URL);
        all.loginRequestVolleyAgain("demo", "123456", "application/json", "YOUR_APP_ID", server.base() + "/photos/none.png");
        // The activity is destroyed while both answers are pending, and the 2 s run lets them
        // arrive afterwards. The test passes if nothing throws.
        controller.pause().stop().destroy();
        TestSupport.runFor(2000);
    }

    @Test
    public void aSecondFilterLeavesTheShownRowsUntilItsResultIsShown() throws Exception {
        CarListAdapter adapter = new CarListAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
                new Car("29A-123.45", "run", "38 km/h", ""), new Car("29C-456.78", "stop", "", ""), new Car("30E-111.22", "stop", "", "")));
        // The filter matches the displayed status text: "Đang chạy" (running) keeps only the car
        // with status "run".
        adapter.getFilter().filter("Đang chạy"); // Robolectric filters and publishes at once
        assertEquals(1, adapter.getCount());
        // What the filter thread does for the next filter before its result is published.
        ReflectionHelpers.callInstanceMethod(Filter.class, adapter.getFilter(), "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, "Đang dừng"));
        // Computing a new result must leave the shown rows alone until that result is published.
        assertEquals(1, adapter.getCount());
        assertEquals("29A-123.45", ((Car) adapter.getItem(0)).getDevname());
        adapter.getFilter().filter("Đang dừng");
        // Publishing the "stopped" result shows the two "stop" cars.
        assertEquals(2, adapter.getCount());
    }

    @Test
    public void aCarHasAPositionAndKeepsItWhenSerialized() throws Exception {
        // Both constructors give a car without a position the same default coordinate.
        assertEquals(new LatLng(21.0227387, 105.8194541), new Car().getCoordinate());
        assertEquals(new LatLng(21.0227387, 105.8194541), new Car("29A-123.45", "run", "38 km/h", "").getCoordinate());
        Car car = new Car();
        car.setCoordinate(new LatLng(21.0311, 105.829));
        // A round trip through Java serialization must keep the coordinate, since Car travels in
        // the "selectedDevice" extra and is read with getSerializableExtra.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(car);
        out.close();
        Car back = (Car) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(new LatLng(21.0311, 105.829), back.getCoordinate());
    }

    // ---- shared with DetailActivityTest and ReplayActivityTest

    /** Logs in on the stand-in and starts MainActivity with the extras LoginActivity gives it; waits for the four counts. */
    public static ActivityController<MainActivity> openMain(TrackingServer server, String user, String password) throws Exception {
        Intent intent = TestSupport.mainIntent(server, user, password);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // A tab title ends with ")" only once its count has arrived. The extra 200 ms lets the
        // rows bind.
        TestSupport.waitUntil(() -> {
            for (int i = 0; i < 4; i++) {
                if (!title(main.get(), i).endsWith(")")) {
                    return false;
                }
            }
            return true;
        });
        TestSupport.runFor(200);
        return main;
    }

    /** Taps the car's row (or its replay button) in the tab and returns the intent it starts. */
    public static Intent open(MainActivity main, int tab, String devname, boolean replay) {
        // Only laid-out rows are searched, so the car must be on screen. Position 0 is the group
        // header, and a row's first text is its plate.
        RecyclerView list = list(main, tab);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (list.getChildAdapterPosition(row) > 0 && TestSupport.texts(row).get(0).equals(devname)) {
                if (replay) {
                    row.findViewById(R.id.btnReplay).performClick();
                } else {
                    row.performClick();
                }
                return TestSupport.waitForStarted(main, replay ? ReplayActivity.class : DetailActivity.class);
            }
        }
        throw new AssertionError("no row " + devname);
    }

    static Car carOf(Intent intent) {
        return (Car) intent.getSerializableExtra("selectedDevice");
    }

    static String title(MainActivity main, int tab) {
        TabLayout tabs = main.findViewById(R.id.sliding_tabs);
        // String.valueOf turns a missing text into "null" instead of throwing, and openMain then
        // keeps waiting.
        return String.valueOf(tabs.getTabAt(tab).getText());
    }

    static RecyclerView list(MainActivity main, int tab) {
        ViewPager pager = main.findViewById(R.id.viewPagerCarlist);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.recycler_view_carlist);
    }

    /** The texts of each car row, the group header left out. */
    static List<List<String>> rows(RecyclerView list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Skips the header at position 0 and any view with no adapter position (-1).
            if (list.getChildAdapterPosition(list.getChildAt(i)) > 0) {
                rows.add(TestSupport.texts(list.getChildAt(i)));
            }
        }
        return rows;
    }

    /**
     * The first text of each row, which is the car's plate.
     */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (List<String> row : rows(list)) {
            names.add(row.get(0));
        }
        return names;
    }
}
