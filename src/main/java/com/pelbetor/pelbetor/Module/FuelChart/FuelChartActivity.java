/*
 * Shows one device's fuel level over a chosen day as a line chart, with a summary list beneath,
 * using data from APIConfig.FUEL_CHART_URL. onCreate reads the user, device, day and time range
 * from the launching Intent and calls getFuelChartReport. The previous and next date arrows move
 * currentChoosenDate by one day, reset the range to the whole day and call it again. Each response
 * clears the shared labels, entries and list fields, refills labels and entries for setData to
 * draw, and refills list for the FuelChartAdapter. The blocking progress dialog is shown before
 * each request and dismissed by the response handler, its JSON catch and the error listener.
 */
package com.pelbetor.pelbetor.Module.FuelChart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.pelbetor.pelbetor.Module.FuelChart.Model.FuelChartAdapter;
import com.pelbetor.pelbetor.Module.FuelChart.Model.FuelChartData;
import com.pelbetor.pelbetor.Module.LogManager.LogManager;
import com.pelbetor.pelbetor.Module.LogManager.NotifyManager;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.Source.app.APIConfig;
import com.pelbetor.pelbetor.Source.helper.CustomDialog;
import com.pelbetor.pelbetor.Source.helper.Functions;
import com.pelbetor.pelbetor.Volley.app.AppController;
import com.pelbetor.pelbetor.Volley.utils.CheckWifi;

import io.sentry.Sentry;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both chart listener interfaces so that setData can register this activity on
 * lineChart for gestures and value selection.
 */
public class FuelChartActivity extends AppCompatActivity
        implements OnChartGestureListener, OnChartValueSelectedListener {

    private static final String TAG = "FuelChartActivity";
    private TextView tvDevname, tvChoosenDate, tvTimeStart, tvTimeEnd;
    private ImageView ivBack, ivPreviousDate, ivNextDate;

    /**
     * Set non-cancelable in onCreate, so each path that finishes a request has to dismiss it or
     * the screen stays blocked.
     */
    private ProgressDialog dialogFuelChart;
    private LineChart lineChart;
    /**
     * X-axis labels and y entries for the chart, reused across loads: onResponse clears them and
     * then refills them before passing them to setData.
     */
    private ArrayList<String> labels = new ArrayList<>();
    private ArrayList<Entry> entries = new ArrayList<>();
    /**
     * todayDate is formatted from this instance once in onCreate.
     */
    private Calendar calendar = Calendar.getInstance();

    // Choosen date
    private String currentChoosenDate, currentChoosenDateDisplay, todayDate, timeStart, timeEnd;
    // Choosen hour
    private String defaultTimeStart = "00:00", defaultTimeEnd = "23:59";

    ListView listViewFuelChart;
    private FuelChartAdapter adapter;
    /**
     * Rows for the list view: a "Header" String marker first, then FuelChartData rows. The adapter
     * holds this same list, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<Object> list = new ArrayList<Object>();

    /**
     * Binds the views, reads the launch extras, fetches the first day's report and then wires the
     * date arrows and the back button. The adapter is attached last, over the shared list field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fuel_chart);

        tvDevname = findViewById(R.id.tvDevname);
        ivBack = findViewById(R.id.ivBack);
        lineChart = findViewById(R.id.lineChart);
        tvChoosenDate = findViewById(R.id.tvChoosenDate);
        tvTimeStart = findViewById(R.id.tvTimeStart);
        tvTimeEnd = findViewById(R.id.tvTimeEnd);
        ivPreviousDate = findViewById(R.id.ivPreviousDate);
        ivNextDate = findViewById(R.id.ivNextDate);

        listViewFuelChart = findViewById(R.id.listViewFuelChart);

        final Intent intent = getIntent();
        final String username = intent.getStringExtra("username");
        final String token = intent.getStringExtra("token");
        intent.getStringExtra("url");
        final String devid = intent.getStringExtra("devid");
        String displayChoosenDate = intent.getStringExtra("displayChoosenDate");
        // pickedChoosenDate must use the yyyy-MM-dd form, because it is compared with todayDate
        // and parsed with that pattern by the arrow handlers. displayChoosenDate is only shown.
        String pickedChoosenDate = intent.getStringExtra("pickedChoosenDate");
        String pickedTimeStart = intent.getStringExtra("pickedStartTime");
        String pickedTimeEnd = intent.getStringExtra("pickedEndTime");
        tvDevname.setText(intent.getStringExtra("devname"));

        // Request bounds are the date and the time joined by a space, so a picked start of 06:30
        // gives "<date> 06:30". The arrows rebuild the same form using the whole-day defaults.
        timeStart = pickedChoosenDate + " " + pickedTimeStart;
        timeEnd = pickedChoosenDate + " " + pickedTimeEnd;
        currentChoosenDate = pickedChoosenDate;

        tvChoosenDate.setText(displayChoosenDate);
        tvTimeStart.setText(pickedTimeStart);
        tvTimeEnd.setText(pickedTimeEnd);

        //Process Dialog
        dialogFuelChart = new ProgressDialog(this);
        dialogFuelChart.setCanceledOnTouchOutside(false);
        dialogFuelChart.setCancelable(false);
        // Loading text shown while the chart request is in flight.
        CustomDialog.loadingDialog(dialogFuelChart, "Đang tải biểu đồ...");

        // Get today date
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Uses the same yyyy-MM-dd pattern as currentChoosenDate, so plain string equality decides
        // whether the chosen day is today.
        todayDate = df.format(calendar.getTime());
        // If current date equal today, inactive next button
        if (todayDate.equals(pickedChoosenDate)) Functions.inactiveButton(ivNextDate);


        // Shown before the request is queued; the response and error handlers dismiss it.
        dialogFuelChart.show();
        // Load data
        getFuelChartReport(this, username, token, devid, timeStart, timeEnd);

        // Moves back one day and re-enables the next arrow, because the new day is now before
        // today. It then reloads the whole day from 00:00 to 23:59, whatever time range was first
        // picked.
        ivPreviousDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MM-yyyy");

                // If parsing fails, currentChoosenDate keeps its old value and the same day is
                // requested again.
                try {
                    Date date = dateFormat.parse(currentChoosenDate);

                    // Minus one day
                    Calendar c = Functions.toCalendar(date);
                    // Calendar.add rolls over months and years, so the first day of a month
                    // becomes the last day of the previous month.
                    c.add(Calendar.DATE, -1);
                    currentChoosenDate = dateFormat.format(c.getTime());
                    currentChoosenDateDisplay = displayDateFormat.format(c.getTime());

                } catch (ParseException e) {
                    e.printStackTrace();
                    Sentry.captureMessage(e.getMessage());
                }

                // Set next button enable
                Functions.activeButton(ivNextDate);
                timeStart = currentChoosenDate + " " + defaultTimeStart;
                timeEnd = currentChoosenDate + " " + defaultTimeEnd;
                tvChoosenDate.setText(currentChoosenDateDisplay);
                tvTimeStart.setText(defaultTimeStart);
                tvTimeEnd.setText(defaultTimeEnd);
                // Show dialog
                dialogFuelChart.show();
                // Load data
                getFuelChartReport(FuelChartActivity.this, username, token, devid, timeStart, timeEnd);
            }
        });

        // Mirrors the previous arrow but moves one day forward, then reloads the whole day.
        ivNextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    Date date = dateFormat.parse(currentChoosenDate);

                    // Add one day
                    Calendar c = Functions.toCalendar(date);
                    c.add(Calendar.DATE, 1);
                    currentChoosenDate = dateFormat.format(c.getTime());
                    currentChoosenDateDisplay = displayDateFormat.format(c.getTime());
                    tvChoosenDate.setText(currentChoosenDateDisplay);

                } catch (ParseException e) {
                    e.printStackTrace();
                    Sentry.captureMessage(e.getMessage());
                }

                // Check if current date is today, set disable button
                if (currentChoosenDate.equals(todayDate)) Functions.inactiveButton(ivNextDate);
                timeStart = currentChoosenDate + " " + defaultTimeStart;
                timeEnd = currentChoosenDate + " " + defaultTimeEnd;
                tvChoosenDate.setText(currentChoosenDateDisplay);
                tvTimeStart.setText(defaultTimeStart);
                tvTimeEnd.setText(defaultTimeEnd);
                // Show dialog
                dialogFuelChart.show();
                // Load data
                getFuelChartReport(FuelChartActivity.this, username, token, devid, timeStart, timeEnd);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivBack.setVisibility(View.INVISIBLE);
                finish();
            }
        });

        // The adapter shares the list field, which the response handler fills and then notifies.
        adapter = new FuelChartAdapter(getApplicationContext(), list);
        listViewFuelChart.setAdapter(adapter);
    }

    /**
     * Queues a GET for one device and time window. The username, token, devid and both bounds
     * travel as request headers through getHeaders, not as query parameters. appCompatActivity is
     * the screen that gets the toast and is finished when the status is not 200. Results reach the
     * UI only through the shared chart and list fields.
     */
    public void getFuelChartReport(final AppCompatActivity appCompatActivity, final String username, final String token, final String devid, final String timeStart, final String timeEnd) {

        StringRequest strReq = new StringRequest(Request.Method.GET, APIConfig.FUEL_CHART_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Clear data from chart
                if (lineChart != null) {
                    lineChart.clear();
                    labels.clear();
                    entries.clear();
                }

                // Clear data from list view
                list.clear();
                Log.d(TAG, "onResponse: " + list.size());

                try {
                    JSONObject object = new JSONObject(response);
                    // getInt throws JSONException when status is missing, and control goes to the
                    // catch below.
                    Integer status = object.getInt("status");

                    // Only status 200 with sensor equal to 1 draws anything. A 200 with no sensor
                    // key, or with another sensor value, only logs, and the chart and list stay
                    // cleared.
                    if (status == 200) {
                        // Check if object has key "sensor"
                        if (object.has("sensor")) {
                            // Verify value from key "sensor"
                            Integer sensorState = object.getInt("sensor");
                            if (sensorState == 1) {
                                // If it is 1, proceed drawing

                                String firstfuel = object.getString("firstfuel");
                                String lastfuel = object.getString("lastfuel");
                                object.getString("totaladdfuel");
                                object.getString("totalrvfuel");
                                String lostfuel = object.getString("lostfuel");
                                // volume for set label limit
                                float maxVolume = Float.parseFloat(object.getString("volume"));

                                // Get the big list
                                JSONArray jsonArray = object.getJSONArray("lists");

                                // Adds one label and one entry for each sample whose time holds
                                // both a space and a colon, and skips samples that fail the check.
                                // The entry's x index stays the sample's position i in lists.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject childObject = jsonArray.getJSONObject(i);
                                    // Get time
                                    String time = childObject.getString("time");

                                    // If time has "space" and ":" char
                                    if (time != null && !time.isEmpty() && time.contains(" ") && time.contains(":")) {
                                        // Get fuel volume
                                        int fuel = childObject.getInt("fuel");
                                        // Get only time, not date
                                        String returnTime = Functions.returnFuelChartTime(getBaseContext(), time, false);
                                        // If time equal 00:00, don't display it
                                        if (returnTime.equals("00:00"))
                                            returnTime = "";
                                        // Add data to array list
                                        labels.add(returnTime);
                                        // Entry(value, xIndex) puts the fuel amount on y and the
                                        // array position on x, so the third sample becomes
                                        // Entry(fuel, 2).
                                        entries.add(new Entry(fuel, i));
                                    }
                                }

                                // Set fuel volume to graph, float maxVolume for set limit line
                                setData(labels, entries, maxVolume);

                                // Get time of first object
                                String firstChildTime = jsonArray.getJSONObject(0).getString("time");
                                // Get time of last object
                                String lastChildTime = jsonArray.getJSONObject(jsonArray.length() - 1).getString("time");

                                // ------------------------------------- List view -------------------------------------

                                // Add header to list view
                                list.add(new String("Header"));

                                // Add Start fuel
                                list.add(new FuelChartData("Bắt đầu",
                                        Functions.roundedFloatToDecimalPlaces(1, firstfuel), Functions.returnFuelChartTime(getBaseContext(), firstChildTime, true)
                                ));

                                // Add spending fuel
                                list.add(new FuelChartData("Tiêu thụ",
                                        Functions.roundedFloatToDecimalPlaces(1, lostfuel),
                                                Functions.returnFuelChartTime(getBaseContext(),firstChildTime, false)
                                                + " - " + Functions.returnFuelChartTime(getBaseContext(), lastChildTime, false)
                                ));

                                // Check if fuel volume has been changed
                                JSONArray jsonArrayRefuel = object.getJSONArray("arr_remorefuel");
                                if (jsonArrayRefuel.length() != 0) {
                                    // These locals shadow the request's timeStart and timeEnd only
                                    // inside onResponse. getHeaders still uses the method
                                    // parameters.
                                    String timeStart;
                                    String timeEnd;
                                    String volume;
                                    String time;
                                    // Loop all refuel and removed fuel
                                    for (int i = 0; i < jsonArrayRefuel.length(); i++) {
                                        JSONObject childObject = object.getJSONArray("arr_remorefuel").getJSONObject(i);
                                        if (childObject.has("type")) {
                                            if (childObject.getString("type").equals("fuelpump")) {
                                                timeStart = Functions.returnFuelChartTime(getBaseContext(),childObject.getString("timestart"), false);
                                                timeEnd = Functions.returnFuelChartTime(getBaseContext(),childObject.getString("timeend"), false);
                                                volume = childObject.getString("fuel");
                                                time = timeStart + " - " + timeEnd;
                                                // Add refuel
                                                list.add(new FuelChartData("Nạp",
                                                        Functions.roundedFloatToDecimalPlaces(1, volume), time));
                                            } else if (childObject.getString("type").equals("fuelrev")) {
                                                timeStart = Functions.returnFuelChartTime(getBaseContext(),childObject.getString("timestart"), false);
                                                timeEnd = Functions.returnFuelChartTime(getBaseContext(),childObject.getString("timeend"), false);
                                                volume = childObject.getString("fuel");
                                                time = timeStart + " - " + timeEnd;
                                                // Add removed fuel
                                                list.add(new FuelChartData("Xả",
                                                        Functions.roundedFloatToDecimalPlaces(1, volume), time));
                                            }
                                        }
                                    }
                                }

                                // Add last fuel
                                list.add(new FuelChartData("Còn lại",
                                        Functions.roundedFloatToDecimalPlaces(1, lastfuel), Functions.returnFuelChartTime(getBaseContext(), lastChildTime, true)
                                ));

                                // Update list view
                                adapter.notifyDataSetChanged();
                                // ------------------------------------- End List view -------------------------------------

                            } else
                                Log.d(TAG, "onResponse: Sensor is not 1");
                        } else
                            Log.d(TAG, "onResponse: No value for sensor");
                    } else if (status == 404) {
                        // Status 404 means the window has no data: the toast is shown and the
                        // activity passed in is finished.
                        Toast.makeText(appCompatActivity, "Không có dữ liệu trong khoảng thời gian này", Toast.LENGTH_SHORT).show();
                        appCompatActivity.finish();
                    } else {
                        Toast.makeText(appCompatActivity, "Verify status is not 200 or 404", Toast.LENGTH_SHORT).show();
                        appCompatActivity.finish();
                    }

                    // Reached after every status branch, including the ones that have already
                    // called finish().
                    dialogFuelChart.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Sentry.captureMessage(e.getMessage());
                    // Dialog is not cancelable, so close it on bad data too
                    dialogFuelChart.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed first, so the dialog closes whatever the logging below does.
                dialogFuelChart.dismiss();

                String message = NotifyManager.GetMessageVolleyErrorReponse(error);
                // The log text is the user-facing message, then the error's own text, then the
                // request URL appended on the next line.
                String msg_log = message + ":" + error.toString() + "FUEL_CHART_URL= ";

                msg_log += APIConfig.FUEL_CHART_URL;
                LogManager.LogToast_WriteLog(getApplicationContext(), message, msg_log, Toast.LENGTH_SHORT);
                // Only NetworkError and its subclasses trigger the Wi-Fi check. Timeouts and
                // server errors are only logged and toasted.
                if (error instanceof NetworkError) {
                    new CheckWifi().checkWiFi(FuelChartActivity.this, message);
                }

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Built from the values captured when the request was created, so later arrow
                // presses do not change a request already in flight.
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("token", token);
                params.put("devid", devid);
                params.put("timestart", timeStart);
                params.put("timeend", timeEnd);
                return params;
            }
        };

        // Allows 15000 ms per attempt, with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to volley request queue
        String tag_string_req = "cancel_fuel_chart_report";
        // The tag groups this request in the shared AppController queue.
        strReq.setTag(tag_string_req);
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /*
        ****************************************************************************************
        *                                                                                      *
        *                                     Fuel chart drawing                               *
        *                                                                                      *
        ****************************************************************************************
     */
    private void setData(ArrayList<String> xValue, ArrayList<Entry> yValue, Float maxVolume) {
        // Builds a single filled cubic line from yValue, with xValue as the x-axis labels, adds a
        // limit line at maxVolume and fixes the left axis from 0 to 1.2 × maxVolume.
        LineDataSet datasetFuelVolume = new LineDataSet(yValue, "Số nhiên liệu còn lại");

        datasetFuelVolume.setDrawFilled(true);
        datasetFuelVolume.setFillColor(ContextCompat.getColor(getApplicationContext(), R.color.colorRouteMap));
        datasetFuelVolume.setColors(new int[]{ContextCompat.getColor(getApplicationContext(), R.color.colorCarRun)});
        datasetFuelVolume.setLineWidth(2.5f);
        datasetFuelVolume.setDrawCircles(false);
        datasetFuelVolume.setDrawCubic(true);

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(datasetFuelVolume);

        // LineData pairs the labels with the data set, so label k is drawn at x index k.
        LineData data = new LineData(xValue, dataSets);

        /*
            To show limit line
         */
        LimitLine ll1 = new LimitLine(maxVolume, "Dung tích bình " + maxVolume + " lít");
        // Colors are resolved through returnColor from resources.
        ll1.setLineColor(returnColor(R.color.colorChartLimitLine));
        ll1.setLineWidth(1f);
        ll1.setTextColor(returnColor(R.color.colorDarkGrey));
        ll1.setTextSize(12f);

        XAxis xAxis = lineChart.getXAxis();
        YAxis leftAxis = lineChart.getAxisLeft();

        // Set max y for look better
        leftAxis.setAxisMaxValue(maxVolume * 1.20f);
        // With a volume of 50, the axis runs from 0 to 60, which leaves room above the limit line
        // and its label.
        leftAxis.setAxisMinValue(0f);
        // Removes the previous load's line, so repeated loads do not stack limit lines.
        leftAxis.removeAllLimitLines();
        leftAxis.addLimitLine(ll1);

        // listener
        lineChart.setOnChartGestureListener(this);
        // Both callbacks point at this activity; apart from clearing highlights after gestures,
        // they only log.
        lineChart.setOnChartValueSelectedListener(this);

        // set xaxis position bottom (default TOP)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // disable description text
        lineChart.setDescription(null);

        // enable touch gestures
        lineChart.setTouchEnabled(true);

        // enable scaling and dragging
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        // set zoom
        lineChart.setScaleXEnabled(true);
        lineChart.setScaleYEnabled(true);

        // disable dual axis (only use LEFT axis)
        lineChart.getAxisRight().setEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        lineChart.setPinchZoom(true);

        // Data is set last, after the axes and the limit line are configured. onResponse had
        // already cleared the chart with clear().
        lineChart.setData(data);
    }

    /**
     * Resolves a color resource id to an ARGB int using the application context.
     */
    private int returnColor(int color) {
        return ContextCompat.getColor(getApplicationContext(), color);
    }
    /*
        ****************************************************************************************
        *                                                                                      *
        *                                  End of Fuel chart drawing                           *
        *                                                                                      *
        ****************************************************************************************
     */

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        Log.i("Gesture", "START, x: " + me.getX() + ", y: " + me.getY());
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // Highlights left by a drag, pinch or fling are cleared when the gesture ends, while a
        // single tap keeps its highlight.
        Log.i("Gesture", "END, lastGesture: " + lastPerformedGesture);

        // un-highlight values after the gesture is finished and no single-tap
        if (lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP)
            lineChart.highlightValues(null);
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
        Log.i("LongPress", "Chart longpressed.");
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
        Log.i("DoubleTap", "Chart double-tapped.");
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
        Log.i("SingleTap", "Chart single-tapped.");
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        Log.i("Fling", "Chart flinged. VeloX: " + velocityX + ", VeloY: " + velocityY);
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        Log.i("Scale / Zoom", "ScaleX: " + scaleX + ", ScaleY: " + scaleY);
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        Log.i("Translate / Move", "dX: " + dX + ", dY: " + dY);
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // Logs the entry together with the visible x-index range and the chart's bounds; nothing
        // else reacts to a selection.
        Log.i("Entry selected", e.toString());
        Log.i("LOWHIGH", "low: " + lineChart.getLowestVisibleXIndex() + ", high: " + lineChart.getHighestVisibleXIndex());
        Log.i("MIN MAX", "xmin: " + lineChart.getXChartMin() + ", xmax: " + lineChart.getXChartMax() + ", ymin: " + lineChart.getYChartMin() + ", ymax: " + lineChart.getYChartMax());
    }

    @Override
    public void onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.");
    }
}
