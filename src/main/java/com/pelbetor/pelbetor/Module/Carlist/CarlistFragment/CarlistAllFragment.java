/*
 * Shows the vehicle list and refreshes it every 10 seconds. A Timer fires MyTimerTask, which posts
 * a message to a Handler; the Handler reads the current token from the activity intent and calls
 * getCarListAll. The response callback clears the shared carList, builds one Car per JSON object
 * through setCar, broadcasts the count and dismisses the progress dialog. Each time the Handler
 * finds the list still empty it installs a fresh adapter over carList, and on every second such
 * tick it logs in again; the new token is written back to the activity intent for the next tick to
 * read. onCreateView must run before the first tick, because the Handler and the callback use
 * recyclerView, dialog and sectionAdapter.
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelbetor.pelbetor.LoginActivity;
import com.pelbetor.pelbetor.Module.Carlist.Adapter.ExpandableCarlistAdapter;
import com.pelbetor.pelbetor.Module.Carlist.Model.Car;
import com.pelbetor.pelbetor.Module.LogManager.LogManager;
import com.pelbetor.pelbetor.Module.LogManager.NotifyManager;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.Source.app.APIConfig;
import com.pelbetor.pelbetor.Source.helper.CustomDialog;
import com.pelbetor.pelbetor.Source.helper.Functions;
import com.pelbetor.pelbetor.Source.interfaces.InterfaceCarlist;
import com.pelbetor.pelbetor.Volley.Request;
import com.pelbetor.pelbetor.Volley.app.AppController;

import io.sentry.Sentry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarlistAllFragment extends Fragment {

    private static final String TAG = "CarlistAllFragment";
    /**
     * Static, so every instance shares it; it is set from the "currentServer" extra on each
     * onCreateView. It is only passed to Functions.setServerData before a re-login, while list
     * requests use APIConfig.TRACKING_URL.
     */
    private static String request_url ;

    /**
     * Made and shown in onCreateView, then dismissed after each list response and again in
     * onDestroy.
     */
    private ProgressDialog dialog;

    private RecyclerView recyclerView;

    /**
     * Created only by the Handler on a tick that finds carList empty, and reused when the view is
     * made again.
     */
    private ExpandableCarlistAdapter sectionAdapter;
    /**
     * The password is kept so loginRequestVolleyAgain can post it again without asking the user.
     */
    private String username, name, password;
    /**
     * Scratch fields: the response loop writes them for each JSON object and setCar reads them, so
     * setCar must be called right after they are assigned. icon is set inside setCar.
     */
    private String deviceName, deviceID, location, status, speed, latitude, longitude, updatetime, direction, picture, icon, token;
    /**
     * When true, a re-login also writes a log entry and the Handler sends the user to
     * LoginActivity.
     */
    private boolean backToLoginPageFlag = false;

    /**
     * timer and myTask are created together and nulled together in onDestroy, because a cancelled
     * TimerTask cannot be scheduled again.
     */
    Timer timer;
    MyTimerTask myTask;
    /**
     * Counts Handler ticks that found carList empty; it is reset to 0 after each re-login attempt.
     */
    int requestCount = 0 ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.carlist_recycler_view,
                container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_carlist);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // A view made again for this fragment shows the adapter it already has; the timer only
        // makes a new one while the list is empty.
        if (sectionAdapter != null) {
            recyclerView.setAdapter(sectionAdapter);
        }
        dialog = new ProgressDialog(getContext());
        CustomDialog.loadingDialog(dialog, "Đang tải dữ liệu...");
        dialog.show();

        // Credentials come from the hosting activity's intent. The token is read from there again
        // on every tick, because a re-login stores the new token in that intent.
        Intent intent = getActivity().getIntent();

        username = intent.getStringExtra("username");
        token = intent.getStringExtra("token");
        name = intent.getStringExtra("name");
        password = intent.getStringExtra("password");
        request_url = intent.getStringExtra("currentServer");

        // The null checks stop a second timer from starting when both onCreateView and onResume
        // run. A delay of 0 and a period of 10000 ms make the first fetch run at once and then
        // every 10 seconds.
        if (myTask==null) {
            myTask = new MyTimerTask();
        }
        if(timer==null) {
            timer = new Timer();
            timer.schedule(myTask,0,10000);
        }

        return rootView;
    }
    @Override
    public void onDestroy() {
        dialog.dismiss();
        super.onDestroy();
        // Cancelling stops future ticks. Nulling both fields lets onResume or onCreateView
        // schedule a fresh timer and task later.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (myTask != null) {
            myTask.cancel();
            myTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts polling after onDestroy has cleared the timer; when the timer already exists
        // this does nothing.
        if (myTask==null) {
            myTask = new MyTimerTask();
        }
        if(timer==null) {
            timer = new Timer();
            timer.schedule(myTask,0,10000);
        }
    }

    List<Car> carList;

    {
        // Created once per fragment instance. This same list object is passed to every adapter the
        // Handler builds, so the clear and add calls in the callback act on the list those
        // adapters were given.
        carList = new ArrayList<Car>();
    }

    /**
     * Sends the list request and handles only a successful JSONArray. The callback calls
     * sectionAdapter.notifyDataSetChanged, so it relies on the Handler having created the adapter.
     */
    public void getCarListAll(FragmentActivity activity, String username, String token, String request_url) {

        Request.getCarList(activity, username, token, request_url, new InterfaceCarlist() {
            @Override
            public void onSuccessResponse(JSONArray response) {
                try {
                    Log.d(TAG, "carList check units" + response.toString());
                    // Nothing is notified after the loop. New rows appear when a later tick calls
                    // notifyDataSetChanged or installs a new adapter.
                    carList.clear();
                    sectionAdapter.notifyDataSetChanged();
                    // Parsing json
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject obj = response.getJSONObject(i);

                        // getString throws JSONException for a missing key. That ends the whole
                        // loop with carList only partly filled and skips the broadcast, but the
                        // dialog is still dismissed.
                        deviceName = obj.getString("devname");
                        deviceID = obj.getString("devid");
                        location = obj.getString("address");
                        status = obj.getString("status");
                        speed = obj.getString("speed");
                        latitude = obj.getString("latitude");
                        longitude = obj.getString("longitude");
                        direction = obj.getString("direction");
                        picture = obj.getString("picture");
                        updatetime = obj.getString("updatetime");
                        Car car = new Car();

                        setCar( car, obj);

                        carList.add(car);
                    }

                    for (int i = 0; i < carList.size(); i++)
                        Log.d(TAG, "carList check numberplate" + carList.get(i).getDevname());

                    // Tells listeners the count under action "all_vnet"; for example, 12 cars give
                    // the title "(12)". It is sent only while the fragment is attached.
                    Intent intent = new Intent("all_vnet");
                    intent.putExtra("title","(" + carList.size() + ")");
                    if (getActivity() != null)
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Copies the scratch fields and extra keys of obj into car. It catches its own JSONException,
     * so a bad optional key leaves the car partly filled, and the loop still adds it.
     */
    private void setCar (Car car, JSONObject obj)
    {
        try {
            if (obj.has("icon"))
                icon = obj.getString("icon");
            else
                icon = "default";
            car.setDevid(deviceID);

            if (!this.deviceName.equals(""))
                car.setDevname(deviceName);
            else
                car.setDevname("Không biển số");

            // With no address, the location is geocoded from the coordinates. If both are the text
            // "null", the address stays unset and is only logged. If only one is "null",
            // parseDouble gives 0, the non-zero check fails and the unknown-location text is used;
            // a value of -1 does the same. For example, "21.0" and "105.8" are passed to
            // getCompleteAddressString as 21.0 and 105.8.
            if (!location.equals(""))
                car.setAddress(location);
            else {
                if (!(latitude.equals("null") && longitude.equals("null"))){
                    Double latDouble=parseDouble(latitude);
                    Double longDouble=parseDouble(longitude);
                    Boolean validLatLng = ((latDouble != -1) & (longDouble != -1));
                    Boolean notZeroLatLng = ((latDouble != 0) & (longDouble != 0));
                    if (validLatLng && notZeroLatLng) {
                        String address = Functions.getCompleteAddressString(
                                latDouble, longDouble, getContext());
                        car.setAddress(address);
                    }   else {
                        car.setAddress("Không xác định vị trí");
                    }
                }
                else
                    Log.d(TAG, "onResponse: NULL DEVICE");
            }
            car.setStatus(status);

            // "run" shows the speed with a unit, so "40" becomes "40 km/h". "stop" and "expired"
            // convert the "time" key from seconds. The two lost-signal states show "time"
            // unchanged. Any other status leaves the speed unset.
            switch (status) {
                case "run":
                    car.setSpeed(speed + " km/h");
                    break;
                case "stop":

                    // A missing "time" key throws here and skips the rest of setCar, including the
                    // coordinates, icon, fuel and picture.
                    car.setSpeed(Functions.convertFromSecondsToHours(obj.getString("time")));
                    break;
                case "expired":
                    car.setSpeed(Functions.convertFromSecondsToHours(obj.getString("time")));
                    break;
                case "lost_gps":
                case "lost_gprs":

                    car.setSpeed(obj.getString("time"));
                    break;
                default:
                    break;
            }
            // The literal text "null" or an empty value is stored as "null" instead of being
            // converted.
            if (!updatetime.equals("null") && !updatetime.equals("")) {
                car.setUpdateTime(Functions.convertUpdateTime(updatetime));
            }
            else {
                car.setUpdateTime("null");
            }
            car.setLatitude(latitude);
            car.setLongitude(longitude);
            car.setDirection(direction);
            if (icon != null)
                car.setIcon(icon);


            //Check API
            if (obj.has("sensors")) {

                car.setApi("new");
                if (obj.getString("sensors")!=null && !(obj.getString("sensors").equals("null")) ){


                    JSONArray sensors = obj.getJSONArray("sensors");
                    for (int j = 0; j < sensors.length(); j++) {
                        JSONObject sensor = sensors.getJSONObject(j);

                        if(sensor.getString("type").equals("temperature"))
                            car.setTemp(sensor.getString("value") + " " + sensor.getString("unit"));

                        if (sensor.getString("type").equals("fuel")) {
                            car.setFuel(sensor.getString("value") + " " + sensor.getString("unit"));
                            car.setMaxValue(sensor.getDouble("maxValue"));
                        }
                    }
                }
            }else if (obj.has("fuel")) {
                // Responses without sensors may carry a plain "fuel" value, where "-1" is shown as
                // the no-sensor text.
                String fuel = obj.getString("fuel");
                if (fuel.equals("-1"))
                    car.setFuel("Chưa lắp cảm biến");
                else car.setFuel(fuel);
            }else {
                car.setFuel("Không hỗ trợ cảm biến");
            }
            car.setPicture(picture);
        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    /**
     * null, empty or other non-numeric text (e.g. "null" on one axis) gives 0.
     */
    private double parseDouble(String v){
        // A 0 result makes setCar's non-zero check fail, so the car gets the unknown-location text
        // instead of a geocoded address.
        if (v != null && !v.isEmpty()){
            try {
                return Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return 0;
            }
        }else {
            return 0;
        }
    }

    /**
     * Posts the credentials as form parameters, with accept and appID headers. The call returns
     * before any response arrives, so a fetch made right after it still uses the old token. Status
     * 200 with a non-empty token updates the field and the activity intent; 404 shows an alert;
     * other statuses are ignored.
     */
    public void loginRequestVolleyAgain(final String inputUsername, final String inputPassword, String accept, String appID, String loginRequestUrl) {
        Functions.InitialSentry(getContext());
        Functions.setServerData(request_url);
        LogManager.LogToast(this.getActivity().getApplicationContext(), "Đang đăng nhập lại", Toast.LENGTH_SHORT);
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST,
                loginRequestUrl, new Response.Listener<String>() {

            int spinnerPosition = 0;

            @Override
            public void onResponse(String response) {
                // Once the screen is left there is no intent to update and no window for a dialog.
                if (getActivity() == null)
                    return;
                try {
                    JSONObject jObj = new JSONObject(response);
                    // A missing or non-integer status, or a missing user or token, throws here;
                    // the error is reported to Sentry and the token stays unchanged.
                    int status = jObj.getInt("status");
                    if (status == 200) {

                        // Values are read only to validate the response
                        JSONObject user = jObj.getJSONObject("user");
                        user.getString("username");
                        jObj.getJSONObject("user").getString("name");

                        String token = jObj.getString("token");
                        Intent intent = getActivity().getIntent();
                        // An empty token leaves the previous token in place and only shows a
                        // toast.
                        if(token != null && !token.isEmpty()){
                            CarlistAllFragment.this.token = token;
                            intent.putExtra("token",token);
                        }else{
                            LogManager.LogToast(getActivity().getApplicationContext(),
                                    "Lỗi token, vui lòng thoát ra và đăng nhập lại", Toast.LENGTH_SHORT);
                        }

                    }
                    else if (status == 404){
                        CustomDialog.alertDialog(getActivity(), "Lỗi đăng nhập", "Tài khoản hoặc mật khẩu không chính xác!");
                    }


                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    Sentry.captureMessage(e.getMessage());

                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Uses the application-wide AppController instance, so this listener needs no
                // fragment or activity.
                String strVolleyError = NotifyManager.GetMessageVolleyErrorReponse(error);
                String MessageToUser = strVolleyError + ":" +  error.toString()+
                        "LOGIN_REQUEST_URL= " + loginRequestUrl ;
                LogManager.LogToast_WriteLog(AppController.getInstance(), strVolleyError, MessageToUser, Toast.LENGTH_SHORT);


            }
        }

        ) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // Posting params to login url
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", inputUsername);
                params.put("password", inputPassword);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accept", accept);
                params.put("appID",appID);
                return params;

            }
        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq);
        if (backToLoginPageFlag) {
            // The logged text holds the URL and username but not the password.
            String FullMessageToWrite = "loginRequestVolleyAgain\nURL= " + loginRequestUrl + "\nusername= " + inputUsername + "\n";
            LogManager.LogToast_WriteLog(getActivity(), null, FullMessageToWrite, Toast.LENGTH_SHORT);
        }


    }

    /**
     * Runs on the looper of the thread that created the fragment, so view work posted from the
     * Timer thread happens there.
     */
    private Handler handler =new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ticks that arrive after the fragment has left its activity do nothing.
            if (getActivity() != null){
                Intent intent = getActivity().getIntent();
                 token = intent.getStringExtra("token");

                getCarListAll(getActivity(), username, token, APIConfig.TRACKING_URL);
                // Checks the list left by earlier responses, since the request just sent may not
                // have answered yet.
                if (carList!=null && carList.size()>0) {
                    sectionAdapter.notifyDataSetChanged();
                }

                else {
                    // Each empty tick rebuilds the adapter over the same carList. The first empty
                    // tick sets the count to 1; the second reaches 2, triggers a re-login and
                    // another fetch, then sets the count back to 0.
                    requestCount++;
                    sectionAdapter = new ExpandableCarlistAdapter(getContext(), "Nhóm mặc định", carList, username, token);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerView.setAdapter(sectionAdapter);
                     if(requestCount >= 2){
                         LogManager.LogToast(getActivity(),
                                "Không có dữ liệu, đang thử lại", Toast.LENGTH_LONG);
                        loginRequestVolleyAgain(username,
                                password, "application/json", "YOUR_APP_ID", APIConfig.LOGIN_REQUEST_URL);

                        // This fetch still uses the token read at the start of the tick, because
                        // the login above has not finished yet.
                        getCarListAll(getActivity(), username, token, APIConfig.TRACKING_URL);
                        requestCount =0 ;
                        if (backToLoginPageFlag) {
                            try {
                                //cancel the timer before returning to the login page
                                myTask.cancel();

                               Intent l_intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(l_intent);
                                backToLoginPageFlag = false;

                                getActivity().finish();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Runs on the Timer's background thread and only posts an empty message, so all list and view
     * work runs in the Handler.
     */
    class MyTimerTask extends TimerTask {
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }


}
