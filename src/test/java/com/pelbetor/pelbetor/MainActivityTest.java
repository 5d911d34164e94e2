/*
 * Checks MainActivity after a real login. setUp types the demo account into LoginActivity, waits
 * for the intent it starts, and builds MainActivity from that intent. The tests tap the bottom
 * navigation and check that each tab keeps its fragment instance. They also check that recreating
 * the screen replaces the cached Flutter engine, and that only two back presses within two seconds
 * leave the app.
 */
package com.pelbetor.pelbetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.pelbetor.pelbetor.Module.Carlist.CarList1Fragment;
import com.pelbetor.pelbetor.Module.Map.MapFragment;
import com.pelbetor.pelbetor.Module.Profile.ProfileFragment;
import com.pelbetor.pelbetor.Module.Report.ReportFragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {

    /**
     * Tags of the four bottom-tab fragments; shown() looks only at these.
     */
    private static final String[] TAGS = {"carlist", "map", "report", "settings"};

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUsername)).setText("demo");
        ((EditText) login.findViewById(R.id.etPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        Intent intent = TestSupport.waitForStarted(login, MainActivity.class);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        // Lets the fragment transactions queued during setup finish before the first tab is
        // queried.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling after the click lets the fragment switch commit before the next lookup.
     */
    private void tap(int itemId) {
        main.findViewById(itemId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment tab(String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The one tab fragment shown on screen; the others are hidden. */
    private Fragment shown() {
        Fragment found = null;
        for (String tag : TAGS) {
            Fragment fragment = tab(tag);
            if (fragment != null && fragment.isVisible() && fragment.getView().isShown()) {
                assertNull(found);
                found = fragment;
            }
        }
        return found;
    }

    @Test
    public void bottomTabsShowTheirFragmentsAndKeepThem() {
        Fragment carlist = shown();
        assertTrue(carlist instanceof CarList1Fragment);

        tap(R.id.bottomNav_map);
        Fragment map = shown();
        assertTrue(map instanceof MapFragment);
        tap(R.id.bottomNav_report);
        Fragment report = shown();
        assertTrue(report instanceof ReportFragment);
        tap(R.id.bottomNav_more);
        Fragment more = shown();
        assertTrue(more instanceof ProfileFragment);
        assertTrue(TestSupport.texts(more.getView()).contains("Nguyễn Văn An"));

        tap(R.id.bottomNav_map);
        // assertSame proves the tab was shown again rather than rebuilt; the count of four below
        // proves no extra fragment was added.
        assertSame(map, shown());
        tap(R.id.bottomNav_carList);
        assertSame(carlist, shown());
        tap(R.id.bottomNav_report);
        assertSame(report, shown());
        tap(R.id.bottomNav_more);
        assertSame(more, shown());
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());
    }

    /** Recreating the screen (a rotation) ends the Flutter engine it warmed; the new one is cached. */
    @Test
    public void recreatingTheMainScreenEndsTheEngineItReplaces() {
        // The engine is read straight from the activity's field, so it can be compared after
        // recreate.
        FlutterEngine first = main.flutterEngine;
        controller.recreate();
        assertTrue(first.isDestroyed());
        // The new activity's engine must be the one stored in the cache under "my_engine_id".
        assertSame(controller.get().flutterEngine, FlutterEngineCache.getInstance().get("my_engine_id"));
        assertFalse(controller.get().flutterEngine.isDestroyed());
    }

    @Test
    public void twoBackPressesWithinTwoSecondsLeave() {
        // The first press only shows the "press again to exit" toast.
        main.onBackPressed();
        assertEquals("Vui lòng ấn lại để thoát ứng dụng", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // No time passes between the presses, so this second press falls inside the two-second
        // window and finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backPressAfterTwoSecondsOnlyWarnsAgain() {
        main.onBackPressed();
        // 2100 ms on the looper clock puts the next press just past the two-second window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Clearing toasts means the assertion below can only see a toast from the second press.
        ShadowToast.reset();

        main.onBackPressed();
        assertEquals("Vui lòng ấn lại để thoát ứng dụng", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
