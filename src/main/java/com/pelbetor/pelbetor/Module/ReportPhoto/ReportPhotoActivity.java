/*
 * Fetches photos for one device over a picked time window, buckets them by capture hour, and shows
 * them in a two-column grid. onCreate reads the intent extras, builds the start and end
 * timestamps, and calls getPhotoReport, which sends a Volley GET carrying every parameter as a
 * header. The response listener turns each JSON entry into an Image and tags it with its hour.
 * groupDataIntoHashMap then groups the images by hour, and the groups are flattened from the
 * latest hour to the earliest and handed to ExpandableReportPhotoAdapter. A non-200 status, a JSON
 * parse failure or a Volley error shows a message and finishes the activity. The progress dialog
 * is shown before the request and hidden or dismissed on response, error, stop and destroy.
 */
package com.pelbetor.pelbetor.Module.ReportPhoto;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.Module.LogManager.LogManager;
import com.pelbetor.pelbetor.Module.LogManager.NotifyManager;
import com.pelbetor.pelbetor.Module.Report.Adapter.ExpandableReportPhotoAdapter;
import com.pelbetor.pelbetor.Module.Report.Adapter.GalleryAdapter;
import com.pelbetor.pelbetor.Module.Report.Model.Image;
import com.pelbetor.pelbetor.Module.Report.Model.ListItem;
import com.pelbetor.pelbetor.Source.app.APIConfig;
import com.pelbetor.pelbetor.Source.helper.Functions;
import com.pelbetor.pelbetor.Volley.app.AppController;
import com.pelbetor.pelbetor.Volley.utils.CheckWifi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportPhotoActivity extends AppCompatActivity {
    private static final String TAG = ReportPhotoActivity.class.getSimpleName();
    /**
     * Collects every Image parsed from the response, in response order; the shown code only
     * appends to it and never clears it.
     */
    private List<Image> imagesList = new ArrayList<Image>();
    /**
     * Built as picked date plus a space plus a picked time, then sent as the timestart and timeend
     * headers.
     */
    private String timeStart, timeEnd;
    /**
     * Flattened result handed to the adapter: hour groups from latest to earliest, each group in
     * reverse response order.
     */
    private ArrayList<Image> images = new ArrayList<Image>();
    private RecyclerView recyclerView;
    private GalleryAdapter mAdapter;
    private ImageView ivBack;
    private ProgressDialog pDialog;
    private ExpandableReportPhotoAdapter sectionAdapter;
    private List<ListItem> consolidatedList = new ArrayList<>();
    /**
     * Hour-bucket label such as "15h - 14h". The flattening loop overwrites it once per bucket, so
     * afterwards it holds the label of the last bucket visited, which is the smallest hour
     * present.
     */
    private String timeRange;
    /**
     * Hour of the entry currently being parsed, from 0 to 23; it is reused across loop iterations.
     */
    private int timeOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_photo_three);

        // Must run before the back-button listener is attached and before any response reaches
        // recyclerView, or those fields are still null.
        findViewsByIds();
        Intent intent = getIntent();
        String username = intent.getStringExtra("username");
        String token = intent.getStringExtra("token");
        intent.getStringExtra("url");
        String devid = intent.getStringExtra("devid");
        intent.getStringExtra("displayChoosenDate");
        String pickedStartDate = intent.getStringExtra("pickedChoosenDate");
        String pickedStartTime = intent.getStringExtra("pickedStartTime");
        String pickedEndTime = intent.getStringExtra("pickedEndTime");
        String devname = intent.getStringExtra("devname");
        ((TextView) findViewById(R.id.tvDevname)).setText(devname);

        // Both ends use the same picked date. For example, date D with times "08:00" and "09:00"
        // gives "D 08:00" and "D 09:00". A missing extra is concatenated as the text "null".
        timeStart = pickedStartDate + " " + pickedStartTime;
        timeEnd = pickedStartDate + " " + pickedEndTime;

        // Created before getPhotoReport because that method shows it straight away; onStop and
        // onDestroy also rely on it being non-null.
        pDialog = new ProgressDialog(this);
        // The request runs asynchronously, so the grid stays empty until the response listener
        // installs the adapter.
        getPhotoReport(this, username, token, devid, timeStart, timeEnd);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivBack.setVisibility(View.INVISIBLE);
                finish();
            }
        });
    }

    /* Loads the device's photos for the time range and groups them by hour */
    public void getPhotoReport(AppCompatActivity activity, final String username,
                               final String token, final String devid, final String timeStart, final String timeEnd) {
        pDialog.setMessage("Đang tải ảnh...");
        pDialog.show();
        // This is a GET with no query string; the server receives username, token, device id and
        // the time window only through getHeaders below.
        StringRequest strReq = new StringRequest(Request.Method.GET, APIConfig.REPORT_PHOTO_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // The status field inside the JSON body, not the HTTP code, selects between
                    // the success, no-photos and error branches.
                    int status = jObj.getInt("status");
                    if (status == 200) {
                        JSONArray jsonarray = jObj.getJSONArray("lists");
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            // The value is discarded, but getString throws JSONException when the
                            // key is missing, which sends the whole response to the catch branch.
                            jsonobject.getString("file_name");
                            String address = jsonobject.getString("address");
                            String create_date = jsonobject.getString("create_date");
                            String fileUrl = jsonobject.getString("url");
                            // Expects create_date as "date time". For example, "D 14:05:30" gives
                            // split[1] = "14:05:30" and hourString "14".
                            String[] split = create_date.split(" ");
                            String hourString = split[1].split(":")[0];

                            // Maps a two-digit hour to its number, so "14" becomes 14. Anything
                            // else, such as "7" or "24", falls to default and lands in the same
                            // bucket as midnight.
                            switch (hourString) {
                                case "01":
                                    timeOrder = 1;
                                    break;
                                case "02":
                                    timeOrder = 2;
                                    break;
                                case "03":
                                    timeOrder = 3;
                                    break;
                                case "04":
                                    timeOrder = 4;
                                    break;
                                case "05":
                                    timeOrder = 5;
                                    break;
                                case "06":
                                    timeOrder = 6;
                                    break;
                                case "07":
                                    timeOrder = 7;
                                    break;
                                case "08":
                                    timeOrder = 8;
                                    break;
                                case "09":
                                    timeOrder = 9;
                                    break;
                                case "10":
                                    timeOrder = 10;
                                    break;
                                case "11":
                                    timeOrder = 11;
                                    break;
                                case "12":
                                    timeOrder = 12;
                                    break;
                                case "13":
                                    timeOrder = 13;
                                    break;
                                case "14":
                                    timeOrder = 14;
                                    break;
                                case "15":
                                    timeOrder = 15;
                                    break;
                                case "16":
                                    timeOrder = 16;
                                    break;
                                case "17":
                                    timeOrder = 17;
                                    break;
                                case "18":
                                    timeOrder = 18;
                                    break;
                                case "19":
                                    timeOrder = 19;
                                    break;
                                case "20":
                                    timeOrder = 20;
                                    break;
                                case "21":
                                    timeOrder = 21;
                                    break;
                                case "22":
                                    timeOrder = 22;
                                    break;
                                case "23":
                                    timeOrder = 23;
                                    break;
                                case "00":
                                    timeOrder = 0;
                                    break;
                                default:
                                    timeOrder = 0;
                                    break;
                            }
                            // The same URL is stored for all three sizes, so every size loads the
                            // same file.
                            Image image = new Image();
                            image.setAddress(address);
                            image.setSmall(fileUrl);
                            image.setMedium(fileUrl);
                            image.setLarge(fileUrl);
                            image.setCreateDate(Functions.convertUpdateTime(create_date));
                            // Keeps the whole time part, for example "14:05:30", not just the
                            // hour.
                            image.setCreateTime(split[1]);
                            image.setTimeOrder(timeOrder);
                            image.setTimeRange(timeRange);
                            imagesList.add(image);
                        }

                        // Keys are hours 0 to 23, kept in ascending order by the TreeMap.
                        TreeMap<Integer, List<Image>> map = groupDataIntoHashMap(imagesList);
                        // descendingMap walks the keys from largest to smallest, so the 23 bucket
                        // is appended first and the 0 bucket last.
                        for (Map.Entry me : map.descendingMap().entrySet()) {
                            Object key = me.getKey();
                            List<Image> value = map.get(key);
                            // Key k becomes "(k+1)h - kh". For example, 14 gives "15h - 14h", 23
                            // gives "24h - 23h" and 0 gives "01h - 00h". The hour switch above
                            // only produces 0 to 23, so the default label is never reached.
                            switch ((Integer) key){
                                case 1:
                                    timeRange = "02h - 01h";
                                    break;
                                case 2:
                                    timeRange = "03h - 02h";
                                    break;
                                case 3:
                                    timeRange = "04h - 03h";
                                    break;
                                case 4:
                                    timeRange = "05h - 04h";
                                    break;
                                case 5:
                                    timeRange = "06h - 05h";
                                    break;
                                case 6:
                                    timeRange = "07h - 06h";
                                    break;
                                case 7:
                                    timeRange = "08h - 07h";
                                    break;
                                case 8:
                                    timeRange = "09h - 08h";
                                    break;
                                case 9:
                                    timeRange = "10h - 09h";
                                    break;
                                case 10:
                                    timeRange = "11h - 10h";
                                    break;
                                case 11:
                                    timeRange = "12h - 11h";
                                    break;
                                case 12:
                                    timeRange = "13h - 12h";
                                    break;
                                case 13:
                                    timeRange = "14h - 13h";
                                    break;
                                case 14:
                                    timeRange = "15h - 14h";
                                    break;
                                case 15:
                                    timeRange = "16h - 15h";
                                    break;
                                case 16:
                                    timeRange = "17h - 16h";
                                    break;
                                case 17:
                                    timeRange = "18h - 17h";
                                    break;
                                case 18:
                                    timeRange = "19h - 18h";
                                    break;
                                case 19:
                                    timeRange = "20h - 19h";
                                    break;
                                case 20:
                                    timeRange = "21h - 20h";
                                    break;
                                case 21:
                                    timeRange = "22h - 21h";
                                    break;
                                case 22:
                                    timeRange = "23h - 22h";
                                    break;
                                case 23:
                                    timeRange = "24h - 23h";
                                    break;
                                case 0:
                                    timeRange = "01h - 00h";
                                    break;
                                default:
                                    timeRange = "Giờ khác";
                                    break;
                            }
                            // Appending group by group keeps images ordered by descending hour.
                            images.addAll(value);
                        }
                        // Only one label is passed: the one left in timeRange after the loop,
                        // which belongs to the smallest hour present.
                        sectionAdapter = new ExpandableReportPhotoAdapter(activity, timeRange, images);

                        GridLayoutManager sglm = new GridLayoutManager(activity, 2);

                        // Every position spans one of the two columns, so each photo takes one
                        // cell and two photos share a row.
                        sglm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                return 1;
                            }
                        });

                        recyclerView.setLayoutManager(sglm);
                        recyclerView.setAdapter(sectionAdapter);
                    } else if (status == 404) {
                        Toast.makeText(activity, "Không có ảnh trong khoảng thời gian này", Toast.LENGTH_SHORT).show();
                        activity.finish();
                    } else {
                        Toast.makeText(activity, "Unexpected error", Toast.LENGTH_SHORT).show();
                        activity.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Unexpected error", Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
                // Runs after every branch, including the catch. It runs even when finish has
                // already been called, so the dialog does not stay visible while the activity
                // closes.
                pDialog.hide();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any network or server failure the screen closes first, then the dialog is
                // hidden and the error is logged and shown.
                activity.finish();
                pDialog.hide();
                String VolleyErrorMessage = NotifyManager.GetMessageVolleyErrorReponse(error);
                // The log text joins the derived message, the raw error and the endpoint URL so
                // the failing request can be identified.
                String ServerReponseMessage = VolleyErrorMessage + ":" + error.toString() +
                        "REPORT_PHOTO_URL= " + APIConfig.REPORT_PHOTO_URL;
                LogManager.LogToast_WriteLog(activity.getApplicationContext(), VolleyErrorMessage, ServerReponseMessage, Toast.LENGTH_SHORT);

                // Only a ServerError passes the message on to CheckWifi; other Volley errors stop
                // after logging.
                if (error instanceof ServerError) {
                    CheckWifi cw = new CheckWifi();
                    cw.checkWiFi(ReportPhotoActivity.this, VolleyErrorMessage);
                }
            }

        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("token", token);
                params.put("devid", devid);
                params.put("timestart", timeStart);
                params.put("timeend", timeEnd);
                return params;
            }

        };
        // Each attempt waits up to 15000 ms, with Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets the request queue cancel this request by the name "cancel_photo_report".
        strReq.setTag("cancel_photo_report");
        AppController.getInstance().addToRequestQueue(strReq, "cancel_photo_report");
    }

    /**
     * Builds an hour-to-images map from the parsed list. Iterating from the end reverses the input
     * order inside each group: inputs A(14), B(9), C(14) give {9:[B], 14:[C, A]}.
     */
    private TreeMap<Integer, List<Image>> groupDataIntoHashMap(List<Image> imageList) {

        TreeMap<Integer, List<Image>> groupedHashMap = new TreeMap<>();

        // Walks backwards, so each group list is filled in reverse of the input order.
        for (int i = imageList.size() - 1; i >= 0; i--) {
            Image image = imageList.get(i);
            Integer hashMapKey = image.getTimeOrder();

            if (groupedHashMap.containsKey(hashMapKey)) {
                // The key is already in the HashMap; add the pojo object
                // against the existing key.
                groupedHashMap.get(hashMapKey).add(image);
            } else {
                // The key is not there in the HashMap; create a new key-value pair
                List<Image> list = new ArrayList<>();
                list.add(image);
                groupedHashMap.put(hashMapKey, list);
            }
        }
        return groupedHashMap;
    }

    /**
     * Find the Views in the layout
     */
    private void findViewsByIds() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ivBack = (ImageView) findViewById(R.id.ivBack);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dismiss runs here again after onStop. Calling dismiss on a dialog that is not showing
        // does nothing, so the repeat call does no harm.
        pDialog.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the dialog as soon as the screen is no longer visible, even if a request is
        // still running.
        pDialog.dismiss();
    }

}
