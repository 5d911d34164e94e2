/*
 * Checks DetailActivity as opened from the car list. Each test logs in through
 * CarListTest.openMain, taps a row to get the intent, and builds DetailActivity from it with
 * show(). show() waits until the last section header is listed. The ListView's texts come back as
 * one flat list: a section header, then label and value pairs. The tall h2400dp screen keeps all
 * 38 entries laid out as children. after() reads the value that follows a label, and valueColor()
 * reads the text colour of a shown value.
 */
package com.pelbetor.pelbetor.Module.Detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelbetor.pelbetor.MainActivity;
import com.pelbetor.pelbetor.Module.Carlist.CarListTest;
import com.pelbetor.pelbetor.Module.Carlist.Model.Car;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.ServerTest;
import com.pelbetor.pelbetor.TestSupport;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A car row opens DetailActivity, which lists the car's sections as the server reports them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class DetailActivityTest extends ServerTest {
    /**
     * Same shape as CarListTest.TIME.
     */
    private static final String TIME = "\\d{2}-\\d{2}-\\d{4} \\d{2}:\\d{2}:\\d{2}";


    @Test
    public void tappingACarRowShowsItsStatusPositionSensorsAndVehicle() throws Exception {
        MainActivity main = CarListTest.openMain(server, "demo", "123456").get();
        Intent intent = CarListTest.open(main, 0, "29A-123.45", false);
        // The intent carries the tapped Car and the session's username and token.
        assertEquals("860001", ((Car) intent.getSerializableExtra("selectedDevice")).getDevid());
        assertEquals("demo", intent.getStringExtra("username"));
        assertFalse(intent.getStringExtra("token").isEmpty());

        DetailActivity detail = show(intent);
        assertEquals("Thông tin (29A-123.45)", ((TextView) detail.findViewById(R.id.textViewTitle)).getText().toString());
        // Layout of the list: index 0 is the vehicle-status section; 1 to 8 are status, speed,
        // duration and daily km; 9 to 11 are position and time; 12 to 17 are address and
        // coordinates; 18 to 26 are the I/O and fuel section; 27 onward is vehicle information.
        List<String> t = TestSupport.texts(detail.findViewById(R.id.listView));
        assertEquals(Arrays.asList("Trạng thái xe", "Trạng thái", "Đang chạy", "Tốc độ", "38 km/h", "Thời gian"), t.subList(0, 6));
        assertTrue(t.get(6), t.get(6).matches("\\d+ phút"));
        assertEquals("Km trong ngày", t.get(7));
        assertTrue(t.get(8), t.get(8).matches("\\d+\\.\\d{2} km"));
        assertEquals(Arrays.asList("Vị trí & thời gian", "Cập nhật lúc"), t.subList(9, 11));
        assertTrue(t.get(11), t.get(11).matches(TIME));
        assertEquals(Arrays.asList("Địa chỉ", "Số 30 Kim Mã, Ba Đình, Hà Nội", "Kinh độ", "105.829", "Vĩ độ", "21.0311",
                "I/O & nhiên liệu", "Máy nổ", "Bật", "Điều hòa", "Bật", "Cửa", "Đóng", "Nhiên liệu"), t.subList(12, 26));
        assertTrue(t.get(26), t.get(26).matches("\\d+ lít"));
        assertEquals(Arrays.asList("Thông tin xe", "Biển số xe", "29A-123.45", "Ngày kích hoạt"), t.subList(27, 31));
        // Activation and expiry dates are both shown at 08:00:00.
        assertTrue(t.get(31).matches("\\d{2}-\\d{2}-\\d{4} 08:00:00"));
        assertEquals("Ngày hết hạn", t.get(32));
        assertTrue(t.get(33).matches("\\d{2}-\\d{2}-\\d{4} 08:00:00"));
        assertEquals(Arrays.asList("Lái xe", "Phạm Văn Dũng", "Số điện thoại", "0912345678"), t.subList(34, 38));
        // An exact size of 38 means no other row appears.
        assertEquals(38, t.size());
    }

    @Test
    public void rowsFollowTheStateSensorsAndMissingPhone() throws Exception {
        MainActivity main = CarListTest.openMain(server, "demo", "123456").get();
        // The stopped truck has been stopped for over an hour and has its engine off. It carries a
        // temperature sensor, possibly below zero, and no fuel row.
        DetailActivity truck = show(CarListTest.open(main, 2, "29C-456.78", false));
        List<String> t = TestSupport.texts(truck.findViewById(R.id.listView));
        assertEquals("Đang dừng", after(t, "Trạng thái"));
        assertTrue(after(t, "Thời gian"), after(t, "Thời gian").matches("1 giờ \\d+ phút"));
        assertEquals("Tắt", after(t, "Máy nổ"));
        assertTrue(after(t, "Nhiệt độ"), after(t, "Nhiệt độ").matches("-?\\d+(\\.\\d+)? °C"));
        assertFalse(t.contains("Nhiên liệu"));
        // Value text takes the stop colour for the stopped state and for an engine that is off.
        assertEquals(ContextCompat.getColor(truck, R.color.colorCarStop), valueColor(truck, "Đang dừng"));
        assertEquals(ContextCompat.getColor(truck, R.color.colorCarStop), valueColor(truck, "Tắt"));

        DetailActivity car = show(CarListTest.open(main, 2, "30E-111.22", false));
        t = TestSupport.texts(car.findViewById(R.id.listView));
        assertEquals("Mở", after(t, "Cửa"));
        // An open door takes the running colour.
        assertEquals(ContextCompat.getColor(car, R.color.colorCarRun), valueColor(car, "Mở"));
        // A missing phone number is shown as "not updated".
        assertEquals("Chưa cập nhật", after(t, "Số điện thoại"));
        assertFalse(t.contains("Nhiệt độ"));
    }

    private DetailActivity show(Intent intent) {
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        ListView list = controller.get().findViewById(R.id.listView);
        // "Thông tin xe" is the last section, so its presence means the list has been filled.
        TestSupport.waitUntil(() -> TestSupport.texts(list).contains("Thông tin xe"));
        TestSupport.runFor(100);
        return controller.get();
    }

    /**
     * indexOf finds the first occurrence of the label. If the label is the last entry, get throws
     * IndexOutOfBoundsException.
     */
    private static String after(List<String> texts, String label) {
        assertTrue(label, texts.contains(label));
        return texts.get(texts.indexOf(label) + 1);
    }

    /**
     * Returns the colour of the first laid-out value equal to the given text. Rows without a value
     * view, such as headers, are skipped.
     */
    private static int valueColor(DetailActivity detail, String value) {
        ListView list = detail.findViewById(R.id.listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView v = list.getChildAt(i).findViewById(R.id.textViewValue);
            if (v != null && v.getText().toString().equals(value)) {
                return v.getCurrentTextColor();
            }
        }
        throw new AssertionError("no value " + value);
    }
}
