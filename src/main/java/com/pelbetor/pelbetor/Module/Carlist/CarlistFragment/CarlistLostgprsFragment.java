/*
 * Lists vehicles whose tracking status is "lost_gps" or "lost_gprs" and refreshes the list every
 * ten seconds. onCreateView reads username and token from the host activity's intent and starts a
 * Timer. On each tick the Timer posts a message to a Handler, which asks Request.getCarList for
 * the tracking list and then either installs a new adapter or notifies the existing one. The
 * success callback rebuilds carList by turning each matching JSON entry into a Car through setCar,
 * then broadcasts the count locally under the action "lost_vnet". The per-entry String fields are
 * shared scratch state: the callback loop fills them just before setCar reads them.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class CarlistLostgprsFragment extends Fragment {

    /**
     * Tag for the Log.d call in setCar when an entry has neither an address nor coordinates.
     */
    private static final String TAG = CarlistLostgprsFragment.class.getSimpleName();
    private ProgressDialog dialog;
    /**
     * Created once in onCreateView and cancelled in onDestroy; the null check there keeps a
     * recreated view from scheduling a second timer.
     */
    Timer timer;
    MyTimerTask myTask;
    /**
     * Rebuilt by the handler whenever carList is empty, otherwise only notified, so it always
     * wraps this fragment's carList.
     */
    private ExpandableCarlistAdapter sectionAdapter;
    private RecyclerView recyclerView;
    private String username;
    private String token;
    private String name;
    /**
     * Scratch values for the JSON entry being read; onSuccessResponse assigns them and setCar
     * reads them, so setCar is only correct right after that assignment.
     */
    private String deviceName;
    private String deviceID;
    private String status;
    private String updatetime;
    private String speed;
    private String direction;
    private String location;
    private String latitude;
    private String longitude;
    private String icon;
    private String picture;

    /**
     * Handed to each new adapter, so the clear and add calls in the callback change what the
     * adapter shows.
     */
    List<Car> carList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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
        // requireActivity throws IllegalStateException if the fragment is not attached, unlike a
        // null check.
        Intent intent = requireActivity().getIntent();
        username = intent.getStringExtra("username");
        token = intent.getStringExtra("token");
        name = intent.getStringExtra("name");
        // Both operands are evaluated with the non-short-circuit &, but the timer still starts
        // only when neither object exists yet.
        if (myTask == null & timer == null) {
            myTask = new MyTimerTask();
            timer = new Timer();
            // A delay of 0 fetches at once, then the period of 10000 ms repeats the fetch every
            // ten seconds.
            timer.schedule(myTask, 0, 10000);
        }


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Cancelling stops future ticks, but a message already queued may still arrive, which
            // the getActivity check in the handler absorbs.
            timer.cancel();
            timer = null;
        }
    }

    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Timer tasks run on the Timer's own thread, so the work is handed to the Handler
            // rather than done here; the message content is ignored.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this fragment, so
     * handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Skips the tick once the fragment is detached from its activity.
            if(getActivity() != null){
                getCarListAll(getActivity(), username, token, APIConfig.TRACKING_URL);
                // An empty list gets a fresh adapter under the default group label; a non-empty
                // one only needs a change notice.
                if (carList.size() == 0) {
                    sectionAdapter = new ExpandableCarlistAdapter(getContext(), "Nhóm mặc định", carList, username, token);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerView.setAdapter(sectionAdapter);
                } else {
                    sectionAdapter.notifyDataSetChanged();
                }
            }

        }
    };

    public void getCarListAll(FragmentActivity activity, String username, String token, String APIurl) {
        Request.getCarList(activity, username, token, APIurl, new InterfaceCarlist() {
            @Override
            public void onSuccessResponse(JSONArray responseArray) {
                // The list is cleared and the adapter told at once, so the view never holds
                // positions past the end of the emptied list.
                carList.clear();
                sectionAdapter.notifyDataSetChanged();
                try {
                    // getString throws JSONException for a missing key, which jumps to the catch
                    // below: later entries are skipped and no count is broadcast.
                    for (int i = 0; i < responseArray.length(); i++) {
                        JSONObject object = responseArray.getJSONObject(i);
                        deviceName = object.getString("devname");
                        deviceID = object.getString("devid");
                        location = object.getString("address");
                        status = object.getString("status");
                        speed = object.getString("speed");
                        latitude = object.getString("latitude");
                        longitude = object.getString("longitude");
                        direction = object.getString("direction");
                        picture = object.getString("picture");
                        updatetime = object.getString("updatetime");

                        // A status matches at most one of these two checks, so each entry is added
                        // at most once.
                        if (status.equals("lost_gps")) {
                            Car car = new Car();
                            setCar(car, object);
                            carList.add(car);
                        }

                        if (status.equals("lost_gprs")) {
                            Car car = new Car();
                            setCar(car, object);
                            carList.add(car);
                        }
                    }

                    Intent intent = new Intent("lost_vnet");
                    // For example, three matching entries send the title "(3)".
                    intent.putExtra("title", "(" + carList.size() + ")");
                    if (getActivity() != null)
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    private void setCar(Car car, JSONObject object) {
        try {
            // An entry without an "icon" key gets "default".
            if (object.has("icon")) {
                icon = object.getString("icon");
            } else {
                icon = "default";
            }
            car.setDevid(deviceID);
            // An empty devname is replaced by a fixed placeholder label.
            if (!deviceName.equals("")) {
                car.setDevname(deviceName);
            } else {
                car.setDevname("Không biển số");
            }

            if (!location.equals("")) {
                car.setAddress(location);
            } else {
                // When the address is empty and both coordinates are the literal text "null", the
                // address is left unset and only logged.
                if (latitude.equals("null") && longitude.equals("null")) {
                    Log.d(TAG, "onResponse: NULL DEVICE");
                } else {
                    Double lat = parseDouble(latitude);
                    Double lng = parseDouble(longitude);
                    Boolean validLatLng = (lat != -1 & lng != -1);
                    // A coordinate of -1 or 0 counts as no position: latitude "10.77" with
                    // longitude "0" gives lng 0 and the unknown-location label.
                    Boolean notZeroLatLng = (lat != 0 & lng != 0);
                    if (validLatLng && notZeroLatLng) {
                        car.setAddress(Functions.getCompleteAddressString(lat, lng, getActivity()));
                    } else {
                        car.setAddress("Không xác định vị trí");
                    }
                }
            }
            car.setStatus(status);
            // For "run", speed "45" becomes "45 km/h"; lost states show the raw "time" text; stop
            // and expired convert "time" from seconds via Functions; any other status leaves speed
            // unset.
            switch (status) {
                case "run":
                    car.setSpeed(speed + " km/h");
                    break;
                case "lost_gprs":
                case "lost_gps":
                    car.setSpeed(object.getString("time"));
                    break;
                case "stop":
                case "expired":
                    car.setSpeed(Functions.convertFromSecondsToHours(object.getString("time")));
                    break;
            }

            // A missing update time is stored as the literal text "null" rather than converted.
            if (!updatetime.equals("null") && !updatetime.equals("")) {
                car.setUpdateTime(Functions.convertUpdateTime(updatetime));
            } else {
                car.setUpdateTime("null");
            }

            car.setLatitude(latitude);
            car.setLongitude(longitude);
            car.setDirection(direction);

            if (icon != null) {
                car.setIcon(icon);
            }

            // A "sensors" key marks the entry with api "new"; its value being the text "null"
            // skips the sensor loop.
            if (object.has("sensors")) {
                car.setApi("new");
                if (!(object.getString("sensors").equals("null"))) {
                    JSONArray sensors = object.getJSONArray("sensors");
                    for (int j = 0; j < sensors.length(); j++) {
                        JSONObject json = sensors.getJSONObject(j);
                        if (json.getString("type").equals("temperature")) {
                            // Value and unit are joined with a space, e.g. "30" and "°C" give "30
                            // °C"; a later sensor of the same type overwrites an earlier one.
                            car.setTemp(json.getString("value") + " " + json.getString("unit"));
                        }
                        if (json.getString("type").equals("fuel")) {
                            car.setFuel(json.getString("value") + " " + json.getString("unit"));
                            // getDouble throws if "maxValue" is missing or non-numeric, which ends
                            // setCar before the picture is set.
                            car.setMaxValue(json.getDouble("maxValue"));
                        }
                    }
                }
            } else {
                if (object.has("fuel")) {
                    String fuel = object.getString("fuel");
                    // Without a "sensors" key, a "fuel" of "-1" and a missing "fuel" key each get
                    // their own fixed label.
                    if (fuel.equals("-1")) {
                        car.setFuel("Chưa lắp cảm biến");
                    } else {
                        car.setFuel(fuel);
                    }
                } else {
                    car.setFuel("Không hỗ trợ cảm biến");
                }
            }

            car.setPicture(picture);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null, empty or other non-numeric text (e.g. "null" on one axis) becomes 0, which the zero
     * check then rejects.
     */
    private double parseDouble(String string) {
        try {
            return Double.parseDouble((string == null || string.isEmpty()) ? "0" : string);
        } catch (NumberFormatException e) {
            return 0;
        }
    }


}
