/*
 * Shows a read-only list of one vehicle's live details. onCreate reads the selected Car, username
 * and token from the Intent, attaches a DetailAdapter to an empty list, shows a loading dialog and
 * calls getSingleCarDetails. That method fetches tracking data through Functions.getSingleCar. Its
 * onSuccess appends four sections to the shared list, each a String heading followed by DetailItem
 * rows, then refreshes the adapter and dismisses the dialog. The list holds both kinds of object,
 * which is why it is typed ArrayList<Object>.
 */
package com.pelbetor.pelbetor.Module.Detail;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelbetor.pelbetor.Module.Carlist.Model.Car;
import com.pelbetor.pelbetor.Module.Detail.Adapter.DetailAdapter;
import com.pelbetor.pelbetor.Module.Detail.Model.DetailItem;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.Source.app.APIConfig;
import com.pelbetor.pelbetor.Source.helper.CustomDialog;
import com.pelbetor.pelbetor.Source.helper.Functions;
import com.pelbetor.pelbetor.Source.interfaces.GetSingleCar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends AppCompatActivity {
    private static final String TAG = "DetailActivity";
    Car selectedDevice;
    String username;
    String token;
    TextView textViewTitle;
    DetailAdapter detailAdapter;
    ListView listView;
    ProgressDialog dialog;
    /**
     * The adapter wraps this same list instance, so rows appended later appear after
     * notifyDataSetChanged. The order of the add calls is the display order.
     */
    ArrayList<Object> list = new ArrayList<Object>();
    String initDetailValue = "-";
    /**
     * This is a colour resource id, not a colour value. Neutral rows pass it, while state rows
     * pass R.color.colorCarRun or colorCarStop instead.
     */
    int initTextColor = R.color.colorBlack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        //loading
        dialog = new ProgressDialog(this);
        CustomDialog.loadingDialog(dialog, "Đang tải dữ liệu...");


        Intent intent = getIntent();
        // The launching Intent must carry a Car under "selectedDevice", because onCreate
        // dereferences it at once for the title and the device id.
        selectedDevice = (Car) intent.getSerializableExtra("selectedDevice");
        username = intent.getStringExtra("username");
        token = intent.getStringExtra("token");

        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        listView = (ListView) findViewById(R.id.listView);

        textViewTitle.setText("Thông tin (" + selectedDevice.getDevname() + ")");
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        listView.setClickable(false);

        detailAdapter = new DetailAdapter(this, list);
        listView.setAdapter(detailAdapter);

        // The dialog is shown before the request, and only the end of onSuccess dismisses it.
        dialog.show();

        getSingleCarDetails(this, username, token, selectedDevice.getDevid());
    }

    /**
     * The parameters shadow the fields of the same names, so the passed values are the ones used
     * for the request.
     */
    public void getSingleCarDetails(AppCompatActivity activity, String username, String token, String id) {
        Functions.getSingleCar(activity, username, token, id, APIConfig.TRACKING_URL, new GetSingleCar() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.d(TAG, "onSuccess: JSONObject" + jsonObject.toString());
                // One try block covers every section. A missing key makes getString throw, which
                // stops parsing at that point. Rows added before the throw stay in the list, and
                // the notify and dismiss after the catch still run, so a partial list is shown.
                try {

                    //##### TRẠNG THÁI XE #####
                    String status = jsonObject.getString("status");
                    Log.d(TAG, "onSuccess: " + status);
                    //create text heading
                    list.add("Trạng thái xe");
                    //create object accompany with string heading.
                    list.add(new DetailItem("status", R.drawable.car_status_detail, "Trạng thái", Functions.returnCarStatus(status), Functions.returnCarStatusColor(status).intValue()));

                    String speed = jsonObject.getString("speed");
                    list.add(new DetailItem("speed", R.drawable.speed, "Tốc độ", speed + " km/h", initTextColor));

                    // The time key is optional and falls back to a placeholder text.
                    String time;
                    if (jsonObject.has("time")) {
                        time = jsonObject.getString("time");
                    } else {
                        time = "Đang cập nhật";
                    }

                    // "run" and "stop" pass time through convertFromSecondsToHours, even when time
                    // is the placeholder. Every other status shows time unchanged.
                    switch (status) {
                        case "run":
                            String timeConv = Functions.convertFromSecondsToHours(time);
                            list.add(new DetailItem("time", R.drawable.time_detail, "Thời gian", timeConv, initTextColor));
                            break;
                        case "stop":
                            String timeConvDetail = Functions.convertFromSecondsToHours(time);
                            list.add(new DetailItem("time", R.drawable.time_detail, "Thời gian", timeConvDetail, initTextColor));
                            break;
                        default:
                            list.add(new DetailItem("time", R.drawable.time_detail, "Thời gian", time, initTextColor));
                            break;
                    }

                    String d_distance = jsonObject.getString("d_distance");
                    // The distance string is rounded with 2 decimal places before " km" is
                    // appended.
                    list.add(new DetailItem("d_distance", R.drawable.d_distance_detail, "Km trong ngày", Functions.roundedFloatToDecimalPlaces(2, d_distance) + " km", initTextColor));


                    //##### VỊ TRI & THỜI GIAN #####
                    //create text heading
                    list.add("Vị trí & thời gian");
                    //create object accompany with string heading.
                    String updatetime = jsonObject.getString("updatetime");
                    // The same convertUpdateTime formats updatetime, activedate and nextpaytime.
                    list.add(new DetailItem("updatetime", R.drawable.time_detail, "Cập nhật lúc", Functions.convertUpdateTime(updatetime), initTextColor));
                    String address = jsonObject.getString("address");
                    list.add(new DetailItem("address", R.drawable.location, "Địa chỉ", address, initTextColor));
                    String longitude = jsonObject.getString("longitude");
                    list.add(new DetailItem("longitude", R.drawable.longitude, "Kinh độ", longitude, initTextColor));
                    String latitude = jsonObject.getString("latitude");
                    list.add(new DetailItem("latitude", R.drawable.latitude, "Vĩ độ", latitude, initTextColor));

                    //##### CẢM BIẾN #####
                    //create text heading
                    list.add("I/O & nhiên liệu");
                    //create object accompany with string heading.

                    String status_engine = jsonObject.getString("status_engine");
                    // The comparison is exact and case-sensitive. Any value other than "On",
                    // including "on" or "null", shows as off in the stop colour. The refrigerator
                    // row follows the same rule, and the door row does the same with "Open".
                    if (status_engine.equals("On")) {
                        list.add(new DetailItem("status_engine", R.drawable.engine_detail, "Máy nổ", "Bật", R.color.colorCarRun));
                    } else {
                        list.add(new DetailItem("status_engine", R.drawable.engine_detail, "Máy nổ", "Tắt", R.color.colorCarStop));
                    }

                    String status_refrigerator = jsonObject.getString("status_refrigerator");
                    if (status_refrigerator.equals("On")) {
                        list.add(new DetailItem("status_refrigerator", R.drawable.air_con, "Điều hòa", "Bật", R.color.colorCarRun));
                    } else {
                        list.add(new DetailItem("status_refrigerator", R.drawable.air_con, "Điều hòa", "Tắt", R.color.colorCarStop));
                    }

                    String status_door = jsonObject.getString("status_door");
                    if (status_door.equals("Open")) {
                        list.add(new DetailItem("status_door", R.drawable.door, "Cửa", "Mở", R.color.colorCarRun));
                    } else {
                        list.add(new DetailItem("status_door", R.drawable.door, "Cửa", "Đóng", R.color.colorCarStop));
                    }

                    // fuel and temperature depend on whether the device uses the old or new API
                    if (selectedDevice.getApi().equals("old")) {
                        String fuel = jsonObject.getString("fuel");
                        list.add(new DetailItem("fuel", R.drawable.fuel_detail, "Nhiên liệu", fuel, initTextColor));
                    }

                    if (selectedDevice.getApi().equals("new")) {
                        JSONArray sensors = jsonObject.getJSONArray("sensors");
                        // Each sensor whose type is fuel or temperature adds one row, in array
                        // order, so two fuel sensors give two rows. Other types are skipped, and
                        // value and unit are joined with a space.
                        for (int i = 0; i < sensors.length(); i++) {
                            JSONObject jsonObjectSensor = sensors.getJSONObject(i);
                            if (jsonObjectSensor.getString("type").equals("fuel")) {
                                list.add(new DetailItem("fuel", R.drawable.fuel_detail, "Nhiên liệu", jsonObjectSensor.getString("value") + " " + jsonObjectSensor.getString("unit"), initTextColor));
                            }

                            if (jsonObjectSensor.getString("type").equals("temperature")) {
                                list.add(new DetailItem("temp", R.drawable.temp, "Nhiệt độ", jsonObjectSensor.getString("value") + " " + jsonObjectSensor.getString("unit"), initTextColor));
                            }
                        }
                    }


                    //##### THÔNG TIN XE #####
                    //create text heading
                    list.add("Thông tin xe");
                    //create object accompany with string heading.
                    String devname = jsonObject.getString("devname");
                    list.add(new DetailItem("devname", R.drawable.license_plate_detail, "Biển số xe", devname, initTextColor));
                    String activedate = jsonObject.getString("activedate");
                    list.add(new DetailItem("activedate", R.drawable.activedate, "Ngày kích hoạt", Functions.convertUpdateTime(activedate), initTextColor));
                    String nextpaytime = jsonObject.getString("nextpaytime");
                    list.add(new DetailItem("nextpaytime", R.drawable.nextpaytime, "Ngày hết hạn", Functions.convertUpdateTime(nextpaytime), initTextColor));
                    String drivername = jsonObject.getString("drivername");
                    list.add(new DetailItem("drivername", R.drawable.driver, "Lái xe", drivername, initTextColor));
                    String driverphone = jsonObject.getString("driverphone");

                    // JSONObject.getString returns a JSON null as the text "null", so both that
                    // and an empty value show the not-yet-updated placeholder.
                    if (driverphone.equals("null") || driverphone.isEmpty()) {
                        list.add(new DetailItem("driverphone", R.drawable.phone, "Số điện thoại", "Chưa cập nhật", initTextColor));
                    } else {
                        list.add(new DetailItem("driverphone", R.drawable.phone, "Số điện thoại", driverphone, initTextColor));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This runs whether or not parsing threw, so the dialog is dismissed on a JSON
                // error too.
                detailAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }


        });
    }
}
