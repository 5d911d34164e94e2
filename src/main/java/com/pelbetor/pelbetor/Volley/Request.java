/*
 * Sends the car-list GET used by the car list tabs through the shared AppController queue and
 * hands the units array to an InterfaceCarlist callback. The class takes Volley's name Request, so
 * Volley's own Request is written fully qualified. Errors follow the same path as
 * Functions.getSingleCar: a message is toasted and logged, and a network error goes to CheckWifi.
 */
package com.pelbetor.pelbetor.Volley;

import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelbetor.pelbetor.Module.LogManager.LogManager;
import com.pelbetor.pelbetor.Module.LogManager.NotifyManager;
import com.pelbetor.pelbetor.Source.interfaces.InterfaceCarlist;
import com.pelbetor.pelbetor.Volley.app.AppController;
import com.pelbetor.pelbetor.Volley.utils.CheckWifi;

import io.sentry.Sentry;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared requests of the car list tabs.
 */
public class Request {
    private static final String TAG = "Request";

    // Loads all of the user's cars (devid "-1") and hands the "units" array to the callback.
    public static void getCarList(final FragmentActivity activity, final String username, final String token,
                                  final String url, final InterfaceCarlist interfaceCarlist) {
        // Volley delivers both listeners on the main thread, so the callback may update views
        // directly.
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.getInt("status");
                    // Only status 200 reaches the callback. Any other status is just logged, so
                    // the caller is never told.
                    if (status == 200) {
                        interfaceCarlist.onSuccessResponse(jObj.getJSONArray("units"));
                    } else {
                        Log.d(TAG, "getCarList: status " + status);
                    }
                } catch (JSONException e) {
                    // A malformed body or a missing status or units field is reported to Sentry,
                    // and the callback is not called.
                    e.printStackTrace();
                    Sentry.captureMessage(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorContent = NotifyManager.GetMessageVolleyErrorReponse(error);
                LogManager.LogToast_WriteLog(activity.getApplicationContext(), errorContent,
                        errorContent + ":" + error.toString() + "TRACKING_URL= " + url, Toast.LENGTH_SHORT);
                if (error instanceof NetworkError) {
                    new CheckWifi().checkWiFi(activity, errorContent);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("username", username);
                headers.put("token", token);
                headers.put("devid", "-1");
                return headers;
            }
        };
        // The tag lets a screen drop a pending list load by passing the same string to
        // AppController.cancelPendingRequests.
        AppController.getInstance().addToRequestQueue(strReq, "cancel_tracking_request");
    }
}
