package com.pelbetor.pelbetor.Module.Report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelbetor.pelbetor.Module.Camera.CameraActivity;
import com.pelbetor.pelbetor.Module.Camera.CameraPreviewActivity;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.TestSupport;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraTest extends ReportScreens {

    private ActivityController<CameraActivity> camera(String username, String password) throws Exception {
        return Robolectric.buildActivity(CameraActivity.class,
                tapReport(reportTab(username, password), "Giám sát hình ảnh", CameraActivity.class)).setup();
    }

    @Test
    public void showsEachCarsLatestPhotoRefreshesEvery29sAndOpensThePreview() throws Exception {
        ActivityController<CameraActivity> controller = camera("demo", "123456");
        CameraActivity camera = controller.get();
        ListView list = camera.findViewById(R.id.listView);
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> rows = rows(list);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).matches("860002 \\| (" + day(0) + " (08:15|08:45|14:30)|" + day(-1)
                + " 10:00):00 \\| .*Lê Thái Tổ, Hoàn Kiếm, Hà Nội"));
        assertTrue(rows.get(1), rows.get(1).matches("860003 \\| " + day(0) + " (09:10|16:20):00 \\| Số 2 Hàng Trống, Hoàn Kiếm, Hà Nội"));

        int before = Integer.parseInt(text(camera, R.id.textViewCountdown).replace("s", ""));
        TestSupport.runFor(2100);
        int after = Integer.parseInt(text(camera, R.id.textViewCountdown).replace("s", ""));
        assertTrue(before + "s then " + after + "s", after < before && after >= before - 3);
        // The next fetch replaces the rows (one per car, not appended).
        ListAdapter first = list.getAdapter();
        TestSupport.runFor(25000);
        TestSupport.waitUntil(() -> list.getAdapter() != first);
        assertEquals(rows, rows(list));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        CameraPreviewActivity preview = start(CameraPreviewActivity.class, TestSupport.waitForStarted(camera, CameraPreviewActivity.class));
        assertEquals(Arrays.asList(rows.get(1).split(" \\| ")), Arrays.asList(text(preview, R.id.tvResult),
                text(preview, R.id.textViewTime), text(preview, R.id.textViewAddress)));
        assertNotNull(((ImageView) preview.findViewById(R.id.imageViewPhotoPreview)).getDrawable());
        controller.pause().stop().destroy();
    }

    @Test
    public void aUserWithoutCameraPhotosIsToldSoAndTheScreenCloses() throws Exception {
        ActivityController<CameraActivity> controller = camera("nocar", "nocar1");
        TestSupport.waitUntil(() -> controller.get().isFinishing());
        assertEquals("Không có ảnh", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }
}
