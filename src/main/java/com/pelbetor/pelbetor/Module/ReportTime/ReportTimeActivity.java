/*
 * Lets the user choose a vehicle, a date and a start and end time, then opens one of five report
 * screens picked by the "reportName" extra and passes the choices along as Intent extras. onCreate
 * reads the caller's extras, shows a loading dialog and starts getCarList, whose Volley response
 * fills carlistReport, preselects the first unit and closes the dialog. Seven NumberPickers write
 * zero-padded strings into shared day, month, year, hour and minute fields. Each change rebuilds
 * the display and API strings that the send button later copies into the Intent. The send button
 * is disabled while the picker panel is open and enabled again by the set or today button. A
 * report screen that returns RESULT_OK closes this screen as well.
 */
package com.pelbetor.pelbetor.Module.ReportTime;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.Module.FuelChanges.FuelChangesActivity;
import com.pelbetor.pelbetor.Module.FuelChart.FuelChartActivity;
import com.pelbetor.pelbetor.Module.GeneralReport.GeneralReportActivity;
import com.pelbetor.pelbetor.Module.LogManager.LogManager;
import com.pelbetor.pelbetor.Module.LogManager.NotifyManager;
import com.pelbetor.pelbetor.Module.ReportPhoto.ReportPhotoActivity;
import com.pelbetor.pelbetor.Module.ReportTime.Model.CarReport;
import com.pelbetor.pelbetor.Module.ReportTime.Model.CarReportAdapter;
import com.pelbetor.pelbetor.Module.TempChart.TempChartActivity;
import com.pelbetor.pelbetor.Source.app.APIConfig;
import com.pelbetor.pelbetor.Source.helper.CustomDialog;
import com.pelbetor.pelbetor.Volley.app.AppController;
import com.pelbetor.pelbetor.Volley.utils.CheckWifi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own item-click listener for the vehicle dropdown, so taps on listPopupWindow
 * rows arrive in onItemClick below.
 */
public class ReportTimeActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Used as the tag for both the Volley debug log and Log.d in getCarList.
     */
    public static final String TAG = "ReportFragment";
    private View rootView; // Để ẩn bàn phím
    private Calendar calendar = Calendar.getInstance();
    /**
     * Set either by the first-unit preselection in getCarList or by onItemClick, and sent to the
     * report screen as the "devid" extra.
     */
    private String selectedDevid;
    /**
     * Holds the unit's "fuel" value, or -1 when the server left that key out.
     */
    private Integer selectedHasFuel;
    /**
     * Holds the unit's "picture" value as text, or "-1" when that key is absent.
     */
    private String selectedHasCamera;
    /**
     * Starts empty and is the only name the send button accepts, so a report can be sent only
     * after a preselection or a dropdown pick.
     */
    private String selectedDevname = ""; // Tên thiết bị để truyền qua Intent

    private TextView btnToday;
    private TextView btnSet;

    // Lấy ngày tháng năm hiện tại
    private String formatedDate;
    /**
     * Two-digit strings shared by the picker listeners and the set and today buttons; the
     * listeners pad single digits, so 7 is stored as "07".
     */
    private String day, month, year;
    private String hoursStart, minutesStart, hoursEnd, minutesEnd;
    /**
     * displayChoosenDate is day-month-year for the label, pickedChoosenDate is year-month-day for
     * the report screens, and the two times are hours:minutes. Each listener rebuilds only the
     * string that depends on its own field.
     */
    private String displayChoosenDate, pickedChoosenDate, pickedStartTime, pickedEndTime;

    private TextView tvReportTitle, tvChoosenDate, tvStartTime, tvEndTime;
    private ImageView ivBack;
    private RelativeLayout relLayoutDateTimePicker, relLayoutPickTimeReport;
    private Button btnReportSet;

    // Dropdown car report
    ListPopupWindow listPopupWindow;
    /**
     * This same list object is handed to carReportAdapter, so the units that getCarList appends
     * are what the dropdown rows read from.
     */
    ArrayList<CarReport> carlistReport = new ArrayList<>();
    CarReportAdapter carReportAdapter;
    EditText etSearchCarreport;
    ImageView ivDeleteCarReport;
    // Progress dialog
    private ProgressDialog dialogCarSearch;

    /**
     * Three pickers for the date and four for the start and end times; their listeners are the
     * only place, apart from the today button, that changes the shared string fields.
     */
    private NumberPicker npDay, npMonth, npYear, npHoursStart, npMinutesStart, npHoursEnd, npMinutesEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_time);

        // Tìm các view theo id : tvReportTitle
        findViewByIds();


        // Khởi tạo progress dialog
        dialogCarSearch = new ProgressDialog(this);
        // Hiển thị progress dialog (loading)
        String loadingString = "Vui lòng chờ...";
        // The dialog is only configured here; it is shown just before the request starts, and the
        // status, JSON-error and request-error paths of getCarList each dismiss it.
        CustomDialog.loadingDialog(dialogCarSearch, loadingString);


        Intent intent = getIntent();
        String reportName = intent.getStringExtra("reportName");
        intent.getStringExtra("reportNav");
        String url = intent.getStringExtra("url");
        // username and token go into the car-list request headers and are forwarded unchanged to
        // whichever report screen opens.
        String username = intent.getStringExtra("username");
        String token = intent.getStringExtra("token");
        intent.getIntExtra("reportIndex", 0);

        tvReportTitle.setText(reportName);

        dialogCarSearch.show();
        // The response is delivered on the main thread after onCreate returns, so it can use
        // etSearchCarreport and listPopupWindow even though they are assigned further down. The
        // list comes from TRACKING_URL; the "url" extra is only forwarded to the report screens.
        getCarList(username, token, APIConfig.TRACKING_URL, this);


        //----------------------------------------FORMAT LIKE THIS "24-12-1993"----------------------------------------//
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        // reportName must be non-null here because equals is called on it. Calendar.add rolls the
        // month and year as needed, so on the first of a month the general report's default is the
        // last day of the previous month.
        if (!reportName.equals("Báo cáo tổng hợp")) {
            // Các chức năng khác
            formatedDate = sdf.format(calendar.getTime()); // Ngày mặc định là ngày hiện tại
        } else {
            // Chức năng báo cáo tổng hợp
            calendar.add(Calendar.DATE, -1); // Ngày mặc định là ngày hôm qua
            formatedDate = sdf.format(calendar.getTime());
        }
        tvChoosenDate.setText(formatedDate);
        tvStartTime.setText("00:00");
        tvEndTime.setText("23:59");


        //---------------------------Pick time from scrollable number picker---------------------------//
        relLayoutDateTimePicker = (RelativeLayout) findViewById(R.id.relLayoutDateTimePicker);
        relLayoutPickTimeReport = (RelativeLayout) findViewById(R.id.relLayoutPickTimeReport);
        btnToday = (TextView) findViewById(R.id.btnToday);
        btnSet = (TextView) findViewById(R.id.btnSet);
        btnReportSet = (Button) findViewById(R.id.btnReportSend);

        npDay = (NumberPicker) findViewById(R.id.npDay);
        npMonth = (NumberPicker) findViewById(R.id.npMonth);
        npYear = (NumberPicker) findViewById(R.id.npYear);

        npHoursStart = (NumberPicker) findViewById(R.id.npHoursStart);
        npMinutesStart = (NumberPicker) findViewById(R.id.npMinutesStart);
        npHoursEnd = (NumberPicker) findViewById(R.id.npHoursEnd);
        npMinutesEnd = (NumberPicker) findViewById(R.id.npMinutesEnd);

        // Splitting the "dd-MM-yyyy" text on "-" yields day, month and year in that order, already
        // zero-padded by the formatter, so day 5 arrives as "05".
        day = formatedDate.split("-")[0];
        month = formatedDate.split("-")[1];
        year = formatedDate.split("-")[2];

        // These final int and string copies let the anonymous listeners, the today button in
        // particular, restore the startup date after the fields have changed.
        final int currentDay = Integer.parseInt(day);
        final int currentMonth = Integer.parseInt(month);
        final int currentYear = Integer.parseInt(year);

        final String currentDayStr = day;
        final String currentMonthStr = month;
        final String currentYearStr = year;

        // The fields start from the startup date and the whole-day range 00:00 to 23:59, which
        // matches the labels set above.
        this.year = currentYearStr;
        this.month = currentMonthStr;
        this.day = currentDayStr;
        this.hoursStart = "00";
        this.minutesStart = "00";
        this.hoursEnd = "23";
        this.minutesEnd = "59";

        this.displayChoosenDate = this.day + "-" + this.month + "-" + this.year;
        // Both strings are built from the same three fields; only their order differs.
        this.pickedChoosenDate = this.year + "-" + this.month + "-" + this.day;
        this.pickedStartTime = this.hoursStart + ":" + this.minutesStart;
        this.pickedEndTime = this.hoursEnd + ":" + this.minutesEnd;


        // Date
        npDay.setMinValue(1);
        npDay.setMaxValue(31);
        npDay.setWrapSelectorWheel(true);
        npDay.setValue(currentDay);
        // The formatter only changes how wheel values are drawn; the listener pads on its own
        // because it stores the value as text.
        npDay.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
        npDay.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                String gio = String.valueOf(newVal);
                // Values 1 to 9 give a single character and get a leading zero, so 9 becomes "09"
                // while 12 stays "12".
                if (gio.length() == 1) {
                    day = "0" + gio;
                } else {
                    day = gio;
                }

                pickedChoosenDate = year + "-" + month + "-" + day; // Để truyền đi api nên để theo việc tây
                displayChoosenDate = day + "-" + month + "-" + year; // Để hiện thị lên textview thì để theo việc ta
                tvChoosenDate.setText(displayChoosenDate);
            }
        });


        // The month wheel wraps, so scrolling past 12 returns to 1 without changing the year
        // field.
        npMonth.setMinValue(1);
        npMonth.setMaxValue(12);
        npMonth.setWrapSelectorWheel(true);
        npMonth.setValue(currentMonth);
        npMonth.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
        npMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                String gio = String.valueOf(newVal);
                if (gio.length() == 1) {
                    month = "0" + gio;
                } else {
                    month = gio;
                }
                pickedChoosenDate = year + "-" + month + "-" +day;
                displayChoosenDate = day + "-" + month + "-" + year;
                tvChoosenDate.setText(displayChoosenDate);
            }
        });


        // The year wheel runs from 2010 to the startup year, so no later year can be chosen;
        // four-digit values pass through the "%02d" formatter unchanged.
        npYear.setMinValue(2010);
        npYear.setMaxValue(currentYear);
        npYear.setWrapSelectorWheel(true);
        npYear.setValue(currentYear);
        npYear.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
        npYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                String gio = String.valueOf(newVal);
                if (gio.length() == 1) {
                    year = "0" + gio;
                } else {
                    year = gio;
                }
                pickedChoosenDate = year + "-" + month + "-" +day;
                displayChoosenDate = day + "-" + month + "-" + year;
                tvChoosenDate.setText(displayChoosenDate);
            }
        });


        // Time start
        npHoursStart.setMinValue(0);
        npHoursStart.setMaxValue(23);
        npHoursStart.setValue(0);
        npHoursStart.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
        npHoursStart.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                String gio = String.valueOf(newVal);
                if (gio.length() == 1) {
                    hoursStart = "0" + gio;
                } else {
                    hoursStart = gio;
                }
                pickedStartTime = hoursStart + ":" + minutesStart;
                tvStartTime.setText(pickedStartTime);
            }
        });

        npMinutesStart.setMinValue(0);
        npMinutesStart.setMaxValue(59);
        npMinutesStart.setValue(0);
        npMinutesStart.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
        npMinutesStart.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                String gio = String.valueOf(newVal);
                if (gio.length() == 1) {
                    minutesStart = "0" + gio;
                } else {
                    minutesStart = gio;
                }
                pickedStartTime = hoursStart + ":" + minutesStart;
                tvStartTime.setText(pickedStartTime);
            }
        });

        // Time end
        npHoursEnd.setMinValue(0);
        npHoursEnd.setMaxValue(23);
        npHoursEnd.setValue(23);
        npHoursEnd.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
        npHoursEnd.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                String gio = String.valueOf(newVal);
                if (gio.length() == 1) {
                    hoursEnd = "0" + gio;
                } else {
                    hoursEnd = gio;
                }
                pickedEndTime = hoursEnd + ":" + minutesEnd;
                tvEndTime.setText(pickedEndTime);

            }
        });

        npMinutesEnd.setMinValue(0);
        npMinutesEnd.setMaxValue(59);
        npMinutesEnd.setValue(59);
        npMinutesEnd.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
        npMinutesEnd.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                String gio = String.valueOf(newVal);
                if (gio.length() == 1) {
                    minutesEnd = "0" + gio;
                } else {
                    minutesEnd = gio;
                }
                pickedEndTime = hoursEnd + ":" + minutesEnd;
                tvEndTime.setText(pickedEndTime);
            }
        });


        //-------------------------Khởi tạo sự kiện click-------------------------//
        // Nhấn đồng ý
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The strings hold only picker values or the fixed defaults, so they parse as
                // plain integers.
                int startHour = Integer.parseInt(hoursStart);
                int startMinute = Integer.parseInt(minutesStart);
                int endHour = Integer.parseInt(hoursEnd);
                int endMinute = Integer.parseInt(minutesEnd);
                // Together the three checks accept a later end hour, or the same hour with a
                // strictly later end minute: 09:50 to 10:05 passes, 10:30 to 10:30 fails valid3
                // and 10:45 to 10:15 fails valid2. Only clock times are compared, since both
                // belong to the single chosen date.
                Boolean valid1 = (startHour <= endHour);
                Boolean valid2 = (startHour == endHour ? startMinute <= endMinute : true);
                Boolean valid3 = (startHour == endHour ? startMinute != endMinute : true);
                // The day wheel runs to 31 in every month, so the day must exist in the chosen month.
                Calendar chosenMonth = Calendar.getInstance();
                // Calendar months are zero-based, hence month - 1. Setting day 1 keeps the
                // calendar from rolling into the next month before getActualMaximum reads the
                // month length; for month 02 of a non-leap year that is 28, so a picked day 30 is
                // refused.
                chosenMonth.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
                // The date check runs first, so when both the date and the times are wrong only
                // the date message is shown.
                if (Integer.parseInt(day) > chosenMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    Toast.makeText(getApplicationContext(), "Ngày không hợp lệ", Toast.LENGTH_SHORT).show();
                } else if (valid1 && valid2 && valid3) {
                    // Closing the panel and re-enabling the send button happen together;
                    // relLayoutPickTimeReport's listener does the reverse, so the send button is
                    // clickable only while the panel is hidden.
                    relLayoutDateTimePicker.setVisibility(View.GONE);
                    btnReportSet.setClickable(true);
                    btnReportSet.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.button_report_set));
                } else {
                    Toast.makeText(getApplicationContext(), "Thời gian kết thúc sớm hơn thời gian bắt đầu", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Nhấn hôm nay
        btnToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel may be open when this is pressed; it is closed without the set
                // button's checks, which the restored defaults would pass anyway.
                if (relLayoutDateTimePicker.getVisibility()==View.VISIBLE) {
                    relLayoutDateTimePicker.setVisibility(View.GONE);
                    btnReportSet.setClickable(true);
                    btnReportSet.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.button_report_set));
                }
                // Restores the date captured at startup, which for the general report is the
                // previous day rather than today.
                ReportTimeActivity.this.year = currentYearStr;
                ReportTimeActivity.this.month = currentMonthStr;
                ReportTimeActivity.this.day = currentDayStr;

                ReportTimeActivity.this.hoursStart = "00";
                ReportTimeActivity.this.minutesStart = "00";
                ReportTimeActivity.this.hoursEnd = "23";
                ReportTimeActivity.this.minutesEnd = "59";

                ReportTimeActivity.this.displayChoosenDate = day + "-" + month  + "-" + year;
                ReportTimeActivity.this.pickedChoosenDate = year + "-" +  month + "-" + day;
                ReportTimeActivity.this.pickedStartTime = hoursStart + ":" + minutesStart;
                ReportTimeActivity.this.pickedEndTime = hoursEnd + ":" + minutesEnd;

                // formatedDate holds the same text as the rebuilt displayChoosenDate, since both
                // come from the startup date in day-month-year order.
                tvChoosenDate.setText(formatedDate);
                tvStartTime.setText("00:00");
                tvEndTime.setText("23:59");

                // NumberPicker.setValue moves a wheel without calling its change listener, which
                // is why the fields and labels are reset by hand above.
                npDay.setValue(currentDay);
                npMonth.setValue(currentMonth);
                npYear.setValue(currentYear);
                npHoursStart.setValue(0);
                npMinutesStart.setValue(0);
                npHoursEnd.setValue(23);
                npMinutesEnd.setValue(59);

            }
        });



        // Click để nhận kết quả (Thời gian bắt đầu và kết thúc)
        btnReportSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search text must be non-empty and exactly equal to the last selected device
                // name. A name typed by hand is refused unless it is that name, even when it
                // matches another unit in the list, because selectedDevid would not belong to it.
                if (!etSearchCarreport.getText().toString().equals("")) {

                    // Nội dung phải thuộc carlist trong listview
                    String chose_time_car = etSearchCarreport.getText().toString();
                    if (chose_time_car.equals(selectedDevname)) {

                        // Each of the five cases starts a report screen with the same nine extras
                        // and request code 1, and a reportName that matches none of them does
                        // nothing. The extras are read at click time, so they carry the pickers'
                        // latest state.
                        switch (reportName) {
                            case "Báo cáo tổng hợp":
                                    Intent intent1 = new Intent(getApplicationContext(), GeneralReportActivity.class);
                                    intent1.putExtra("username", username);
                                    intent1.putExtra("token", token);
                                    intent1.putExtra("url", url);
                                    intent1.putExtra("devid", selectedDevid);
                                    intent1.putExtra("devname", selectedDevname);
                                    intent1.putExtra("displayChoosenDate", displayChoosenDate);
                                    intent1.putExtra("pickedChoosenDate", pickedChoosenDate);
                                    intent1.putExtra("pickedStartTime", pickedStartTime);
                                    intent1.putExtra("pickedEndTime", pickedEndTime);
                                    startActivityForResult(intent1, 1);

                                break;
                            case "Báo cáo hình ảnh":
                                    Intent intent2 = new Intent(getApplicationContext(), ReportPhotoActivity.class);
                                    intent2.putExtra("username", username);
                                    intent2.putExtra("token", token);
                                    intent2.putExtra("url", url);
                                    intent2.putExtra("devid", selectedDevid);
                                    intent2.putExtra("devname", selectedDevname);
                                    intent2.putExtra("displayChoosenDate", displayChoosenDate);
                                    intent2.putExtra("pickedChoosenDate", pickedChoosenDate);
                                    intent2.putExtra("pickedStartTime", pickedStartTime);
                                    intent2.putExtra("pickedEndTime", pickedEndTime);
                                    startActivityForResult(intent2, 1);

                                break;
                            case "Biểu đồ nhiên liệu":
                                Intent intent3 = new Intent(ReportTimeActivity.this, FuelChartActivity.class);
                                intent3.putExtra("username", username);
                                intent3.putExtra("token", token);
                                intent3.putExtra("url", url);
                                intent3.putExtra("devid", selectedDevid);
                                intent3.putExtra("devname", selectedDevname);
                                intent3.putExtra("displayChoosenDate", displayChoosenDate);
                                intent3.putExtra("pickedChoosenDate", pickedChoosenDate);
                                intent3.putExtra("pickedStartTime", pickedStartTime);
                                intent3.putExtra("pickedEndTime", pickedEndTime);
                                startActivityForResult(intent3, 1);

                                break;
                            case "Nạp xả nhiên liệu":
                                Intent intent4 = new Intent(ReportTimeActivity.this, FuelChangesActivity.class);
                                intent4.putExtra("username", username);
                                intent4.putExtra("token", token);
                                intent4.putExtra("url", url);
                                intent4.putExtra("devid", selectedDevid);
                                intent4.putExtra("devname", selectedDevname);
                                intent4.putExtra("displayChoosenDate", displayChoosenDate);
                                intent4.putExtra("pickedChoosenDate", pickedChoosenDate);
                                intent4.putExtra("pickedStartTime", pickedStartTime);
                                intent4.putExtra("pickedEndTime", pickedEndTime);
                                startActivityForResult(intent4, 1);

                                break;
                            case "Biểu đồ nhiệt độ":
                                Intent intent5 = new Intent(ReportTimeActivity.this, TempChartActivity.class);
                                intent5.putExtra("username", username);
                                intent5.putExtra("token", token);
                                intent5.putExtra("url", url);
                                intent5.putExtra("devid", selectedDevid);
                                intent5.putExtra("devname", selectedDevname);
                                intent5.putExtra("displayChoosenDate", displayChoosenDate);
                                intent5.putExtra("pickedChoosenDate", pickedChoosenDate);
                                intent5.putExtra("pickedStartTime", pickedStartTime);
                                intent5.putExtra("pickedEndTime", pickedEndTime);
                                startActivityForResult(intent5, 1);

                                break;
                        }

                    } else {
                        Toast.makeText(ReportTimeActivity.this, "Xe không tồn tại", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ReportTimeActivity.this, "Vui lòng chọn xe", Toast.LENGTH_SHORT).show();
                }
            }
        });



        // Nhấn để hiện picker date&time
        relLayoutPickTimeReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the panel disables the send button and swaps its background, so the user
                // has to leave through the set or today button before sending.
                relLayoutDateTimePicker.setVisibility(View.VISIBLE);
                btnReportSet.setClickable(false);
                btnReportSet.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.button_report_set_unclickable));
            }
        });


        //---------------------------------Khởi tạo Back button---------------------------------//
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard may still be open from the search field, so it is hidden before the
                // screen closes.
                ivBack.setVisibility(View.GONE);
                hideSoftKeyboard();
                finish();
            }
        });





        //---------------------------------Khởi tạo các elements của car report list---------------------------------//
        etSearchCarreport = (EditText) findViewById(R.id.etSearchCarReport);
        ivDeleteCarReport = (ImageView) findViewById(R.id.deleteCarReport);

        // Set hiện nút xoá khi tap vào etSearchCarreport
        // Set bỏ hiện nút xoá khi click vào biểu tượng
        // Set dropdown danh sách xe khi tap etSearchCarreport
        removableEditText(etSearchCarreport, ivDeleteCarReport);

        // New listpopupwindow
        carReportAdapter = new CarReportAdapter(this, R.layout.list_row_car_report, carlistReport);

        // Created after removableEditText registers listeners that use listPopupWindow; this works
        // because those listeners read the field only when events fire, after onCreate has
        // returned.
        listPopupWindow = new ListPopupWindow(this);
        listPopupWindow.setAnchorView(etSearchCarreport); // Anchor là 1 view, thông báo sẽ được gắn vào view này
        listPopupWindow.setHeight(300); // Chiều cao 300 px
        listPopupWindow.setAdapter(carReportAdapter); // Adapter listwindow là carReportAdapter
        listPopupWindow.setOnItemClickListener(this);



    }


    // Adapter listwindow setonItemCLickListener, khi người dùng chọn 1 mục trên listview thì sẽ set giá trị cho etSearchCarreport (truy cập nội dung)
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Takes the CarReport for the tapped position through the adapter and copies its four
        // values into the selected fields before setting the text, so the send button's name check
        // succeeds. The setText call also fires the text watcher, which shows the delete icon.
        CarReport carReport = (CarReport) (parent.getAdapter().getItem(position));
        selectedDevid = carReport.getDevid();
        selectedHasFuel = carReport.getHasFuel();
        selectedDevname = carReport.getDevname();
        selectedHasCamera = carReport.getHasCamera();
        etSearchCarreport.setText(carReport.getDevname());
        listPopupWindow.dismiss();
        hideSoftKeyboard();
    }


    // Tìm các view theo id : tvReportTitle
    private void findViewByIds() {
        rootView = findViewById(R.id.rootView);
        tvReportTitle = (TextView) findViewById(R.id.tvReportTitle);
        ivBack = (ImageView) findViewById(R.id.ivBack);

        tvChoosenDate = (TextView) findViewById(R.id.tvChoosenDate);
        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvEndTime = (TextView) findViewById(R.id.tvEndTime);
    }


    /**
     * Wires the search field and its delete icon: the icon shows only while the field has text,
     * the icon clears the field, tapping the field opens the dropdown and typing closes it.
     * Clearing leaves the selected fields unchanged, but the send button then stops at its
     * empty-text check.
     */
    private void removableEditText(EditText etSearchCarreport, ImageView deleteCarReport) {

        etSearchCarreport.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus alone is not enough; the icon appears only when there is also text to
                // delete.
                if (hasFocus && etSearchCarreport.getText().toString().length() > 0) {
                    deleteCarReport.setVisibility(View.VISIBLE);
                } else {
                    deleteCarReport.setVisibility(View.INVISIBLE);
                }
            }
        });

        deleteCarReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires onTextChanged with length 0, which hides the icon
                // as well.
                etSearchCarreport.setText("");
                deleteCarReport.setVisibility(View.INVISIBLE);
            }
        });

        etSearchCarreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list means the request has not finished or found no units, so the popup
                // stays closed instead of opening with no rows.
                if (carlistReport.isEmpty()) {
                    listPopupWindow.dismiss();
                } else {
                    listPopupWindow.show();
                }
            }
        });

        etSearchCarreport.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text closes the dropdown, so typing does not filter the list; a
                // pick through onItemClick also passes here because it sets the text.
                if (s.length() != 0) {
                    deleteCarReport.setVisibility(View.VISIBLE);
                    listPopupWindow.dismiss();
                } else {
                    deleteCarReport.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }



    /**
     * Uses rootView's window token, so findViewByIds must have run first; flag 0 asks for no
     * special hide behaviour.
     */
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }

    private void showSoftKeyboard() {
        // SHOW_IMPLICIT marks the request as not directly asked for by the user, and the keyboard
        // is requested for the search field.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etSearchCarreport, InputMethodManager.SHOW_IMPLICIT);
    }



    /**
     * Sends a GET with credentials in its headers. A status of 200 appends one CarReport per entry
     * of the "units" array and preselects the first unit, 404 shows an alert, and any other status
     * only closes the loading dialog. A request failure finishes the given activity, which
     * onCreate passes as this screen.
     */
    public void getCarList(final String username, final String token, String TRACKING_URL, AppCompatActivity activity){
        String tag_string_cancel_req = "cancel_carlist_request";

        // Get the car list from server
        StringRequest strReq = new StringRequest(Request.Method.GET, TRACKING_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // Status code
                            Integer statusCode = jObj.getInt("status");
                            if (statusCode == 200) {
                                JSONArray carList = jObj.getJSONArray("units");
                                // Each unit must have "devname" and "devid". A missing key throws
                                // JSONException and stops the loop, so units added before that
                                // point stay in the list; the catch closes the loading dialog.
                                for(int i=0; i<carList.length();i++){
                                    JSONObject unit = carList.getJSONObject(i);
                                    CarReport carReport = new CarReport();
                                    String devName = unit.getString("devname");
                                    String devId = unit.getString("devid");
                                    // Both keys are optional; a unit without "fuel" gets -1 and
                                    // one without "picture" gets the text "-1".
                                    if(unit.has("fuel")) {
                                        int hasFuel = unit.getInt("fuel");
                                        carReport.setHasFuel(hasFuel);
                                    } else {
                                        carReport.setHasFuel(-1);
                                    }
                                    if(unit.has("picture")) {
                                        String hasCamera = unit.getString("picture");
                                        Log.d(TAG, "onResponse: PICTURE " + hasCamera);
                                        carReport.setHasCamera(hasCamera);
                                    } else {
                                        carReport.setHasCamera("-1");
                                    }
                                    carReport.setDevname(devName);
                                    carReport.setDevid(devId);
                                    carlistReport.add(carReport);
                                }
                                // Chọn sẵn xe đầu tiên nếu danh sách không rỗng
                                if (!carlistReport.isEmpty()) {
                                    etSearchCarreport.setText(carlistReport.get(0).getDevname());
                                    selectedDevid = carlistReport.get(0).getDevid();
                                    selectedHasFuel = carlistReport.get(0).getHasFuel();
                                    selectedHasCamera = carlistReport.get(0).getHasCamera();
                                    selectedDevname = carlistReport.get(0).getDevname();
                                }

                            } else if(statusCode==404){
                                CustomDialog.alertDialog(ReportTimeActivity.this, "Lỗi", "Không tìm thấy token");
                            }

                            // Ẩn dialog loading
                            dialogCarSearch.dismiss();

                        } catch (JSONException e) {
                            // JSON error
                            e.printStackTrace();
                            Toast.makeText(ReportTimeActivity.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            dialogCarSearch.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialogCarSearch.dismiss();
                // Any request failure closes the screen first; the message is then logged together
                // with the URL and error text, and a NetworkError also runs the Wi-Fi check.
                activity.finish();

                String errorContent = NotifyManager.GetMessageVolleyErrorReponse(error);
                LogManager.LogToast_WriteLog(activity.getApplicationContext(), errorContent, errorContent + ":" + error.toString() + "TRACKING_URL= " + TRACKING_URL, Toast.LENGTH_SHORT);
                if (error instanceof NetworkError) {
                    CheckWifi checkWifi = new CheckWifi();
                    checkWifi.checkWiFi(ReportTimeActivity.this, errorContent);
                }
            }

        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The username and token from the launching Intent travel as headers, with devid
                // fixed at "-1" for this request.
                headers.put("username", username);
                headers.put("token",token);
                headers.put("devid", "-1");
                return headers;
            }
        };

        // timeout 5s
        int socketTimeout = 5000;
        // With Volley's defaults of one retry and a backoff multiplier of 1, the first attempt
        // waits 5000 ms and the retry 5000 + 5000 = 10000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);

        // The same tag is set on the request and passed to addToRequestQueue, so the request can
        // be cancelled by that name.
        strReq.setTag(tag_string_cancel_req);
        AppController.getInstance().addToRequestQueue(strReq, tag_string_cancel_req);

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All five report launches use request code 1, so a report screen finishing with RESULT_OK
        // closes this screen too; any other result leaves the current choices in place.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
