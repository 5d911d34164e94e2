/*
 * Lists camera photos fetched from the server and refreshes them on a timer, while a countdown
 * shows the seconds until the next refresh. Two Timers run on background threads and only post
 * empty messages to Handlers, so the fetch and the countdown text both run on the main thread.
 * Each fetch runs the Camera AsyncTask. It calls Http.makeHttpRequestJsonGet with the camera URL,
 * token, username and "-1", then rebuilds photoList and the adapter from the JSON reply. Tapping a
 * row opens CameraPreviewActivity with that PhotoItem; onDestroy cancels both timers.
 */
package com.pelbetor.pelbetor.Module.Camera;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelbetor.pelbetor.Module.Report.Adapter.CameraAdapter;
import com.pelbetor.pelbetor.Module.Report.Model.PhotoItem;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.Source.app.APIConfig;
import com.pelbetor.pelbetor.Source.helper.Functions;
import com.pelbetor.pelbetor.Volley.utils.Http;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Cleared and refilled on every reply; the adapter is built on this same list.
     */
    private ArrayList<PhotoItem> photoList = new ArrayList<>();

    private ListView listView;
    private CameraAdapter cameraAdapter;
    private ImageView ivBack;

    private ProgressDialog pDialog;

    Timer timer;
    CountTask countTask;
    Timer countTimer;
    MyTimerTask myTask;

    int count = 30;

    private TextView textViewCountdown;

    private String username, token;

    /**
     * Created during construction on the main thread, so each message from MyTimerTask starts the
     * fetch there, as AsyncTask requires; the fourth argument "-1" is sent as the devid.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Camera camera = new Camera();
            camera.execute(APIConfig.CAMERA_URL,token,username,"-1");
        }

    };

    private Handler handlerCount = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            // Starting at 30, ticks show 30s down to 2s; when count reaches 1 the tick shows 30s
            // and resets it, and the decrement below makes it 29. A cycle is thus 29 one-second
            // ticks, matching the 29000 ms fetch period, and "1s" never appears.
            if (count == 1) {
                textViewCountdown.setText("30s");
                count = 30;
            }

            else
                textViewCountdown.setText(String.valueOf(count)+"s");

            count--;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        findViewsByIds();

        pDialog = new ProgressDialog(CameraActivity.this);

        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        token = intent.getStringExtra("token");
        intent.getStringExtra("url");
        intent.getStringExtra("devid");
        intent.getStringExtra("displayChoosenDate");
        intent.getStringExtra("pickedChoosenDate");
        intent.getStringExtra("pickedStartTime");
        intent.getStringExtra("pickedEndTime");

        pDialog.setMessage("Đang tải ảnh...");
        pDialog.show();

        listView.setOnItemClickListener(this);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivBack.setVisibility(View.INVISIBLE);
                finish();
            }
        });

        // Both fields are null on a fresh creation, so both timers are scheduled here; a delay of
        // 0 runs the first fetch and the first tick at once.
        if (myTask == null & timer == null) {
            myTask = new MyTimerTask();
            timer = new Timer();
            timer.schedule(myTask, 0, 29000);
        }

        if (countTask == null & countTimer == null) {
            countTask = new CountTask();
            countTimer = new Timer();
            countTimer.schedule(countTask, 0, 1000);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling stops both timers from posting further messages once the screen is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter lstAdapter = parent.getAdapter();

        // The whole PhotoItem travels as a serializable extra under "photo", which
        // CameraPreviewActivity reads back.
        PhotoItem photoItem = (PhotoItem) lstAdapter.getItem(position);

        Intent intent = new Intent(this, CameraPreviewActivity.class);
        intent.putExtra("photo", photoItem);
        startActivity(intent);
    }

    private void findViewsByIds() {
        listView = (ListView) findViewById(R.id.listView);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        textViewCountdown = (TextView) findViewById(R.id.textViewCountdown);
    }

    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }

    }

    class CountTask extends TimerTask {

        @Override
        public void run() {
            handlerCount.sendEmptyMessage(0);
        }

    }

    private class Camera extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String token = params[1];
            String username = params[2];
            String devid = params[3];

            String jsonString = "";

            // Any exception yields an empty string, which onPostExecute fails to parse as JSON, so
            // it only dismisses the progress dialog.
            try {
                jsonString = new Http().makeHttpRequestJsonGet(CameraActivity.this, url, token, username, devid);
                Log.d("jsonString: ", jsonString);

                return jsonString;
            }catch (NullPointerException e) {
                e.printStackTrace();
                return "";
            }catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // Clearing first makes each reply replace the previous list rather than add to it.
            photoList.clear();

            // This marker string in place of JSON means no network; only a toast is shown and the
            // screen stays open.
            if (result.equals("no wifi")) {
                Toast.makeText(CameraActivity.this, "Không thể kết nối mạng... Vui lòng thử lại !", Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
            else {
                try{
                    JSONObject jsonObject = new JSONObject(result);

                    Integer status = jsonObject.getInt("status");

                    if (status == 200) { // có dữ liệu ảnh
                        JSONArray jsonArray = jsonObject.getJSONArray("units");

                        // Each element must have devid, create_date, address and url; a missing
                        // key throws JSONException, which ends parsing at that element and skips
                        // setting the adapter.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject camData = jsonArray.getJSONObject(i);

                            PhotoItem photoItem = new PhotoItem();

                            photoItem.setDevname(camData.getString("devid"));
                            photoItem.setCreateDate(Functions.convertUpdateTime(camData.getString("create_date")));
                            photoItem.setAddress(camData.getString("address"));
                            photoItem.setUrl(camData.getString("url"));

                            photoList.add(photoItem);
                        }
                        //setup adapter
                        cameraAdapter = new CameraAdapter(getApplicationContext(), photoList);
                        listView.setAdapter(cameraAdapter);
                    }else if (status == 404) { // không có dữ liệu ảnh
                        Toast.makeText(CameraActivity.this, "Không có ảnh", Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        Toast.makeText(CameraActivity.this, "Không có ", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    // Later refreshes reach this with the dialog already dismissed, which has no
                    // effect.
                    pDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                }
            }
        }
    }
}
