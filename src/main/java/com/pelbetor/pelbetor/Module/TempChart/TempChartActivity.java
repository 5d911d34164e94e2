/*
 * Shows one device's temperature readings for a chosen day as a line chart. onCreate reads the
 * user, token, device and time window from the launching Intent, then getTempChartReport sends a
 * Volley GET whose answer is parsed into the shared labels and entries lists and drawn by setData.
 * The previous and next arrows move currentChoosenDate by one day, reset the window to the whole
 * day and fetch again; the next arrow is switched off while the chosen date equals today. A
 * progress dialog is shown before each fetch and dismissed by the response or error callback.
 */
package com.pelbetor.pelbetor.Module.TempChart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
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

public class TempChartActivity extends AppCompatActivity implements
        OnChartGestureListener, OnChartValueSelectedListener {

    private TextView tvDevname, tvChoosenDate, tvTimeStart, tvTimeEnd;
    private ImageView ivBack, ivNextDate, ivPreviousDate;
    private LineChart lineChart;
    /**
     * Labels and entries share indexes: entry i is drawn above labels.get(i). Both lists are
     * cleared and refilled on each response.
     */
    private ArrayList<String> labels = new ArrayList<>();
    private ArrayList<Entry> entries = new ArrayList<>();
    /**
     * currentChoosenDate is kept as yyyy-MM-dd and compared with todayDate as a string;
     * currentChoosenDateDisplay holds the same day as dd-MM-yyyy for the title.
     */
    private String todayDate, currentChoosenDate, timeStart, timeEnd, currentChoosenDateDisplay;
    /**
     * The Calendar is captured once when the field is initialised, so todayDate reflects the day
     * the activity was created.
     */
    private Calendar calendar = Calendar.getInstance();
    private ProgressDialog dialogTempChart;
    /**
     * This window, which covers a whole day, is used after any arrow press; only the first load
     * uses the times passed in the Intent.
     */
    private String defaultTimeStart = "00:00", defaultTimeEnd = "23:59";
    private static final String TAG = "FuelChartActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_chart);

        // Widgets
        tvDevname = (TextView) findViewById(R.id.tvDevname);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        lineChart = (LineChart) this.findViewById(R.id.lineChart);
        tvChoosenDate = (TextView) findViewById(R.id.tvChoosenDate);
        tvTimeStart = (TextView) findViewById(R.id.tvTimeStart);
        tvTimeEnd = (TextView) findViewById(R.id.tvTimeEnd);
        ivPreviousDate = (ImageView) findViewById(R.id.ivPreviousDate);
        ivNextDate = (ImageView) findViewById(R.id.ivNextDate);

        // Get parameters from previous activity
        Intent intent = getIntent();
        // These values are final because the click listeners and request callbacks capture them.
        final String username = intent.getStringExtra("username");
        final String token = intent.getStringExtra("token");
        intent.getStringExtra("url");
        final String devid = intent.getStringExtra("devid");
        String displayChoosenDate = intent.getStringExtra("displayChoosenDate");
        // pickedChoosenDate must be in yyyy-MM-dd format, because the arrow handlers parse
        // currentChoosenDate with that pattern.
        String pickedChoosenDate = intent.getStringExtra("pickedChoosenDate");
        String pickedStartTime = intent.getStringExtra("pickedStartTime");
        String pickedEndTime = intent.getStringExtra("pickedEndTime");

        //Set data for widgets
        tvDevname.setText(intent.getStringExtra("devname"));
        // Each window string is the date plus a time, so a chosen date D with a start of 08:00
        // gives "D 08:00". Both strings go to the server as header values.
        timeStart = pickedChoosenDate + " " + pickedStartTime;
        timeEnd = pickedChoosenDate + " " + pickedEndTime;
        currentChoosenDate = pickedChoosenDate;
        tvChoosenDate.setText(displayChoosenDate);
        tvTimeStart.setText(pickedStartTime);
        tvTimeEnd.setText(pickedEndTime);

        // The user cannot dismiss this dialog, so every fetch path has to dismiss it itself.
        dialogTempChart = new ProgressDialog(this);
        dialogTempChart.setCanceledOnTouchOutside(false);
        dialogTempChart.setCancelable(false);
        CustomDialog.loadingDialog(dialogTempChart, "Đang tải biểu đồ...");

        //Check current date
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Today is formatted yyyy-MM-dd in the device's default time zone, so it can be compared
        // directly with currentChoosenDate.
        todayDate = sdf.format(calendar.getTime());

        // When the chosen day is today there is no later day to show, so the next arrow starts
        // switched off.
        if (todayDate.equals(pickedChoosenDate)) {
            Functions.inactiveButton(ivNextDate);
        }

        dialogTempChart.show();
        getTempChartReport(this, username, token, devid, timeStart, timeEnd);

        // Handle button
        ivPreviousDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                DateFormat outputDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    // Parses the current day and moves it back one day through Calendar, so month
                    // and year boundaries roll over (the first of a month becomes the last day of
                    // the month before). Both formats are then stored.
                    Date date = inputDateFormat.parse(currentChoosenDate);
                    Calendar cal = Functions.toCalendar(date);
                    cal.add(Calendar.DATE, -1);
                    currentChoosenDate = inputDateFormat.format(cal.getTime());
                    currentChoosenDateDisplay = outputDateFormat.format(cal.getTime());

                } catch (ParseException e) {
                    e.printStackTrace();
                    Sentry.captureMessage(e.getMessage());
                }

                // Going back always leaves a later day to reach, so the next arrow is switched on
                // again.
                Functions.activeButton(ivNextDate);
                // Arrow navigation drops any custom time range and asks for 00:00 to 23:59 of the
                // new day.
                timeStart = currentChoosenDate + " " + defaultTimeStart;
                timeEnd = currentChoosenDate + " " + defaultTimeEnd;
                tvChoosenDate.setText(currentChoosenDateDisplay);
                tvTimeStart.setText(defaultTimeStart);
                tvTimeEnd.setText(defaultTimeEnd);
                dialogTempChart.show();
                getTempChartReport(TempChartActivity.this, username, token, devid, timeStart, timeEnd);
            }
        });

        ivNextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                DateFormat outputDateFormat = new SimpleDateFormat("dd-MM-yyyy");

                try {
                    Date date = inputDateFormat.parse(currentChoosenDate);
                    Calendar cal = Functions.toCalendar(date);
                    cal.add(Calendar.DATE, 1);
                    currentChoosenDate = inputDateFormat.format(cal.getTime());
                    currentChoosenDateDisplay = outputDateFormat.format(cal.getTime());
                    tvChoosenDate.setText(currentChoosenDateDisplay);
                } catch (ParseException e) {
                    e.printStackTrace();
                    Sentry.captureMessage(e.getMessage());
                }

                // When moving forward lands on today, the arrow is switched off again through
                // Functions.inactiveButton.
                if (currentChoosenDate.equals(todayDate)) {
                    Functions.inactiveButton(ivNextDate);
                }

                timeStart = currentChoosenDate + " " + defaultTimeStart;
                timeEnd = currentChoosenDate + " " + defaultTimeEnd;
                tvChoosenDate.setText(currentChoosenDateDisplay);
                tvTimeStart.setText(defaultTimeStart);
                tvTimeEnd.setText(defaultTimeEnd);
                dialogTempChart.show();
                getTempChartReport(TempChartActivity.this, username, token, devid, timeStart, timeEnd);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivBack.setVisibility(View.INVISIBLE);
                finish();
            }
        });
        // end of onCreate()
    }

    /**
     * Fetches the readings for deviceID between timeStart and timeEnd. The activity argument is
     * used for toasts, finishing and error logging, while the results reach this activity's
     * lineChart through setData. Callers show dialogTempChart first, because both callbacks
     * dismiss it.
     */
    public void getTempChartReport(final AppCompatActivity activity, final String username, final String token, final String deviceID,
                                   final String timeStart, final String timeEnd) {
        StringRequest strReq = new StringRequest(Request.Method.GET, APIConfig.TEMP_CHART_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onSuccess: " + "getFuelChartReport response" + response);
                // The old points are cleared before parsing, so a new response replaces the
                // previous chart instead of adding to it.
                if (lineChart != null) {
                    lineChart.clear();
                    labels.clear();
                    entries.clear();
                }
                try {
                    JSONObject jObj = new JSONObject(response);
                    Integer status = jObj.getInt("status");
                    // Only status 200 draws the chart. A 404 means there is no data in the range,
                    // and like any other status it closes the screen after a toast.
                    if (status == 200) {
                        // The unit comes from the sensor object and is shown in the dataset
                        // legend.
                        String unit = jObj.getJSONObject("sensor").getString("unit");
                        JSONArray data = jObj.getJSONArray("data");

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject chartObj = data.getJSONObject(i);
                            String returnTime = chartObj.getString("time");
                            // getInt truncates the reading to a whole number, so 23.7 is plotted
                            // as 23.
                            int returnLevel = chartObj.getInt("value");
                            String timeLabel = Functions.returnFuelChartTime(TempChartActivity.this.getBaseContext(), returnTime, false);
                            // A label that formats to exactly 00:00 is shown blank.
                            if (timeLabel.equals("00:00")) {
                                timeLabel = "";
                            }
                            labels.add(timeLabel);
                            // The x index is the loop position, so the third reading gets x index
                            // 2 and the label labels.get(2).
                            entries.add(new Entry(returnLevel, i));
                        }
                        setData(labels, entries, unit);
                    } else if (status == 404) {
                        Toast.makeText(activity, "Không có dữ liệu trong khoảng thời gian này", Toast.LENGTH_SHORT).show();
                        activity.finish();
                    } else {
                        Toast.makeText(activity, "Verify status is not 200 or 404", Toast.LENGTH_SHORT).show();
                        activity.finish();
                    }
                    // This line still runs after the finish() calls above, because finish does not
                    // return from this method.
                    dialogTempChart.dismiss();
                } catch (JSONException e) {
                    dialogTempChart.dismiss();
                    e.printStackTrace();
                    Sentry.captureMessage(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed first so the screen is usable again. The error is then
                // shown and logged with the endpoint, and network failures also run the Wi-Fi
                // check with the same message.
                dialogTempChart.dismiss();
                String msgError = NotifyManager.GetMessageVolleyErrorReponse(error);
                String msgLog = msgError + ":" + error.toString() + "TEMP_CHART_URL= " + APIConfig.TEMP_CHART_URL;
                LogManager.LogToast_WriteLog(activity.getApplicationContext(), msgError, msgLog, Toast.LENGTH_SHORT);
                if (error instanceof NetworkError) {
                    new CheckWifi().checkWiFi(TempChartActivity.this, msgError);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // All request values, including the token, are sent as HTTP headers rather than
                // URL parameters on this GET.
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("token", token);
                params.put("devid", deviceID);
                params.put("timestart", timeStart);
                params.put("timeend", timeEnd);

                return params;
            }
        };
        // Each attempt waits 15000 ms, with Volley's default retry count and backoff multiplier.
        int socketTimeout = 15000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        // The tag marks the request so the Volley queue can cancel it by this string.
        strReq.setTag("cancel_temp_chart_report");
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "cancel_temp_chart_report");
    }

    /**
     * Builds one smoothed line dataset from the parsed entries and configures the axes, marker and
     * gesture listeners. Data is handed to the chart last, so all of these settings are in place
     * when it draws.
     */
    private void setData(final ArrayList<String> labels, ArrayList<Entry> entries, String unit) {

        // create a dataset and give it a type
        LineDataSet set = new LineDataSet(entries, "Nhiệt độ " + unit);
        set.setColors(new int[]{ContextCompat.getColor(getApplicationContext(),
                R.color.colorCarRun)});
        set.setLineWidth(2.5f);
        set.setDrawCircles(false);
        // Cubic drawing smooths the line between readings, and with circles off only the curve is
        // shown.
        set.setDrawCubic(true);

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set); // add the datasets

        LineData lineData = new LineData(labels, dataSets);

        // Adds a dashed reference line at value 0 on the left axis, drawn 10 on and 10 off.
        LimitLine ll = new LimitLine(0f, "");
        ll.setLineColor(returnColor(R.color.colorDarkerGrey));
        ll.enableDashedLine(10f, 10f, 0f);
        ll.setLineWidth(1.2f);
        ll.setTextColor(returnColor(R.color.colorDarkGrey));
        ll.setTextSize(12f);

        XAxis xAxis = lineChart.getXAxis();
        // The x axis runs from index 0 to labels.size(), so 48 readings give an axis from 0 to 48.
        xAxis.setAxisMaxValue(labels.size());
        xAxis.setAxisMinValue(0f);

        YAxis leftAxis = lineChart.getAxisLeft();
        // The y axis is fixed to the range -100 to 100 whatever the data range is.
        leftAxis.setAxisMaxValue(100f);
        leftAxis.setAxisMinValue(-100f);
        leftAxis.addLimitLine(ll);

        lineChart.setDrawMarkerViews(true);
        // The marker shows the touched entry's value centred above the point.
        CustomMarkerView mv = new CustomMarkerView(this, R.layout.marker_chart);
        lineChart.setMarkerView(mv);

        // This activity receives the gesture and selection callbacks implemented below.
        lineChart.setOnChartGestureListener(this);
        lineChart.setOnChartValueSelectedListener(this);

        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.setDescription(null);
        // enable touch gestures
        lineChart.setTouchEnabled(true);
        // enable scaling and dragging
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setScaleXEnabled(true);
        lineChart.setScaleYEnabled(true);
        // The right axis is kept, but its labels are hidden.
        lineChart.getAxisRight().setDrawLabels(false);
        //Pinch Zoom
        lineChart.setPinchZoom(true);
        lineChart.setData(lineData);
    }

    /**
     * Resolves a color resource to its ARGB int using the application context.
     */
    private int returnColor(int color) {
        return ContextCompat.getColor(getApplicationContext(), color);
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture
            lastPerformedGesture) {
        Log.i("Gesture", "START, x: " + me.getX() + ", y: " + me.getY());
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture
            lastPerformedGesture) {

        Log.i("Gesture", "END, lastGesture: " + lastPerformedGesture);

        // un-highlight values after the gesture is finished and no single-tap
        if (lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP) {
            lineChart.highlightValues(null);
        }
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
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX,
                             float velocityY) {
        Log.i("Fling", "Chart flinged. VeloX: "
                + velocityX + ", VeloY: " + velocityY);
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
        Log.i("Entry selected", e.toString());

        Log.i("LOWHIGH", "low: " + lineChart.getLowestVisibleXIndex()
                + ", high: " + lineChart.getHighestVisibleXIndex());

        Log.i("MIN MAX", "xmin: " + lineChart.getXChartMin()
                + ", xmax: " + lineChart.getXChartMax()
                + ", ymin: " + lineChart.getYChartMin()
                + ", ymax: " + lineChart.getYChartMax());
    }

    @Override
    public void onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.");
    }

}
