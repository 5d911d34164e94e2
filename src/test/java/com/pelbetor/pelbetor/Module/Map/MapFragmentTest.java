/*
 * Runs the map tab end to end under Robolectric and checks the markers it places for demo's cars.
 * Each test logs demo in through LoginActivity, starts MainActivity with the intent that login
 * produced and selects the map tab; the resulting GoogleMap is then compared with CARS and
 * CLUSTERED. The fields main and map are shared by the helpers: openMap sets main, and mapOf
 * replaces map on each call, so titles, stations and assertCar read the map fetched last and need
 * openMap to run first. Settings are reached through the more tab and flipped with the static
 * toggle, which ProfileTest also calls. Server replies and regrouping arrive later, so checks poll
 * with TestSupport.waitUntil rather than asserting at once.
 */
package com.pelbetor.pelbetor.Module.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.maps.android.ui.IconGenerator;
import com.pelbetor.pelbetor.LoginActivity;
import com.pelbetor.pelbetor.MainActivity;
import com.pelbetor.pelbetor.Module.Map.Helper.MapSearchAdapter;
import com.pelbetor.pelbetor.Module.Map.Model.MapCluster;
import com.pelbetor.pelbetor.Module.Settings.SettingsActivity;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.Source.helper.TinyDB;
import com.pelbetor.pelbetor.ServerTest;
import com.pelbetor.pelbetor.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The map tab of demo's cars, its search and the two map settings, through the real screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapFragmentTest extends ServerTest {

    /** demo's cars (stubs/server/data.json): plate -> position and bubble style of its status. */
    private static final Map<String, Object[]> CARS = new HashMap<>();

    static {
        // Each array holds latitude and longitude as boxed Double and then the IconGenerator style
        // as Integer. assertCar and the camera check cast these by index 0, 1 and 2, so the order
        // and the boxed types must stay as they are.
        CARS.put("29A-123.45", new Object[]{21.0311, 105.829, IconGenerator.STYLE_GREEN}); // run
        CARS.put("29C-456.78", new Object[]{21.0288, 105.8525, IconGenerator.STYLE_RED}); // stop
        CARS.put("30E-111.22", new Object[]{21.0302, 105.8511, IconGenerator.STYLE_RED}); // stop
        // Three statuses share STYLE_DEFAULT, so assertCar can tell these cars apart from green
        // and red ones but not from each other.
        CARS.put("30F-333.44", new Object[]{21.0275, 105.8542, IconGenerator.STYLE_DEFAULT}); // lost_gprs
        CARS.put("51G-555.66", new Object[]{10.7769, 106.7009, IconGenerator.STYLE_DEFAULT}); // lost_gps
        CARS.put("43A-777.88", new Object[]{16.0544, 108.2022, IconGenerator.STYLE_DEFAULT}); // expired
    }

    /** At the zoom the tab sets to show all six cars, the four in Hanoi (~2.5 km apart) are one group. */
    private static final Set<String> CLUSTERED = new HashSet<>(Arrays.asList("4", "51G-555.66", "43A-777.88"));

    /**
     * The MainActivity from the latest openMap or the refused-token test; the search and settings
     * helpers look up their views in it.
     */
    private MainActivity main;
    /**
     * Written only by mapOf, through the getMapAsync callback; it is null until that callback has
     * run.
     */
    private GoogleMap map;

    @Test
    public void mapTabShowsTheUsersCarsGroupingTheCloseOnes() {
        // openMap returns only after the camera has moved and at least one marker exists, so the
        // assertions below do not need a wait.
        openMap(loginIntent());

        // The group marker's title is the number of cars it holds, "4". The two cars at latitudes
        // near 10.8 and 16.1 are far from the Hanoi four and keep their own markers.
        assertEquals(CLUSTERED, titles());
        for (Marker marker : map.getMarkers()) {
            // The group marker has no entry in CARS, and assertCar would fail on it at its
            // assertNotNull.
            if (!marker.getTitle().equals("4")) {
                assertCar(marker);
            }
        }
        // The camera shows every car.
        for (Object[] car : CARS.values()) {
            // Uses each car's own coordinates and not the marker positions. Because the cars span
            // latitudes from about 10.78 to 21.03, this fails if the camera frames only the Hanoi
            // group.
            assertTrue(map.getProjection().getVisibleRegion().latLngBounds.contains(new LatLng((Double) car[0], (Double) car[1])));
        }
    }

    @Test
    public void clusterSwitchInSettingsRegroupsTheOpenMap() {
        openMap(loginIntent());
        SettingsActivity settings = openSettings();

        // pref_cluster starts on (see ProfileTest's settings test), so this turns grouping off.
        // The open map has to redraw by itself, which is why the test waits for 6 markers without
        // reopening it.
        toggle(settings, "pref_cluster");
        TestSupport.waitUntil(() -> map.getMarkers().size() == 6);
        assertEquals(CARS.keySet(), titles());
        for (Marker marker : map.getMarkers()) {
            assertCar(marker);
        }

        // Turning grouping back on must return to the group marker plus the two distant cars, 3
        // markers in all.
        toggle(settings, "pref_cluster");
        TestSupport.waitUntil(() -> map.getMarkers().size() == 3);
        assertEquals(CLUSTERED, titles());
    }

    @Test
    public void stationSwitchShowsTollStationsAndKeepsThemForTheReplay() {
        openMap(loginIntent());
        SettingsActivity settings = openSettings();

        // pref_station starts off. Turning it on adds toll station markers, which stations() picks
        // out by their station drawable.
        toggle(settings, "pref_station");
        TestSupport.waitUntil(() -> stations().size() == 3);
        List<Marker> stations = stations();
        // Reads what the map stored for the replay. Markers and stored entries are compared by the
        // same index, so the stored order has to follow the order in which the markers were added.
        TinyDB tinyDB = new TinyDB(main);
        assertEquals(3, tinyDB.getListString("toll_title").size());
        for (int i = 0; i < 3; i++) {
            assertTrue(stations.get(i).getTitle().startsWith("Trạm thu phí"));
            assertEquals(stations.get(i).getTitle(), tinyDB.getListString("toll_title").get(i));
            // Positions are compared with a tolerance of 1e-9 because they are kept as doubles in
            // two places.
            assertEquals(stations.get(i).getPosition().latitude, tinyDB.getListDouble("toll_lat").get(i), 1e-9);
            assertEquals(stations.get(i).getPosition().longitude, tinyDB.getListDouble("toll_lng").get(i), 1e-9);
        }
        // Station markers are added next to the car markers and do not replace them: 3 + 3 = 6.
        assertEquals(CLUSTERED.size() + 3, map.getMarkers().size());

        // Switching the stations off has to remove their markers and also empty the stored title
        // and latitude lists.
        toggle(settings, "pref_station");
        TestSupport.waitUntil(() -> stations().isEmpty());
        assertEquals(CLUSTERED, titles());
        assertTrue(tinyDB.getListString("toll_title").isEmpty());
        assertTrue(tinyDB.getListDouble("toll_lat").isEmpty());
    }

    @Test
    public void searchListsMatchingPlatesAndCentresThePickedCar() {
        openMap(loginIntent());
        // The suggestion list under the search box. The search helper compares its row texts, and
        // a picked row has to hide it again.
        ListView list = main.findViewById(R.id.lvSearchMap);

        // A lowercase "a" matches the two plates that contain "A", so the match ignores case.
        search("a", "29A-123.45", "43A-777.88");

        // Position 1 is the second row, 43A-777.88. The camera target below must equal that car's
        // stored coordinates exactly, because LatLng equality compares the doubles.
        list.performItemClick(list.getChildAt(1), 1, 1);
        TestSupport.runFor(100);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(new LatLng(16.0544, 108.2022), map.getCameraPosition().target);
        // 16 is the zoom that picking a search result sets.
        assertEquals(16f, map.getCameraPosition().zoom, 0.001);
    }

    /** Each query searches all cars (not the last result); an empty or unmatched query hides the list. */
    @Test
    public void searchStartsFromAllCarsEachTimeAndZoomingInSplitsTheGroup() {
        openMap(loginIntent());
        ListView list = main.findViewById(R.id.lvSearchMap);

        search("A", "29A-123.45", "43A-777.88");
        // "29c" finds 29C-456.78 even though the previous "A" result did not contain it, which
        // shows that each query starts from the whole car list.
        search("29c", "29C-456.78");
        // Passing no expected rows means the list has to show no texts at all.
        search("zz");
        assertEquals(View.GONE, list.getVisibility());
        search("29C", "29C-456.78");
        search("");
        assertEquals(View.GONE, list.getVisibility());

        // Centred on 29C-456.78 at the search zoom, 29A-123.45 (2.4 km away) is no longer grouped.
        search("29C", "29C-456.78");
        // Row 0 is the only match. Centring at the search zoom separates cars about 2.4 km apart,
        // so 29A-123.45 gets its own marker and the "4" group disappears.
        list.performItemClick(list.getChildAt(0), 0, 0);
        TestSupport.waitUntil(() -> titles().contains("29A-123.45"));
        assertFalse(titles().contains("4"));
    }

    /** The map reads both settings when it opens, not only when they change. */
    @Test
    public void settingsMadeEarlierApplyToAMapOpenedLater() {
        // The same login intent is used for both MainActivity instances, so the second map opens
        // without logging in again.
        Intent intent = loginIntent();
        openMap(intent);
        SettingsActivity settings = openSettings();
        toggle(settings, "pref_cluster");
        toggle(settings, "pref_station");
        // Waiting for the three stations ensures both preference changes have taken effect before
        // the second map is opened.
        TestSupport.waitUntil(() -> stations().size() == 3);

        // A new MainActivity reads the stored settings while it starts: 6 ungrouped cars plus 3
        // stations make 9 markers.
        openMap(intent);
        TestSupport.waitUntil(() -> map.getMarkers().size() == 9);
        assertTrue(titles().containsAll(CARS.keySet()));
        assertEquals(3, stations().size());
    }

    @Test
    public void refusedTokenIsShownAndLeavesTheMapEmpty() {
        Intent intent = loginIntent();
        // A token the server refuses. openMap is not used here because its wait needs markers, and
        // none ever arrive.
        intent.putExtra("token", "not-a-token");
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationBar)).setSelectedItemId(R.id.bottomNav_map);
        // Polls until the latest dialog exists and carries the refusal message, because the
        // server's answer comes back asynchronously.
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Không tìm thấy token".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // mapOf is called directly because the map field was never set in this test.
        assertTrue(mapOf(main).getMarkers().isEmpty());
    }

    /** The search adapter's rows change only when the filter's results are published on the UI thread. */
    @Test
    public void searchAdapterKeepsItsRowsWhileTheFilterWorks() {
        ArrayList<MapCluster> cars = new ArrayList<>();
        for (String plate : new String[]{"29A-123.45", "29C-456.78", "43A-777.88"}) {
            // All three cars share one position and differ only in plate, since the filter works
            // on the plate text.
            cars.add(new MapCluster(new LatLng(21, 105), plate, 0f, "run", "car.png", "0", "", "", null, null));
        }
        MapSearchAdapter adapter = new MapSearchAdapter(RuntimeEnvironment.getApplication(), cars);
        Filter filter = adapter.getFilter();
        filter.filter("A"); // Robolectric filters and publishes at once
        assertEquals(2, adapter.getCount());
        // On a device this step runs on the filter's thread while the list draws the rows shown.
        ReflectionHelpers.callInstanceMethod(filter, "performFiltering", ClassParameter.from(CharSequence.class, "29C"));
        assertEquals(2, adapter.getCount());
        // getItem returns the plate string. The second row of the "A" result is still 43A-777.88.
        assertEquals("43A-777.88", adapter.getItem(1));
        // The full filter publishes its results, so only now does the adapter shrink to the single
        // 29C match.
        filter.filter("29C");
        assertEquals(1, adapter.getCount());
        assertEquals("29C-456.78", adapter.getItem(0));
    }

    // ------------------------------------------------------------------ helpers

    /** Logs demo in through LoginActivity; returns the intent it starts MainActivity with. */
    private Intent loginIntent() {
        // A new LoginActivity for each call, filled with demo's credentials. waitForStarted polls
        // until the login has started MainActivity and hands back that intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUsername)).setText("demo");
        ((EditText) login.findViewById(R.id.etPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        return TestSupport.waitForStarted(login, MainActivity.class);
    }

    /** Starts MainActivity, taps the map tab and waits until the cars are placed. */
    private void openMap(Intent intent) {
        // Robolectric does not start activities on its own, so MainActivity is built from the
        // captured intent. setup() runs it up to resumed.
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationBar)).setSelectedItemId(R.id.bottomNav_map);
        // mapOf comes first in the condition because it assigns map, which the next two checks
        // read. A zoom above 2 and a marker show that the cars have been placed and the camera has
        // been fitted to them.
        TestSupport.waitUntil(() -> mapOf(main) != null && map.getCameraPosition().zoom > 2 && !map.getMarkers().isEmpty());
    }

    private GoogleMap mapOf(MainActivity activity) {
        // Cleared so that a map from an earlier activity is not returned if the callback has not
        // run within the 40 ms.
        map = null;
        // The SupportMapFragment sits inside the fragment tagged "map", so the map tab must
        // already have been selected.
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentByTag("map")
                .getChildFragmentManager().findFragmentById(R.id.mapMain);
        fragment.getMapAsync(googleMap -> map = googleMap);
        // The getMapAsync callback is delivered on the main looper, and running it forward is what
        // lets the callback assign map.
        TestSupport.runFor(40);
        return map;
    }

    /** Opens Settings the way the user does: the "more" tab, then its settings row. */
    private SettingsActivity openSettings() {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationBar)).setSelectedItemId(R.id.bottomNav_more);
        // Lets the tab switch finish so the settings row exists before it is clicked.
        TestSupport.runFor(100);
        main.findViewById(R.id.rowSettings).performClick();
        Intent intent = TestSupport.waitForStarted(main, SettingsActivity.class);
        // The settings screen is built from the intent the row started, the same way openMap
        // builds MainActivity from the login intent.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        TestSupport.runFor(100);
        return settings;
    }

    /** Taps the switch's row in the settings list (ProfileTest uses it too). */
    public static void toggle(SettingsActivity settings, String key) {
        // PreferenceFragment belongs to the platform fragment API, so it is looked up through
        // getFragmentManager and not the support manager.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.fragmentContainer);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // Index i is used both as the adapter position and as the child view index, which assumes
        // the list shows its rows from position 0 onward.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                // Gives the changed preference time to reach its listeners, such as an open map,
                // before the caller checks the result.
                TestSupport.runFor(100);
                return;
            }
        }
        // Thrown when no row has this key, so a wrong key fails with the key in the message.
        throw new AssertionError("no switch " + key);
    }

    /** Types into the search box and waits until the suggestion list shows just these rows. */
    private void search(String text, String... rows) {
        ((EditText) main.findViewById(R.id.etSearchMap)).setText(text);
        // With no rows passed, expected is an empty list, so the search must end with the
        // suggestion list showing nothing.
        List<String> expected = Arrays.asList(rows);
        try {
            TestSupport.waitUntil(() -> TestSupport.texts(main.findViewById(R.id.lvSearchMap)).equals(expected));
        } catch (AssertionError notShown) {
            assertEquals(expected, TestSupport.texts(main.findViewById(R.id.lvSearchMap)));
        }
    }

    /**
     * A set, so the test checks which titles exist and not how many times each appears.
     */
    private Set<String> titles() {
        Set<String> titles = new HashSet<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    /**
     * Keeps the order of getMarkers, which the station test compares index by index with the
     * stored lists.
     */
    private List<Marker> stations() {
        List<Marker> stations = new java.util.ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            // Markers without an icon, or with an icon of another resource, are not counted as
            // stations.
            if (marker.getIcon() != null && marker.getIcon().getResourceId() == R.drawable.station) {
                stations.add(marker);
            }
        }
        return stations;
    }

    /** The marker stands at its car's position, drawn in the bubble colour of the car's status. */
    private void assertCar(Marker marker) {
        Object[] car = CARS.get(marker.getTitle());
        // A marker whose title is not a known plate fails here, with that title as the message.
        assertNotNull(marker.getTitle(), car);
        assertEquals(new LatLng((Double) car[0], (Double) car[1]), marker.getPosition());
        IconGenerator expected = new IconGenerator(main);
        expected.setStyle((Integer) car[2]);
        // Builds a bubble of the expected style and compares one pixel near the corner. The label
        // text ("x" versus the plate) does not enter into that comparison.
        assertEquals(marker.getTitle(), expected.makeIcon("x").getPixel(1, 1), marker.getIcon().getBitmap().getPixel(1, 1));
    }
}
