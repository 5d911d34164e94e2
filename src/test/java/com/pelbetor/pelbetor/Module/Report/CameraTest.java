/*
 * Drives the camera-photo screens under Robolectric. A signed-in user taps through the report tab
 * to CameraActivity, whose list, countdown and periodic refresh are checked, and tapping a row
 * opens CameraPreviewActivity with that row's fields. Other tests start the preview directly
 * against a local HTTP server that holds back its reply, feed CameraAdapter a recycled row, and
 * sign in as a user whose cars have no photos. Each test that builds a CameraActivity ends by
 * taking it through pause, stop and destroy.
 */
package com.pelbetor.pelbetor.Module.Report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelbetor.pelbetor.Module.Camera.CameraActivity;
import com.pelbetor.pelbetor.Module.Camera.CameraPreviewActivity;
import com.pelbetor.pelbetor.Module.Report.Adapter.CameraAdapter;
import com.pelbetor.pelbetor.Module.Report.Model.PhotoItem;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.TestSupport;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraTest extends ReportScreens {

    /**
     * Signs in, taps the report entry with the given label, and builds CameraActivity from the
     * Intent that tap produced. setup() runs it through create, start and resume, so its list and
     * timer are live on return.
     */
    private ActivityController<CameraActivity> camera(String username, String password) throws Exception {
        return Robolectric.buildActivity(CameraActivity.class,
                tapReport(reportTab(username, password), "Giám sát hình ảnh", CameraActivity.class)).setup();
    }

    @Test
    public void showsEachCarsLatestPhotoRefreshesEvery29sAndOpensThePreview() throws Exception {
        ActivityController<CameraActivity> controller = camera("demo", "123456");
        CameraActivity camera = controller.get();
        ListView list = camera.findViewById(R.id.listView);
        // The list fills asynchronously, so the test waits for an adapter with at least one row
        // before reading it.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> rows = rows(list);
        // There are two rows, one per car, each showing only that car's latest photo. Car 860002
        // may show any of several of today's times or yesterday's 10:00, so its row is matched
        // against a pattern.
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).matches("860002 \\| (" + day(0) + " (08:15|08:45|14:30)|" + day(-1)
                + " 10:00):00 \\| .*Lê Thái Tổ, Hoàn Kiếm, Hà Nội"));
        assertTrue(rows.get(1), rows.get(1).matches("860003 \\| " + day(0) + " (09:10|16:20):00 \\| Số 2 Hàng Trống, Hoàn Kiếm, Hà Nội"));

        // The countdown reads like "27s", and stripping the "s" leaves the seconds. After 2.1 s of
        // simulated time it must have dropped by 1 to 3, for example from 27 to 25.
        int before = Integer.parseInt(text(camera, R.id.textViewCountdown).replace("s", ""));
        TestSupport.runFor(2100);
        int after = Integer.parseInt(text(camera, R.id.textViewCountdown).replace("s", ""));
        assertTrue(before + "s then " + after + "s", after < before && after >= before - 3);
        // The next fetch replaces the rows (one per car, not appended).
        ListAdapter first = list.getAdapter();
        // These 25 seconds carry simulated time past the next refresh. An adapter that differs
        // from the captured one shows that the refetch has landed.
        TestSupport.runFor(25000);
        TestSupport.waitUntil(() -> list.getAdapter() != first);
        assertEquals(rows, rows(list));

        // Clicking row 1 must start the preview, whose three labels equal that row's parts when it
        // is split on " | ".
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        CameraPreviewActivity preview = start(CameraPreviewActivity.class, TestSupport.waitForStarted(camera, CameraPreviewActivity.class));
        assertEquals(Arrays.asList(rows.get(1).split(" \\| ")), Arrays.asList(text(preview, R.id.tvResult),
                text(preview, R.id.textViewTime), text(preview, R.id.textViewAddress)));
        // The photo arrives after the labels are set, so the test polls for a drawable.
        TestSupport.waitUntil(() -> ((ImageView) preview.findViewById(R.id.imageViewPhotoPreview)).getDrawable() != null);
        assertNotNull(((ImageView) preview.findViewById(R.id.imageViewPhotoPreview)).getDrawable());
        controller.pause().stop().destroy();
    }

    /**
     * Builds a PhotoItem with a fixed car, time and address, so only the URL varies.
     */
    private static PhotoItem photo(String url) {
        PhotoItem photo = new PhotoItem();
        photo.setDevname("860002");
        photo.setCreateDate("08:15");
        photo.setAddress("Hà Nội");
        photo.setUrl(url);
        return photo;
    }

    @Test
    public void thePreviewShowsAtOnceWhileItsPhotoIsStillComing() throws Exception {
        // The latch holds the server's handler until the test releases it or 5 s pass. answered
        // records whether any reply went out.
        CountDownLatch stalled = new CountDownLatch(1);
        AtomicBoolean answered = new AtomicBoolean();
        // Port 0 lets the OS pick a free port, which getAddress reports back for the URL.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", ex -> {
            try {
                stalled.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            answered.set(true);
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        slow.start();
        CameraPreviewActivity preview = start(CameraPreviewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CameraPreviewActivity.class).putExtra("photo", photo("http://127.0.0.1:" + slow.getAddress().getPort() + "/a.png")));
        // The activity is already started while the handler is still blocked, so filled labels
        // with answered still false show that the screen did not wait for the download.
        assertFalse("the screen waited for the photo", answered.get());
        assertEquals(Arrays.asList("860002", "08:15", "Hà Nội"), Arrays.asList(text(preview, R.id.tvResult),
                text(preview, R.id.textViewTime), text(preview, R.id.textViewAddress)));
        // Releasing the latch lets the handler send its 404 and return before the server stops.
        stalled.countDown();
        slow.stop(0);
    }

    @Test
    public void aRecycledRowWithoutPhotoKeepsItsPlaceholder() {
        // The second item's URL is the text "null", while the first points at a real photo on the
        // test server.
        CameraAdapter adapter = new CameraAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(
                photo(server.base() + "/photos/860002_0815.png"), photo("null"))));
        View row = adapter.getView(1, null, null);
        // Measuring at 480 px wide and then laying out gives the row a real size, like a row
        // inside a list.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 480, row.getMeasuredHeight());
        // Rebinding one row to position 0 and then to position 1 mimics recycling, so position 0's
        // photo request may still be pending.
        adapter.getView(0, row, null);
        adapter.getView(1, row, null);
        // Two simulated seconds let that request finish, and the placeholder must still be
        // showing.
        TestSupport.runFor(2000);
        assertEquals(R.drawable.image_not_found, shadowOf(((ImageView) row.findViewById(R.id.imageViewPhoto)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aUserWithoutCameraPhotosIsToldSoAndTheScreenCloses() throws Exception {
        // This account has no camera photos, so the screen is expected to show a toast and finish
        // by itself.
        ActivityController<CameraActivity> controller = camera("nocar", "nocar1");
        TestSupport.waitUntil(() -> controller.get().isFinishing());
        assertEquals("Không có ảnh", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }
}
