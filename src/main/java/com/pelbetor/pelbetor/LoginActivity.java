/*
 * Runs the app's login screen. On create it binds views, wires the login button and loads the
 * server list and up to five saved accounts from shared preferences; if the remember flag was
 * saved earlier it logs in automatically with the first saved account. A login POST through the
 * shared Volley queue parses a status code; on 200 it reorders and saves the account list, fires a
 * customer-phone request and opens MainActivity with the token, user data and chosen server. Every
 * onStart also requests permissions and checks the store for a newer version. Small listeners
 * manage the clear and show-password icons and the saved-account popup.
 */
package com.pelbetor.pelbetor;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelbetor.pelbetor.Model.LoginData;
import com.pelbetor.pelbetor.Model.Permission_manager;
import com.pelbetor.pelbetor.Module.LogManager.LogManager;
import com.pelbetor.pelbetor.Module.LogManager.NotifyManager;
import com.pelbetor.pelbetor.Source.app.APIConfig;
import com.pelbetor.pelbetor.Source.helper.CustomDialog;
import com.pelbetor.pelbetor.Source.helper.Functions;
import com.pelbetor.pelbetor.Source.helper.LoginAdapter;
import com.pelbetor.pelbetor.Volley.app.AppController;
import com.pelbetor.pelbetor.Volley.utils.CheckWifi;

import io.sentry.Sentry;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the server spinner's selection listener and as the saved-account popup's
 * click listener, so onItemSelected and onItemClick below serve those two widgets.
 */
public class LoginActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

    /**
     * Created in InitialData and shown before each login request; response handlers hide it, and
     * onDestroy dismisses it.
     */
    private ProgressDialog dialogLogin;
    private String username;
    private String password;
    private Button btnLogin;
    private ImageView deleteUsername, showPassword, serverImage;
    private RelativeLayout splashImage;
    private Spinner spinnerServer;
    private EditText etUsername, etPassword;
    private CheckBox cbSaveLogin;
    /**
     * Filled from the server_list string array; SetServer falls back to its first entry.
     */
    ArrayList<String> serverList;


    private SharedPreferences spIsRemembered;
    private SharedPreferences spUsernameList;
    /**
     * Used both as the preferences file name and as the key of the JSON list inside it.
     */
    private String SHARE_PREFS_USERNAMELIST = "usernameList";
    /**
     * True while the password field is masked; the eye icon's click handler flips it on each tap.
     */
    private Boolean visiblePassword = true;
    private Boolean saveLogin;

    /**
     * Most recent account first; replaced by the list parsed from preferences and shared with
     * loginAdapter, so changes here show in the popup after notifyDataSetChanged.
     */
    private ArrayList<LoginData> usernamesList = new ArrayList<>();
    /**
     * Cap on saved accounts used when a successful login inserts its entry.
     */
    private int usernamesListSize = 5;
    private LoginAdapter loginAdapter;
    private ListPopupWindow listPopupWindowUsername;
    private int spinnerPosition;

    // current server save
    private String currentServer_save = "";

    private static final String TAG = "LoginActivity";

    @Override
    protected void onDestroy() {
        // dialogLogin is assigned in InitialData, which onCreate always runs, so it is set by the
        // time the activity is destroyed.
        dialogLogin.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Functions.InitialSentry(getApplicationContext());
        setContentView(R.layout.activity_login);
        // Views must be bound first: SetEvent and InitialData both read the view fields and would
        // hit nulls otherwise.
        findViewByIds();
        SetEvent();
        InitialData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so permission prompts and the update check
        // repeat when the user returns to the screen.
        Permission_manager.RequestAcceptPermission(this);
        CheckForUpdate();
    }

    /**
     * Order matters here: the dialog must exist before an automatic login shows it, and the popup
     * and adapter must be built before the edit-text listeners that show or dismiss the popup are
     * attached.
     */
    private void InitialData() {
        dialogLogin = new ProgressDialog(this);
        CustomDialog.loadingDialog(dialogLogin, "Đăng nhập...");

        serverList = new ArrayList<>();
        serverList.addAll(Arrays.asList(getResources().getStringArray(R.array.server_list)));

        ArrayAdapter<String> serverArrayAdapter = new ArrayAdapter<>(LoginActivity.this, R.layout.spinner_item, serverList);
        serverArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerServer.setAdapter(serverArrayAdapter);
        spinnerServer.setOnItemSelectedListener(this);
        // Defaults to the first server; a saved account below may move the selection to its own
        // server index.
        spinnerServer.setSelection(0);


        spUsernameList = getSharedPreferences(SHARE_PREFS_USERNAMELIST, MODE_PRIVATE);
        String listFromSp = spUsernameList.getString(SHARE_PREFS_USERNAMELIST, "");
        // An empty string means nothing was ever saved, so the list stays empty and Gson is not
        // called.
        if (!listFromSp.equals("")) {

            Type type = new TypeToken<ArrayList<LoginData>>() {
            }.getType();
            // TypeToken captures the generic type so Gson builds LoginData objects rather than
            // maps.
            usernamesList = new Gson().fromJson(listFromSp, type);

            if (usernamesList != null && usernamesList.size() > 0) {
                LoginData loginData = usernamesList.get(0);
                etUsername.setText(loginData.username);
                etPassword.setText(loginData.password);
                // The saved server is a position in the spinner, so it only points to the same
                // server while server_list keeps its order.
                spinnerServer.setSelection(loginData.server);
            }
        }

        loginAdapter = new LoginAdapter(LoginActivity.this, usernamesList);

        listPopupWindowUsername = new ListPopupWindow(this);
        listPopupWindowUsername.setAnchorView(etUsername);
        // ListPopupWindow takes this height in pixels, not dp.
        listPopupWindowUsername.setHeight(240);
        listPopupWindowUsername.setAdapter(loginAdapter);
        listPopupWindowUsername.setOnItemClickListener(this);


        spIsRemembered = getSharedPreferences("isRemembered", MODE_PRIVATE);
        // Written only after a successful login, holding the checkbox state at that moment.
        boolean isRemembered = spIsRemembered.getBoolean("isRemembered", false);
        // Check if user's details are remembered;

        if (isRemembered) {
            // Automatic login uses whatever the fields hold now, that is the first saved account's
            // credentials, or empty strings if no list was saved.
            cbSaveLogin.setChecked(isRemembered);
            String username = etUsername.getText().toString().trim();
            String password = etPassword.getText().toString().trim();

            // call to server login
            SetServer();
            // The request still goes out even with empty fields, unlike the button path, which
            // checks for blanks first.
            dialogLogin.show();
            // volley request
            loginRequestVolley(username, password, "application/json", "YOUR_APP_ID", APIConfig.LOGIN_REQUEST_URL);
        }

        // Attached after the fields are filled above, so loading the saved text does not trigger
        // the popup dismissal in the username watcher.
        removableUsernameET(etUsername, deleteUsername);
        removablePasswordET(etPassword, showPassword);
    }


    private void SetEvent() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Always true for this listener since it is set only on btnLogin.
                if (view == btnLogin) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Hides the keyboard before showing the progress dialog or an alert.
                    Objects.requireNonNull(imm).hideSoftInputFromWindow(etUsername.getWindowToken(), 0);
                    username = etUsername.getText().toString().trim();
                    password = etPassword.getText().toString().trim();

                    // set the current server
                    SetServer();
                    // Both trimmed values must be non-empty; otherwise an alert is shown and no
                    // request is sent.
                    if (!username.isEmpty() && !password.isEmpty()) {
                        dialogLogin.show();
                        Log.d(TAG, "onClick: " + APIConfig.LOGIN_REQUEST_URL);
                        // volley request
                        loginRequestVolley(username, password, "application/json", "YOUR_APP_ID", APIConfig.LOGIN_REQUEST_URL);

                    } else {
                        CustomDialog.alertDialog(LoginActivity.this, "Thông tin trống", "Vui lòng điền thông tin tài khoản!");
                    }
                }
            }
        });
    }

    // Only call update to PlayStore

    private void CheckForUpdate() {
        // AppUpdaterUtils only checks for a newer version; the dialog is built in onSuccess only
        // when one exists, so no dialog appears otherwise.
        AppUpdaterUtils appUpdater = new AppUpdaterUtils(this).withListener(new AppUpdaterUtils.UpdateListener() {
            @Override
            public void onSuccess(Update update, Boolean isUpdateAvailable) {
                if (isUpdateAvailable) {
                    final Update finalUpdate = update;
                    new AppUpdater(LoginActivity.this)
                            .setDisplay(Display.DIALOG)
                            .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                            .setCancelable(false)
                            .setTitleOnUpdateAvailable("Phiên bản mới " + update.getLatestVersion())
                            .setContentOnUpdateAvailable("Vui lòng cập nhật phiên bản mới nhất!\n" + update.getReleaseNotes())
                            .setButtonDismiss("Để sau")
                            .setButtonUpdate("Cập nhật")
                            .setButtonUpdateClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // Concatenating with an empty string turns the download URL
                                    // into text before parsing, so a null URL becomes the text
                                    // "null".
                                    intent.setData(Uri.parse(finalUpdate.getUrlToDownload() + ""));
                                    startActivity(intent);
                                }
                            })
                            .setButtonDoNotShowAgain(null)
                            .start();
                }
            }

            @Override
            public void onFailed(AppUpdaterError error) {
                // A failed check is only logged; login is not blocked.
                Log.d("AppUpdater Error", "Something went wrong");
            }
        });
        // The check runs asynchronously; the listener fires later on the callback.
        appUpdater.start();

    }

    /**
     * Picks the server to use for a login and records it twice: in Functions for the request setup
     * and in currentServer_save for the intent sent to MainActivity.
     */
    private void SetServer() {
        String server = null;

        // With one item or no selection the first array entry is used; for example a one-entry
        // server_list always yields serverList.get(0) regardless of the spinner.
        if (spinnerServer.getCount() > 1 && spinnerServer.getSelectedItem() != null) {
            server = spinnerServer.getSelectedItem().toString();
        } else {
            server = serverList.get(0);
        }

        // set server current
        Functions.setServerData(server);
        SetCurentServerSave(server);
    }

    private void findViewByIds() {
        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        cbSaveLogin = findViewById(R.id.cbSaveLogin);
        spinnerServer = findViewById(R.id.spinner_server);
        deleteUsername = findViewById(R.id.deleteUsername);
        showPassword = findViewById(R.id.showPassword);
        serverImage = findViewById(R.id.server_image);
        splashImage = findViewById(R.id.relLayoutSplashImage);
        // Tints the three icons grey at bind time; the show-password icon drawable swapped later
        // keeps this filter.
        serverImage.setColorFilter(ContextCompat.getColor(this, R.color.colorGrey));
        deleteUsername.setColorFilter(ContextCompat.getColor(this, R.color.colorGrey));
        showPassword.setColorFilter(ContextCompat.getColor(this, R.color.colorGrey));
    }


    /**
     * Also fires for the initial setSelection calls, so Functions' server data follows the spinner
     * even before any login.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Functions.setServerData(parent.getItemAtPosition(position).toString());
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Sends the credentials as form parameters of a POST and handles the reply; the activity's
     * fields, adapter and preferences are updated only on a 200 status.
     */
    public void loginRequestVolley(final String username, final String password, final String headerContentType, final String headerAppID, final String LOGIN_REQUEST_URL) {
        // The login URL is stored on the shared InstanceManager singleton where other code can
        // read it.
        InstanceManager.getInstance().url = LOGIN_REQUEST_URL;
        StringRequest strReq = new StringRequest(Request.Method.POST,
                LOGIN_REQUEST_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject objectRes = new JSONObject(response);
                    // A missing status, user or token key throws JSONException, which is caught
                    // below and shown as a parse error.
                    int status = objectRes.getInt("status");
                    // if login success without error
                    // status Code == 200
                    if (status == 200) {
                        JSONObject user = objectRes.getJSONObject("user");
                        String username = user.getString("username");
                        String name = user.getString("name");
                        String token = objectRes.getString("token");

                        // check if exist username in the list remove
                        for (int i = 0; i < usernamesList.size(); i++) {
                            // Drops any saved entry for the account the server returned, so the
                            // fresh entry re-added at the front leaves one entry per account.
                            LoginData loginData = usernamesList.get(i);
                            if (loginData.username.equals(username)) {
                                usernamesList.remove(loginData);
                            }
                        }

                        // Stores the spinner position, not the server name, which InitialData and
                        // onItemClick restore with setSelection.
                        int server = spinnerServer.getSelectedItemPosition();
                        LoginData loginData = new LoginData(username, password, server, token);

                        // Inserts at the front and evicts the oldest at the cap: with five saved
                        // [a,b,c,d,e], logging in as f gives [f,a,b,c,d], while logging in as c
                        // first removes c and gives [c,a,b,d,e]. A list larger than five matches
                        // neither branch and gets no new entry.
                        if (usernamesList.size() < usernamesListSize) {
                            usernamesList.add(0, loginData);
                        } else if (usernamesList.size() == usernamesListSize) {
                            usernamesList.remove(usernamesListSize - 1);
                            usernamesList.add(0, loginData);
                        }

                        loginAdapter.notifyDataSetChanged();

                        // save username list & isRemember to share_prefs
                        String jsonListUsername = new Gson().toJson(usernamesList);
                        // The whole list is rewritten as JSON each time; apply writes
                        // asynchronously.
                        spUsernameList.edit().putString(SHARE_PREFS_USERNAMELIST, jsonListUsername).apply();
                        // Auto-login on the next launch depends on this checkbox value from the
                        // latest successful login.
                        spIsRemembered.edit().putBoolean("isRemembered", cbSaveLogin.isChecked()).apply();

                        // Navigation happens when either the username or the token is non-empty.
                        if (!username.isEmpty() || !token.isEmpty()) {
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            intent.putExtra("token", token);
                            intent.putExtra("username", username);
                            intent.putExtra("name", name);
                            intent.putExtra("password", password);
                            intent.putExtra("currentServer", getSeverSave());
                            // The callback is empty and the request is asynchronous, so
                            // MainActivity starts without waiting; the phone number lands in
                            // InstanceManager whenever the reply arrives.
                            getCustomerPhoneNumber(username, token, new LoginActivity.Callback() {
                                @Override
                                public void onCallback() {
                                }
                            });

                            startActivity(intent);
                            // Finishing removes the login screen from the back stack, so Back from
                            // MainActivity does not return here.
                            finish();
                        }
                    } else if (status == 404) {
                        // Hides the splash layout so the alert and form are shown.
                        splashImage.setVisibility(View.GONE);
                        CustomDialog.alertDialog(LoginActivity.this, "Lỗi đăng nhập", "Tài khoản hoặc mật khẩu không chính xác!");

                    }
                    // Runs for every parsed status; statuses other than 200 and 404 only hide the
                    // dialog with no message.
                    dialogLogin.hide();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Sentry.captureMessage(e.toString());
                    dialogLogin.hide();
                    // Wraps the JSON failure in Volley's ParseError so NotifyManager builds the
                    // message the same way as for network errors.
                    CustomDialog.alertDialog(LoginActivity.this, "Lỗi đăng nhập", NotifyManager.GetMessageVolleyErrorReponse(new ParseError(e)));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network, timeout and server errors land here after the retry policy has run out.
                dialogLogin.dismiss();
                splashImage.setVisibility(View.GONE);
                final String strMessage = NotifyManager.GetMessageVolleyErrorReponse(error);
                final String strDialogMsg = strMessage + ":" + error.toString() + "LOGIN_REQUEST_URL= " + LOGIN_REQUEST_URL;
                LogManager.LogToast_WriteLog(getApplicationContext(),
                        strMessage,
                        strDialogMsg,
                        Toast.LENGTH_SHORT);
                // Only connectivity failures get the Wi-Fi check; other errors are shown through
                // LogManager alone.
                if (error instanceof NetworkError) {
                    new CheckWifi().checkWiFi(LoginActivity.this, strMessage);
                }
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends the given content type under the accept header along with the app ID.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("accept", headerContentType);
                headers.put("appID", headerAppID);
                return headers;
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes these into the POST body.
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("password", password);
                return params;
            }
        };

        // 15 second first timeout and one retry; Volley grows the timeout by timeout times the
        // multiplier, so the retry waits 30 seconds, up to about 45 seconds before the error
        // listener runs.
        strReq.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));

        Log.d(TAG, "getCar JSONObject" + strReq.getUrl());

        // Uses the app-wide queue from AppController; responses come back on the main thread.
        AppController.getInstance().addToRequestQueue(strReq);


    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Fills the form from the tapped saved account, including its spinner position, without
        // logging in.
        LoginData data = loginAdapter.getItem(position);
        if (data != null) {
            String username = data.username;
            String password = data.password;
            Integer server = data.server;
            etUsername.setText(username);
            etPassword.setText(password);
            spinnerServer.setSelection(server);

            // hide
            listPopupWindowUsername.dismiss();
        }
    }

    /**
     * Gives the username field a clear icon visible only while focused and non-empty, and a popup
     * of saved accounts on click.
     */
    private void removableUsernameET(final EditText etUsername, final ImageView deleteUsername) {

        etUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (etUsername.getText().toString().length() > 0) {
                        deleteUsername.setVisibility(View.VISIBLE);
                    } else {
                        deleteUsername.setVisibility(View.INVISIBLE);
                    }
                } else {
                    deleteUsername.setVisibility(View.INVISIBLE);
                }
            }
        });

        deleteUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etUsername.setText("");
                deleteUsername.setVisibility(View.INVISIBLE);
            }
        });


        etUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the field opens the saved-account popup only when there is at least one
                // saved account.
                if (usernamesList.isEmpty()) {
                    listPopupWindowUsername.dismiss();
                } else {
                    listPopupWindowUsername.show();
                }
            }
        });

        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any typed text closes the popup so it does not cover the field while editing.
                if (charSequence.length() != 0) {
                    deleteUsername.setVisibility(View.VISIBLE);
                    // hide listPopupWindowUsername
                    listPopupWindowUsername.dismiss();
                } else {
                    deleteUsername.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Gives the password field an eye icon, visible only while focused or non-empty, that toggles
     * between masked and plain text.
     */
    private void removablePasswordET(final EditText etPassword, final ImageView showPassword) {
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (etPassword.getText().toString().length() > 0) {
                        showPassword.setVisibility(View.VISIBLE);
                    } else {
                        showPassword.setVisibility(View.INVISIBLE);
                    }
                } else {
                    showPassword.setVisibility(View.INVISIBLE);
                }
            }
        });

        showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag true means masked, so a tap switches to plain text and swaps in the other
                // icon; the next tap restores the password variation.
                if (visiblePassword) {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    // Moves the cursor back to the end after the input type changes.
                    etPassword.setSelection(etPassword.getText().toString().length());
                    showPassword.setImageDrawable(ContextCompat.getDrawable(LoginActivity.this, R.drawable.invisible_eye));
                    visiblePassword = false;
                } else {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etPassword.setSelection(etPassword.getText().toString().length());
                    showPassword.setImageDrawable(ContextCompat.getDrawable(LoginActivity.this, R.drawable.visible_eye));
                    visiblePassword = true;
                }
            }
        });

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the icon while text exists and hides it once cleared; unlike the username
                // watcher, it leaves the popup alone.
                if (charSequence.length() != 0) {
                    showPassword.setVisibility(View.VISIBLE);
                } else {
                    showPassword.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not consumed by a child view reach here and close the keyboard; returning true
        // marks the event handled.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        Objects.requireNonNull(imm).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        return true;
    }

    /**
     * Holds the server chosen by the last SetServer call; empty until one runs.
     */
    public String getSeverSave() {
        return currentServer_save;
    }

    public void SetCurentServerSave(String currentServer_save) {
        this.currentServer_save = currentServer_save;
    }

    /**
     * Fetches the customer-care phone with the user's name and token as headers and stores it in
     * InstanceManager on a 200 status; every outcome, including parse and network errors, calls
     * myCallback exactly once.
     */
    void getCustomerPhoneNumber(String username, String token, final Callback myCallback) {
        StringRequest strReq = new StringRequest(Request.Method.GET,
                APIConfig.GET_CUSTOMER_PHONE_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    System.out.println(response);
                    JSONObject object = new JSONObject(response);
                    int status = object.getInt("status");
                    // Only a 200 reply changes state; the 404 and other branches just signal
                    // completion.
                    if (status == 200) {
                        String phone = object.getString("phone");
                        InstanceManager.getInstance().customerCarePhone = phone;
                        myCallback.onCallback();
                    } else if (status == 404) {
                        myCallback.onCallback();
                    } else {
                        myCallback.onCallback();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    myCallback.onCallback();
                    Sentry.captureMessage(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
                // Network failures still call back so a caller waiting on the callback is not left
                // hanging.
                myCallback.onCallback();
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The GET carries its credentials only as headers; no body or query parameters are
                // added.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("username", username);
                headers.put("token", token);
                return headers;
            }
        };

        // Same timeout and single retry as the login request.
        strReq.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));

        Log.d(TAG, "getCar JSONObject" + strReq.getUrl());

        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Completion signal for getCustomerPhoneNumber; it carries no result, so callers read
     * InstanceManager for the phone.
     */
    public interface Callback {
        void onCallback();
    }


}
