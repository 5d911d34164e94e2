/*
 * Lets a signed-in user write and send feedback. onCreate reads username and token from the
 * launching intent, and the listeners capture them. The send button checks the subject and
 * message, asks for confirmation, and only then calls sendFeedbackRequest, which posts them
 * through Volley. On success a toast shows and the screen closes. On failure an error dialog shows
 * and the screen stays open.
 */
package com.pelbetor.pelbetor.Module.Feedback;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelbetor.pelbetor.Module.LogManager.NotifyManager;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.Source.app.APIConfig;
import com.pelbetor.pelbetor.Source.helper.CustomDialog;
import com.pelbetor.pelbetor.Volley.app.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity {
    private static final String TAG = FeedbackActivity.class.getSimpleName();
    private ImageView ivBack;
    private TextView textViewTitle;
    private EditText etFeedbackSubject,etFeedbackMessage;
    private Button btnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ivBack = findViewById(R.id.ivBack);
        textViewTitle = findViewById(R.id.textViewTitle);
        etFeedbackSubject = findViewById(R.id.etFeedbackSubject);
        etFeedbackMessage = findViewById(R.id.etFeedbackMessage);
        btnSend = findViewById(R.id.btnFeedbackSend);

        Intent i = getIntent();
        // Both values are captured by the click listener below and passed unchanged into every
        // send, where they become request headers.
        final String username = i.getStringExtra("username");
        final String token = i.getStringExtra("token");
        textViewTitle.setText("Phản hồi");
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a field holding only whitespace counts as empty and gets the
                // empty-field dialog.
                final String subject = etFeedbackSubject.getText().toString().trim();
                final String message = etFeedbackMessage.getText().toString().trim();
                if(!subject.isEmpty() && !message.isEmpty()) {
                    // Lengths are counted after trimming. A 5-character subject with a
                    // 15-character message passes, while a 12-character message is rejected
                    // whatever the subject.
                    if(subject.length() < 5 || message.length() < 15) {
                        CustomDialog.alertDialog(FeedbackActivity.this, "Thiếu nội dung","Tiều đề phải trên 5 ký tự " +
                                "\n Nội dung phải trên 10 ký tự");
                    }
                    else if (subject.contains("{") || subject.contains("}") || message.contains("{") || message.contains("}")) {
                        CustomDialog.alertDialog(FeedbackActivity.this, "Lỗi ký tự", "Nội dung không thể có { hoặc }");
                    } else {
                        // Not cancelable, so the back key or a tap outside won't dismiss it, and
                        // the user must pick one of the two buttons.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FeedbackActivity.this);
                        alertDialogBuilder
                                .setMessage("Gửi phản hồi?")
                                .setCancelable(false)
                                .setPositiveButton("Đồng ý",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // This only queues the request. The toast and
                                                // finish() wait for the server's answer.
                                                sendFeedbackRequest(username, token, "android", subject, message);
                                            }
                                        })
                                .setNegativeButton("Không", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        // Closing the dialog leaves both fields as typed, and no
                                        // request is made.
                                        dialog.cancel();
                                    }
                                });
                        final AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }
                else
                    CustomDialog.alertDialog(FeedbackActivity.this, "Thông tin trống", "Bạn hãy kiểm tra lại thông tin phản hồi!");
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without sending. A request already queued can still finish and call back
                // into this activity.
                FeedbackActivity.this.finish();
            }
        });
    }

    /**
     * Posts feedback. The type value goes in the headers next to username and token, and subject
     * and content go in the JSON body.
     */
    public void sendFeedbackRequest(final String username, final String token, final String type
            , final String subject
            , final String content
    ) {
        // Turned into a JSONObject below, so the POST body is {"subject": ..., "content": ...}
        // using the trimmed texts.
        HashMap<String, String> body = new HashMap<String, String>();
        body.put("subject", subject);
        body.put("content", content);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                APIConfig.FEEDBACK_URL,
                new JSONObject(body),
                new Response.Listener<JSONObject>() {
                    // The success body is ignored: any answer counts as sent.
                    @Override
                    public void onResponse(JSONObject response) {
                        // The toast is shown before finish() so it appears as the screen closes.
                        Toast.makeText(FeedbackActivity.this, "Phản hồi đã được gửi", Toast.LENGTH_SHORT).show();
                        FeedbackActivity.this.finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        // The screen stays open with the text typed, so the user can send again.
                        String message = NotifyManager.GetMessageVolleyErrorReponse(error);
                        CustomDialog.alertDialogMsg(FeedbackActivity.this, message);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Rebuilt on each call from the values captured when the request was made, so
                // username, token and the client type travel as headers, not in the body.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("username", username);
                headers.put("token", token);
                headers.put("type", type);
                return headers;
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("subject", subject);
                params.put("content", content);
                return params;
            }
        };
        // Adding request to volley request queue
        int socketTimeout = 5000;
        // Each attempt waits up to 5 seconds, with Volley's default retry count and backoff
        // multiplier deciding how many attempts follow.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonRequest.setRetryPolicy(policy);
        // Handed to the shared queue from AppController. Volley calls the listeners above on the
        // main thread, which is why they can touch views and show toasts.
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }
}
