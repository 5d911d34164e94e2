/*
 * Reads the car, date and time range from the starting intent and asks the server for the general
 * report, sending those values as request headers. The answer is flattened into one list of date
 * headers and entries for a shared RecyclerView adapter. That adapter is attached empty in
 * onCreate and told to redraw once the response has filled the list. A loading dialog covers the
 * request and is dismissed after a response, on an error and when the screen is destroyed. Volley
 * errors and statuses other than 200 close the screen.
 */
package com.pelbetor.pelbetor.Module.GeneralReport;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelbetor.pelbetor.Module.LogManager.LogManager;
import com.pelbetor.pelbetor.Module.LogManager.NotifyManager;
import com.pelbetor.pelbetor.Module.Report.Adapter.Adapter;
import com.pelbetor.pelbetor.Module.Report.Model.DateItem;
import com.pelbetor.pelbetor.Module.Report.Model.GeneralItem;
import com.pelbetor.pelbetor.Module.Report.Model.ListItem;
import com.pelbetor.pelbetor.Module.Report.Model.PojoOfJsonArray;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.Source.app.APIConfig;
import com.pelbetor.pelbetor.Source.helper.CustomDialog;
import com.pelbetor.pelbetor.Volley.app.AppController;
import com.pelbetor.pelbetor.Volley.utils.CheckWifi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * General report of one car over the picked range: each day as a header, then that day's entries.
 */
public class GeneralReportActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ImageView ivBack;
    private ProgressDialog pDialog;
    /**
     * Handed to the adapter by reference, so entries appended here show after a notify. It is only
     * ever added to, never cleared.
     */
    private List<ListItem> consolidatedList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_report);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ivBack = (ImageView) findViewById(R.id.ivBack);

        Intent intent = getIntent();
        String username = intent.getStringExtra("username");
        String token = intent.getStringExtra("token");
        String devid = intent.getStringExtra("devid");
        String pickedChoosenDate = intent.getStringExtra("pickedChoosenDate");
        String pickedStartTime = intent.getStringExtra("pickedStartTime");
        String pickedEndTime = intent.getStringExtra("pickedEndTime");
        ((TextView) findViewById(R.id.tvDevname)).setText(intent.getStringExtra("devname"));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new Adapter(this, consolidatedList));

        pDialog = new ProgressDialog(this);
        CustomDialog.loadingDialog(pDialog, "Đang tải dữ liệu...");
        // The picked date is joined to each time as "date time", so both ends fall on the same
        // day: a date D with 08:00 and 17:00 gives "D 08:00" and "D 17:00".
        getGeneralReport(this, username, token, devid,
                pickedChoosenDate + " " + pickedStartTime, pickedChoosenDate + " " + pickedEndTime);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivBack.setVisibility(View.INVISIBLE);
                finish();
            }
        });
    }

    /* Loads the report for the range and lists it by date */
    public void getGeneralReport(final AppCompatActivity activity, final String username,
                                 final String token, final String devid, final String timeStart, final String timeEnd) {
        // Each call appends to consolidatedList, so a second call without clearing would list
        // every day twice.
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.GET, APIConfig.REPORT_GENERAL_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.getInt("status");
                    // The status comes from the JSON body, not the HTTP code. A body without it
                    // throws JSONException and nothing is listed, though the dialog is still
                    // dismissed below.
                    if (status == 200) {
                        JSONArray days = jObj.getJSONArray("data");
                        for (int i = 0; i < days.length(); i++) {
                            JSONObject day = days.getJSONObject(i);
                            // Each day adds one DateItem and then one GeneralItem per entry, in
                            // that order; a day with 3 items adds 4 rows.
                            consolidatedList.add(new DateItem(displayDate(day.getString("date"))));
                            JSONArray items = day.getJSONArray("items");
                            for (int j = 0; j < items.length(); j++) {
                                String name = items.getJSONObject(j).getString("name");
                                consolidatedList.add(new GeneralItem(new PojoOfJsonArray(name)));
                            }
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();
                        // A 200 answer with no days leaves the list empty; the screen then stays
                        // open with the toast, unlike 404, which closes it.
                        if (consolidatedList.isEmpty()) {
                            Toast.makeText(activity, "Không có dữ liệu trong khoảng thời gian này", Toast.LENGTH_SHORT).show();
                        }
                    } else if (status == 404) {
                        Toast.makeText(activity, "Không có dữ liệu trong khoảng thời gian này", Toast.LENGTH_SHORT).show();
                        activity.finish();
                    } else {
                        Toast.makeText(activity, "Unexpected error", Toast.LENGTH_SHORT).show();
                        activity.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch so the dialog also closes after a JSON failure.
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The screen is closed first; the message is then logged and toasted through the
                // application context rather than the finishing activity.
                pDialog.dismiss();
                activity.finish();
                String message = NotifyManager.GetMessageVolleyErrorReponse(error);
                LogManager.LogToast_WriteLog(activity.getApplicationContext(), message,
                        message + ":" + error.toString() + "REPORT_GENERAL_URL= " + APIConfig.REPORT_GENERAL_URL, Toast.LENGTH_SHORT);
                // Only network failures get the extra connectivity check.
                if (error instanceof NetworkError) {
                    CheckWifi cw = new CheckWifi();
                    cw.checkWiFi(GeneralReportActivity.this, message);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every query value travels as an HTTP header on the GET, not as a URL parameter.
                HashMap<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("token", token);
                params.put("devid", devid);
                params.put("timestart", timeStart);
                params.put("timeend", timeEnd);
                return params;
            }
        };
        // Sets a 15 second timeout per attempt with Volley's default retry count and backoff.
        strReq.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag groups the request so it can be cancelled by that name; the same tag is passed
        // again to the queue.
        strReq.setTag("cancel_general_report");
        AppController.getInstance().addToRequestQueue(strReq, "cancel_general_report");
    }

    /* "yyyy-MM-dd" from the server shown as "dd-MM-yyyy", as the date picker shows it */
    private String displayDate(String date) {
        // Parses as yyyy-MM-dd and formats as dd-MM-yyyy; a string that does not parse comes back
        // unchanged, so an odd server date is still shown.
        try {
            return new SimpleDateFormat("dd-MM-yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from outliving the activity when it
        // goes away during the request.
        pDialog.dismiss();
    }
}
