/*
 * Lets a signed-in user change their password. onCreate binds the views, reads username, current
 * password and token from the launching Intent, and checks the input locally before calling
 * changePassword. changePassword posts the old, new and repeated passwords as form parameters,
 * with username and token as headers, through the app-wide Volley queue. It then reads a JSON
 * status: 200 closes the screen and 404 shows a message. hideSoftKeyboard needs rootView, which
 * only onCreate binds.
 */
package com.pelbetor.pelbetor.Module.ChangePassword;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.pelbetor.pelbetor.Module.LogManager.NotifyManager;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.Source.app.APIConfig;
import com.pelbetor.pelbetor.Source.helper.CustomDialog;
import com.pelbetor.pelbetor.Volley.app.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {

    //xml
    private RelativeLayout rootView;
    private ImageView ivBack;
    private TextView textViewTitle;
    private Button btnSavePassword;
    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etRePassword;
    /**
     * Holds the Activity itself so the anonymous click listener can hand it to changePassword,
     * where `this` would mean the listener.
     */
    private AppCompatActivity activity;

    //constant
    private static final String TAG = "ChangePasswordActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        activity = this;
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        etOldPassword = (EditText) findViewById(R.id.etOldPassword);
        etNewPassword = (EditText) findViewById(R.id.etNewPassword);
        etRePassword = (EditText) findViewById(R.id.etRePassword);
        btnSavePassword = (Button) findViewById(R.id.btnSavePassword);

        textViewTitle.setText("Đổi mật khẩu");

        Intent intent = getIntent();
        // These extras are final so the listeners can capture them, and any missing extra is null.
        // A null password makes the old-password check fail for every input, because a non-null
        // String never equals null.
        final String username = intent.getStringExtra("username");
        final String password = intent.getStringExtra("password");
        final String token = intent.getStringExtra("token");

        btnSavePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty, and surrounding spaces are
                // never sent to the server.
                String oldPassword = etOldPassword.getText().toString().trim();
                String newPassword = etNewPassword.getText().toString().trim();
                String rePassword = etRePassword.getText().toString().trim();

                if (oldPassword.equals("") || newPassword.equals("") || rePassword.equals("")) {
                    Toast.makeText(ChangePasswordActivity.this, "Thông tin trống", Toast.LENGTH_SHORT).show();
                } else {
                    // The checks run in order: no empty field, the old password matches the one
                    // passed in by the Intent, and the new password equals the repeat. A request
                    // is sent only when all three pass. For example, new "123456" with repeat
                    // "123457" shows the mismatch toast and sends nothing.
                    if (oldPassword.equals(password)) {
                        if (newPassword.equals(rePassword)) {
                            changePassword(activity, username, token, oldPassword, newPassword, rePassword);
                        } else {
                            Toast.makeText(activity, "Mật khẩu mới không khớp", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(activity, "Mật khẩu cũ không đúng", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivBack.setVisibility(View.GONE);
                // The keyboard is hidden through rootView's window token before finish, while the
                // window still exists.
                hideSoftKeyboard();
                finish();
            }
        });
    }

    /**
     * The toasts and finish act on the activity argument, while hideSoftKeyboard acts on this
     * instance's rootView, so callers pass this same Activity.
     */
    public void changePassword(final AppCompatActivity activity, final String username, final String token, final String oldPassword, final String newPassword, final String repassword) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, APIConfig.CHANGE_PASSWORD_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The status comes from the JSON body, not the HTTP code. A missing or
                    // non-numeric status throws JSONException, which is only printed, so the user
                    // sees nothing.
                    Integer status = jsonObject.getInt("status");

                    // Any status other than 200 or 404 gives no feedback and leaves the screen
                    // open.
                    if (status == 200) {
                        Toast.makeText(activity, "Đổi mật khẩu thành công", Toast.LENGTH_SHORT).show();
                        hideSoftKeyboard();
                        activity.finish();
                    } else if (status == 404) {
                        // Only the exact message "Password too short" gets the length toast, and
                        // any other 404 message gets the generic retry toast.
                        if (jsonObject.getString("message").equals("Password too short")) {
                            Toast.makeText(activity, "Mật khẩu phải trên 6 ký tự", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "Vui lòng điền lại mật khẩu cũ và mật khẩu mới", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // The screen stays open under the message, so the user can try again.
                String errorMessage = NotifyManager.GetMessageVolleyErrorReponse(error);
                CustomDialog.alertDialogMsg(activity, errorMessage);
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("username", username);
                headers.put("token", token);
                return headers;
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("oldpassword", oldPassword);
                params.put("newpassword", newPassword);
                params.put("repassword", repassword);
                return params;
            }
        };

        // Each attempt waits 5000 ms, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes onto the shared queue, and Volley delivers both listeners on the main
        // thread, so they can touch views directly.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    private void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }

}
