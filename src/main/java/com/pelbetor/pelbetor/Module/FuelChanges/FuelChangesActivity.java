/*
 * Shows a device's fuel changes over a time window within one day. onCreate reads the session,
 * device and date and time extras, builds timeStart and timeEnd, shows a loading dialog and calls
 * getFuelChanges. getFuelChanges sends a GET that carries all its parameters as headers. Each
 * entry in the response's arr_remorefuel becomes a FuelChanges row in fuelChangesList, which is
 * shown through an adapter. Tapping a row opens FuelLocationActivity with that row's address and
 * coordinates.
 */
package com.pelbetor.pelbetor.Module.FuelChanges;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelbetor.pelbetor.Module.LogManager.LogManager;
import com.pelbetor.pelbetor.Module.LogManager.NotifyManager;
import com.pelbetor.pelbetor.Module.Report.Adapter.FuelChangesAdapter;
import com.pelbetor.pelbetor.Module.Report.Model.FuelChanges;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.Source.app.APIConfig;
import com.pelbetor.pelbetor.Source.helper.CustomDialog;
import com.pelbetor.pelbetor.Volley.app.AppController;
import com.pelbetor.pelbetor.Volley.utils.CheckWifi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuelChangesActivity extends AppCompatActivity {
    /**
     * Created in onCreate, shown just before the request, and dismissed by whichever Volley
     * callback runs.
     */
    private ProgressDialog dialog;
    private static final String TAG = FuelChangesActivity.class.getSimpleName();
    private ListView lvFuelChanges;
    /**
     * Filled only by appending in the response handler and never cleared here. One request is made
     * per onCreate, so in practice it holds one response's rows.
     */
    private List<FuelChanges> fuelChangesList = new ArrayList<>();
    private FuelChangesAdapter fuelChangesAdapter;

    /**
     * Each value is a date followed by a space and a time taken from the intent extras. They are
     * sent as the timestart and timeend headers.
     */
    private String timeStart;
    private String timeEnd;

    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_changes);

        lvFuelChanges = findViewById(R.id.lvFuelChanges);
        ivBack = findViewById(R.id.ivBack);
        this.dialog = new ProgressDialog(this);
        CustomDialog.loadingDialog(dialog, "Đang tải dữ liệu...");

        Intent i = getIntent();

        final String username = i.getStringExtra("username");
        final String token = i.getStringExtra("token");
        final String url = i.getStringExtra("url");
        final String devid = i.getStringExtra("devid");
        final String choosenDate = i.getStringExtra("pickedChoosenDate");
        final String pickedStartTime = i.getStringExtra("pickedStartTime");
        final String pickedEndTime = i.getStringExtra("pickedEndTime");
        TextView tvDevname = findViewById(R.id.tvDevname);
        tvDevname.setText(i.getStringExtra("devname"));
        SimpleDateFormat sdf = null;
        Date date;
        Calendar cal = null;
        try {
            // No locale is given, so the device's default locale is used for both parsing and
            // formatting.
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            // If the start of choosenDate doesn't match yyyy-MM-dd, ParseException jumps to the
            // catch below. In that case neither the dialog nor the request happens, and the list
            // stays empty.
            date = sdf.parse(choosenDate);
            cal = Calendar.getInstance();
            cal.setTime(date);
            // Adding zero days leaves the date as parsed. Formatting it again pads a one-digit
            // month or day to two digits in timeStart, which timeEnd, built from the raw string,
            // does not get.
            cal.add(Calendar.DATE, 0);
            // The window starts at pickedStartTime of the chosen day. The end joins choosenDate
            // exactly as passed with pickedEndTime.
            timeStart = sdf.format(cal.getTime()) + " " + pickedStartTime;
            timeEnd = choosenDate + " " + pickedEndTime;

            // The dialog is shown only when parsing succeeded, so a request is always pending
            // while it is visible.
            dialog.show();

            getFuelChanges(FuelChangesActivity.this, username, token, devid, timeStart, timeEnd);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        lvFuelChanges.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the adapter returning the FuelChanges model for a position. The row's
                // address and coordinates are forwarded as strings under the keys
                // FuelLocationActivity reads.
                FuelChanges fuelChanges = (FuelChanges) parent.getAdapter().getItem(position);
                String selectedAddress = fuelChanges.getAddress();
                String selectedLat = fuelChanges.getLat();
                String selectedLng = fuelChanges.getLng();

                Intent i = new Intent(getApplicationContext(), FuelLocationActivity.class);

                // sending data to new activity
                i.putExtra("selectedAddress", selectedAddress);
                i.putExtra("selectedLat", selectedLat);
                i.putExtra("selectedLng", selectedLng);

                startActivity(i);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hidden before finish() so the arrow can't be tapped again while the screen
                // closes.
                ivBack.setVisibility(View.INVISIBLE);
                FuelChangesActivity.this.finish();
            }
        });

    }

    public void getFuelChanges(AppCompatActivity activity, final String username, final String token, final String deviceID, final String timeStart, final String timeEnd) {

        StringRequest strREG = new StringRequest(Request.Method.GET, APIConfig.FUEL_CHANGES_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: RESPONSE -" + response);
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // The status comes from the JSON body, not the HTTP code. A missing or
                            // non-numeric status throws JSONException and ends up in the toast
                            // below.
                            Integer reportstatus = jObj.getInt("status");
                            if (reportstatus == 200) {

                                JSONArray fuelArray = jObj.getJSONArray("arr_remorefuel");
                                // Every element needs all seven fields. A missing one throws
                                // JSONException and skips the rest, so earlier rows are appended
                                // but no adapter is set, and the error is shown in a toast.
                                for (int i = 0; i < fuelArray.length(); i++) {
                                    JSONObject objFuel = fuelArray.getJSONObject(i);
                                    String type = objFuel.getString("type");
                                    String fuel = objFuel.getString("fuel");
                                    String address = objFuel.getString("address");
                                    String timestart = objFuel.getString("timestart");
                                    String timeend = objFuel.getString("timeend");
                                    String lat = objFuel.getString("lat");
                                    String lng = objFuel.getString("lng");

                                    FuelChanges fuelChanges = new FuelChanges();
                                    fuelChanges.setType(type);
                                    fuelChanges.setFuel(fuel);
                                    fuelChanges.setAddress(address);
                                    fuelChanges.setTimeStart(timestart);
                                    fuelChanges.setTimeEnd(timeend);
                                    fuelChanges.setLat(lat);
                                    fuelChanges.setLng(lng);
                                    fuelChangesList.add(fuelChanges);

                                }
                                // The adapter is set only after the whole array parsed, and it
                                // wraps the same list object the loop filled.
                                fuelChangesAdapter = new FuelChangesAdapter(getApplicationContext(), fuelChangesList);
                                lvFuelChanges.setAdapter(fuelChangesAdapter);

                                int lengthOfArray = fuelChangesList.size();
                                // A 200 status with an empty arr_remorefuel still sets an empty
                                // adapter, and then tells the user there is no data for the
                                // window.
                                if (lengthOfArray == 0)
                                    Toast.makeText(getApplicationContext(), "Không có dữ liệu trong khoảng thời gian này", Toast.LENGTH_LONG).show();
                            } else if (reportstatus == 404) {
                                // A body status of 404 gets its own toast. Any other status is
                                // only logged, leaving the list without an adapter.
                                Toast.makeText(getApplicationContext(), "Chưa lắp cảm biến", Toast.LENGTH_LONG).show();
                            } else {
                                Log.d(TAG, "onResponse: " + "Verify status is not 200 or 404");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // Runs after the success branches and after a JSONException alike, so the
                        // loading dialog never stays up once a response arrived.
                        FuelChangesActivity.this.dialog.dismiss();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed first so the error toast and any Wi-Fi prompt aren't covered by the
                // loading dialog.
                FuelChangesActivity.this.dialog.dismiss();

                String errorText = NotifyManager.GetMessageVolleyErrorReponse(error);
                // errorText is the short user-facing message. textError adds the raw error and the
                // endpoint, for the second argument of the logging call.
                String textError = errorText + ": " + error.toString()
                        + "FUEL_CHANGES_URL= " + APIConfig.FUEL_CHANGES_URL;
                LogManager.LogToast_WriteLog(getApplicationContext(), errorText, textError, Toast.LENGTH_SHORT);
                // Only network-level failures lead on to the Wi-Fi check, which receives the same
                // short message.
                if (error instanceof NetworkError) {
                    final CheckWifi checkWifi = new CheckWifi();
                    checkWifi.checkWiFi(FuelChangesActivity.this, errorText);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Every query value travels as a header, since this GET has no body and the URL
                // carries no parameters.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("token", token);
                params.put("devid", deviceID);
                params.put("timestart", timeStart);
                params.put("timeend", timeEnd);

                return params;
            }
        };
        // Each attempt waits up to 15 seconds, with the retry count and backoff left at Volley's
        // defaults.
        int socketTimeout = 15000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strREG.setRetryPolicy(policy);

        String cancel_req_tag = "cancel_fuel_changes_request";
        // With this tag, a RequestQueue.cancelAll for the same tag can drop the pending request.
        // Nothing in this class does so.
        strREG.setTag(cancel_req_tag);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strREG, cancel_req_tag);

    }
}
