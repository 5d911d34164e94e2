/*
 * Checks the photo report for one car: photos grouped by hour with the newest first, laid out two
 * per row in a RecyclerView, with a tap opening a slideshow dialog at the tapped photo. A range
 * without photos must show a toast and close the screen.
 */
package com.pelbetor.pelbetor.Module.Report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbetor.pelbetor.Module.ReportPhoto.ReportPhotoActivity;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.TestSupport;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoReportTest extends ReportScreens {

    @Test
    public void listsThePhotosOfEveryHourTwoPerRowAndOpensTheSlideshowAtTheTappedOne() throws Exception {
        ReportPhotoActivity screen = openReport("Báo cáo hình ảnh", "29C-456.78", null, ReportPhotoActivity.class);
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        // Cells bind after the data arrives, and the extra 200 ms lets layout settle before
        // positions are read.
        TestSupport.waitUntil(() -> grid.getChildCount() > 0);
        TestSupport.runFor(200);
        assertEquals("29C-456.78", text(screen, R.id.tvDevname));
        // Both hour groups (14h, then 8h), latest first.
        String at = "Số 8 Lê Thái Tổ, Hoàn Kiếm, Hà..";
        assertEquals(Arrays.asList(day(0) + " 14:30:00", "Phố Lê Thái Tổ, Hoàn Kiếm, Hà ..", day(0) + " 08:45:00", at,
                day(0) + " 08:15:00", at), TestSupport.texts(grid));
        // The second cell shares the first one's top and sits to its right, which makes two per
        // row. The third cell starts below the first.
        View first = grid.getChildAt(0), second = grid.getChildAt(1);
        assertEquals(first.getTop(), second.getTop());
        assertTrue(second.getLeft() > first.getLeft());
        assertTrue(grid.getChildAt(2).getTop() >= first.getBottom());

        // Tapping the cell at index 1 opens the slideshow at "2 / 3", with the full, untruncated
        // address in the date view.
        second.performClick();
        TestSupport.runFor(200);
        View slide = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("slideshow")).getView();
        assertEquals(Arrays.asList("2 / 3", day(0) + " 08:45:00", "Số 8 Lê Thái Tổ, Hoàn Kiếm, Hà Nội"), Arrays.asList(
                ((TextView) slide.findViewById(R.id.lbl_count)).getText().toString(),
                ((TextView) slide.findViewById(R.id.title)).getText().toString(),
                ((TextView) slide.findViewById(R.id.date)).getText().toString()));
    }

    @Test
    public void aRangeWithoutPhotosIsToldSoAndTheScreenCloses() throws Exception {
        // Two days back, this car has no photos.
        ReportPhotoActivity screen = openReport("Báo cáo hình ảnh", "29C-456.78", LocalDate.now().minusDays(2), ReportPhotoActivity.class);
        TestSupport.waitUntil(screen::isFinishing);
        assertEquals("Không có ảnh trong khoảng thời gian này", ShadowToast.getTextOfLatestToast());
    }
}
