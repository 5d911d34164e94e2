/*
 * Shows the account's stopped vehicles in a list and refreshes it every ten seconds. A Timer
 * started in onCreateView runs MyTimerTask, which only posts a message to handler. handleMessage
 * then calls getCarListAll and either builds a new ExpandableCarlistAdapter or notifies the one it
 * has. The response callback rebuilds the shared carList from the JSON array, keeping entries
 * whose status is "stop". It fills each Car through setCar from per-entry fields and broadcasts
 * the count locally under the action "stop_vnet". The timer runs until onDestroy cancels it.
 */
package com.pelbetor.pelbetor.Module.Carlist.CarlistFragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbetor.pelbetor.Module.Carlist.Adapter.ExpandableCarlistAdapter;
import com.pelbetor.pelbetor.Module.Carlist.Model.Car;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.Source.app.APIConfig;
import com.pelbetor.pelbetor.Source.helper.CustomDialog;
import com.pelbetor.pelbetor.Source.helper.Functions;
import com.pelbetor.pelbetor.Source.interfaces.InterfaceCarlist;
import com.pelbetor.pelbetor.Volley.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarlistStopFragment extends Fragment {

    private static final String TAG = "CarlistAllFragment";

    private RecyclerView recyclerView;
    private ExpandableCarlistAdapter sectionAdapter;

    private ProgressDialog dialog;

    private String username, token;

    /**
     * Per-entry values: the loop in getCarListAll writes them for one JSON object and setCar reads
     * them straight after, so for each entry they must be assigned before setCar runs.
     */
    private String deviceName, deviceID, location, status, speed, latitude, longitude, direction, icon,
            picture, updatetime, name;

    /**
     * Handed to the adapter and refilled by the response callback; it is cleared and filled in
     * place rather than replaced.
     */
    List<Car> carList = new ArrayList<>();

    /**
     * Null until onCreateView starts it and again after onDestroy; with myTask it stops a rebuilt
     * view from starting a second schedule.
     */
    Timer timer;
    MyTimerTask myTask;

    // UPDATE TASK
    class MyTimerTask extends TimerTask {
        /**
         * Runs on the Timer's own background thread, so it does no view work itself and hands the
         * tick to handler.
         */
        public void run() {
            handler.sendEmptyMessage(0);

        }
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created the fragment.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The timer can fire after the fragment is detached; with no activity there is no
            // context for the request or the views, so the tick is skipped.
            if (getActivity() != null) {
                getCarListAll(getActivity(), username, token, APIConfig.TRACKING_URL);
                // The size is read right after the request call, from whatever carList holds at
                // that moment; while it is empty, each tick sets a fresh adapter and layout
                // manager.
                if (carList.size() == 0) {
                    sectionAdapter = new ExpandableCarlistAdapter(getContext(), "Nhóm mặc định", carList, username, token);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerView.setAdapter(sectionAdapter);
                }
                else if (carList.size() != 0) {
                    sectionAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops all later runs of myTask; the null check covers a fragment whose view
        // was never created.
        if (timer != null) {
            timer.cancel(); // cancel the timer
            timer = null; // set to null
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.carlist_recycler_view, container, false);
        recyclerView = view.findViewById(R.id.recycler_view_carlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A view made again for this fragment shows the adapter it already has; the timer only
        // makes a new one while the list is empty.
        if (sectionAdapter != null) {
            recyclerView.setAdapter(sectionAdapter);
        }
        dialog = new ProgressDialog(getContext());
        CustomDialog.loadingDialog(dialog, "Đang tải dữ liệu...");

        // The credentials come from the host activity's intent extras; getStringExtra gives null
        // for a missing key, and that value goes to every request.
        Intent intent = getActivity().getIntent();
        username = intent.getStringExtra("username");
        token = intent.getStringExtra("token");
        name = intent.getStringExtra("name");

        // Starts the schedule once per fragment instance: delay 0 runs the first refresh at once,
        // then one follows every 10000 ms.
        if (myTask == null & timer == null) {
            myTask = new MyTimerTask();
            timer = new Timer();
            timer.schedule(myTask, 0, 10000);
        }

        return view;
    }


    // METHOD CALL API GET DATA
    public void getCarListAll(FragmentActivity activity, String username, String token, String tracking_link) {
        // The callback rebuilds the whole list on each success; a JSONException from any
        // getString, such as a missing key, ends the loop, keeps the cars added so far and skips
        // the broadcast.
        Request.getCarList(activity, username, token, tracking_link, new InterfaceCarlist() {
            @Override
            public void onSuccessResponse(JSONArray jsonArray) {
                // Clearing and notifying before parsing makes the view drop the old rows before
                // the new ones come in.
                carList.clear();
                sectionAdapter.notifyDataSetChanged();
                try {
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject car = jsonArray.getJSONObject(index);

                        // Get information
                        deviceName = car.getString("devname");
                        deviceID = car.getString("devid");
                        location = car.getString("address");
                        status = car.getString("status");
                        speed = car.getString("speed");
                        latitude = car.getString("latitude");
                        longitude = car.getString("longitude");
                        direction = car.getString("direction");
                        picture = car.getString("picture");
                        updatetime = car.getString("updatetime");

                        // DEVICE STATUS STOP
                        if (status.equals("stop")) {
                            Car newCar = new Car();
                            setCar(newCar, car);
                            carList.add(newCar);
                        }
                    }
                    // The title carries the count in brackets, so 2 stopped cars give "(2)", sent
                    // to local receivers with the action "stop_vnet".
                    Intent intent = new Intent("stop_vnet");
                    intent.putExtra("title", "("+ carList.size()+ ")");
                    // The response can arrive after the fragment is detached; then no broadcast is
                    // sent.
                    if (getActivity() != null) {
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }

            }
        });
    }


    /**
     * Copies the current entry's fields, plus keys read straight from object, into car. A
     * JSONException is caught here, so car keeps whatever was set before it and the caller still
     * adds it.
     */
    private void setCar(Car car, JSONObject object) {

        try {
            // A missing icon key gives "default"; since icon is a shared field, without the else a
            // car would carry the previous entry's icon.
            if (object.has("icon")) {
                icon = object.getString("icon");
            } else {
                icon = "default";
            }

            car.setDevid(deviceID);

            // An empty name is replaced by fixed fallback text.
            if (!deviceName.equals("")) {
                car.setDevname(deviceName);
            } else {
                car.setDevname("Không biển số");
            }

            // With no address from the server, Functions turns the position into one only when
            // both coordinates parse to values that are neither 0 nor -1. For example, "21.0" and
            // "105.8" get an address, but "0" and "105.8" leave it empty.
            if (!location.equals("")) {
                car.setAddress(location);
            } else {
                if (latitude.equals("null") && longitude.equals("null")) {
                    Log.d(TAG, "onResponse: NULL DEVICE");
                } else {
                    // Any other non-numeric text, including "null" on just one axis, parses
                    // as 0.
                    Double lat = parseDouble(latitude);
                    Double lng = parseDouble(longitude);
                    Boolean validLatLng = (lat != -1) & (lng != -1);
                    Boolean notZeroLatLng = (lat != 0) & (lng != 0);
                    if (validLatLng && notZeroLatLng) {
                        String location = Functions.getCompleteAddressString(lat, lng, getActivity());
                        car.setAddress(location);
                    }
                }
            }

            car.setStatus(status);
            // The speed text depends on status: "run" with "40" gives "40 km/h", the lost states
            // show the raw time, and stop and expired convert the time in seconds through
            // Functions. Any other status leaves speed empty; in this fragment only "stop" gets
            // here.
            switch (status) {
                case "run":
                    car.setSpeed(speed + " km/h");
                    break;
                case "lost_gps":
                case "lost_gprs":
                    car.setSpeed(object.getString("time"));
                    break;
                case "stop":
                case "expired":
                    String duration = Functions.convertFromSecondsToHours(object.getString("time"));
                    car.setSpeed(duration);
                    break;
            }

            // An empty or "null" update time is stored as the literal text "null" and is not
            // formatted.
            if (updatetime.equals("null") || updatetime.equals(""))
                car.setUpdateTime("null");
            else {
                String date = Functions.convertUpdateTime(updatetime);
                car.setUpdateTime(date);
            }

            // Getting latitude & longitude
            car.setLatitude(this.latitude);
            car.setLongitude(this.longitude);

            // Set device direction
            car.setDirection(direction);

            // Set device logo
            if (icon != null) {
                car.setIcon(icon);
            }

            // Set sensor data (temperature, fuel)
            if (object.has("sensors")) {
                car.setApi("new");
                if (!object.getString("sensors").equals("null")) {
                    JSONArray sensor = object.getJSONArray("sensors");
                    for (int index = 0; index < sensor.length(); index++) {
                        JSONObject sensor_info = sensor.getJSONObject(index);
                        if (sensor_info.getString("type").equals("temperature")) {
                            car.setTemp(sensor_info.getString("value") + " " + sensor_info.getString("unit"));
                        }
                        if (sensor_info.getString("type").equals("fuel")) {
                            car.setFuel(sensor_info.getString("value") + " " + sensor_info.getString("unit"));
                            // getDouble throws if maxValue is missing or not numeric, which ends
                            // setCar at this point.
                            car.setMaxValue(sensor_info.getDouble("maxValue"));
                        }
                    }
                }
            } else {
                // In the older format, a fuel of "-1" and a missing fuel key each map to their own
                // fixed text; any other value is shown as it is.
                if (object.has("fuel")) {
                    String fuel = object.getString("fuel");
                    if (fuel.equals("-1")) {
                        car.setFuel("Chưa lắp cảm biến");
                    } else
                        car.setFuel(fuel);
                } else {
                    car.setFuel("Không hỗ trợ cảm biến");
                }
            }

            // Set picture car
            car.setPicture(picture);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Null, empty or other non-numeric text gives 0, which the check in setCar treats as no
     * position.
     */
    private double parseDouble(String string) {
        if (string != null && !string.isEmpty()) {
            try {
                return Double.parseDouble(string);
            } catch (NumberFormatException e) {
                return 0;
            }
        } else {
            return 0;
        }

    }

}
