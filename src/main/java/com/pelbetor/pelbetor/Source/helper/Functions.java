/*
 * Holds static helpers with no state of their own, apart from the APIConfig addresses that
 * setServerData writes for the request code to read. Text helpers turn server timestamps,
 * durations and numbers into display text and give back the input unchanged when it cannot be
 * parsed. Map helpers reverse-geocode a point, decode an encoded route into LatLng points and draw
 * a numbered stop marker as a bitmap. getSingleCar sends a Volley GET through the shared
 * AppController queue and, on a 200 answer, hands the matching car's object to a GetSingleCar
 * callback.
 */
package com.pelbetor.pelbetor.Source.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.model.LatLng;
import com.pelbetor.pelbetor.Module.LogManager.LogManager;
import com.pelbetor.pelbetor.Module.LogManager.NotifyManager;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.Source.app.APIConfig;
import com.pelbetor.pelbetor.Source.interfaces.GetSingleCar;
import com.pelbetor.pelbetor.Volley.app.AppController;
import com.pelbetor.pelbetor.Volley.utils.CheckWifi;

import io.sentry.Sentry;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers shared by the screens: server addresses, text formats, car status labels,
 * map helpers and the single-car request.
 */
public class Functions {
    private static final String TAG = "Functions";

    // Sets every APIConfig address from an entry of R.array.server_list (a base URL).
    public static void setServerData(String server) {
        // A null server returns early and leaves whatever addresses were set before, which are
        // null if none were.
        if (server == null) {
            return;
        }
        String base = server;
        // Trailing slashes are stripped so each path below joins with exactly one slash, whether
        // or not the list entry ends with some.
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        APIConfig.LOGIN_REQUEST_URL = base + "/api/login";
        APIConfig.GET_CUSTOMER_PHONE_URL = base + "/api/customer-phone";
        APIConfig.TRACKING_URL = base + "/api/tracking";
        APIConfig.PLAYBACKS_URL = base + "/api/playbacks";
        APIConfig.CAMERA_URL = base + "/api/camera";
        APIConfig.REPORT_PHOTO_URL = base + "/api/report/photo";
        APIConfig.FUEL_CHART_URL = base + "/api/report/fuel-chart";
        APIConfig.FUEL_CHANGES_URL = base + "/api/report/fuel-changes";
        APIConfig.TEMP_CHART_URL = base + "/api/report/temp-chart";
        APIConfig.REPORT_GENERAL_URL = base + "/api/report/general";
        APIConfig.FEEDBACK_URL = base + "/api/feedback";
        APIConfig.CHANGE_PASSWORD_URL = base + "/api/change-password";
        APIConfig.TOLL_STATIONS_URL = base + "/api/toll-stations";
    }

    // No DSN is configured, so Sentry stays disabled and sends nothing.
    public static void InitialSentry(final Context context) {
        Sentry.init(options -> {
            options.setDsn("");
            options.setRelease(context.getPackageName());
        });
    }

    // "yyyy-MM-dd HH:mm:ss" -> "dd-MM-yyyy HH:mm:ss"; a bare date gives "dd-MM-yyyy".
    public static String convertUpdateTime(String time) {
        try {
            // A bare date has no time part, so this parse throws and the date-only pattern below
            // takes over. Text after the seconds is ignored, because parse reads only a prefix.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
            return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(date);
        } catch (ParseException e) {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(time);
                return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(date);
            } catch (ParseException e2) {
                // Anything neither pattern can read is shown as it came.
                return time;
            }
        }
    }

    // Seconds as text -> e.g. "2 giờ 5 phút"; text that is not a number is returned as it is.
    public static String convertFromSecondsToHours(String seconds) {
        try {
            // The text is read as a double and cast, so fractions are dropped: "90.7" gives 90
            // seconds, shown as "1 phút". A null argument is caught and null is returned.
            return durationText((long) Double.parseDouble(seconds));
        } catch (NumberFormatException | NullPointerException e) {
            return seconds;
        }
    }

    public static String convertFromMillisecondsToHours(long milliseconds) {
        // Integer division truncates, so 59999 ms becomes 59 s and is shown as "0 phút".
        return durationText(milliseconds / 1000);
    }

    private static String durationText(long totalSeconds) {
        // Trace for 7500 s: 7500 / 3600 gives 2 hours, the remainder 300 gives 5 minutes. Leftover
        // seconds are dropped, and the hours part is left out under one hour.
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        if (hours > 0) {
            return hours + " giờ " + minutes + " phút";
        }
        return minutes + " phút";
    }

    // Rounds half up to the given places, e.g. (2, "12.345") -> "12.35"; non-numbers are kept.
    public static String roundedFloatToDecimalPlaces(int places, String number) {
        try {
            // BigDecimal reads the decimal text exactly, so no binary rounding error can shift a
            // half, and toPlainString avoids exponent notation. For example (0, "2.5") gives "3".
            // Surrounding spaces are trimmed first.
            return new BigDecimal(number.trim()).setScale(places, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException | NullPointerException e) {
            return number;
        }
    }

    // "yyyy-MM-dd HH:mm:ss" -> "HH:mm", or "dd-MM-yyyy HH:mm" when withDate.
    public static String returnFuelChartTime(Context context, String time, boolean withDate) {
        try {
            // Only the prefix up to the minutes is parsed; parse ignores the trailing ":ss", so a
            // full timestamp still matches.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(time);
            String pattern = withDate ? "dd-MM-yyyy HH:mm" : "HH:mm";
            return new SimpleDateFormat(pattern, Locale.US).format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * Uses the default time zone and locale.
     */
    public static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static void activeButton(ImageView imageView) {
        // Enabled, clickable and fully opaque; inactiveButton reverses all three and dims the
        // image to 30%.
        imageView.setEnabled(true);
        imageView.setClickable(true);
        imageView.setAlpha(1f);
    }

    public static void inactiveButton(ImageView imageView) {
        imageView.setEnabled(false);
        imageView.setClickable(false);
        imageView.setAlpha(0.3f);
    }

    // Reverse geocoding; "" when no address is found.
    public static String getCompleteAddressString(double latitude, double longitude, Context context) {
        String result = "";
        try {
            // Only the first match is asked for. An IOException (geocoder service or network
            // unavailable) or an IllegalArgumentException (coordinates out of range) is logged,
            // and the empty result is returned.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                StringBuilder builder = new StringBuilder();
                // getMaxAddressLineIndex is -1 when the address has no lines, so the loop is
                // skipped and the result stays empty; otherwise the lines are joined with ", ".
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    if (i > 0) {
                        builder.append(", ");
                    }
                    builder.append(address.getAddressLine(i));
                }
                result = builder.toString();
            }
        } catch (IOException | IllegalArgumentException e) {
            Log.d(TAG, "getCompleteAddressString: " + e.getMessage());
        }
        return result;
    }

    // Decodes an encoded polyline (precision 1e5).
    public static List<LatLng> decodePolyline(String encoded) {
        List<LatLng> points = new ArrayList<LatLng>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        // Each point is two signed values, latitude then longitude. Each is a delta from the
        // previous point, and the running lat and lng sums turn the deltas into absolute
        // positions.
        while (index < encoded.length()) {
            int[] coordinate = new int[2];
            for (int k = 0; k < 2; k++) {
                int shift = 0;
                int value = 0;
                int b;
                do {
                    // Each character minus 63 carries 5 data bits, least significant first; bit
                    // 0x20 set means another chunk follows.
                    b = encoded.charAt(index++) - 63;
                    value |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Zigzag sign: an odd value is negative, so 3 becomes ~1 = -2, and 4 becomes 2.
                coordinate[k] = (value & 1) != 0 ? ~(value >> 1) : (value >> 1);
            }
            lat += coordinate[0];
            lng += coordinate[1];
            // The sums are in units of 1e-5 degree, so 3712345 becomes 37.12345.
            points.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return points;
    }

    // Draws the numbered stop marker into a bitmap.
    public static Bitmap getMarkerBitmapFromView(Context context, int number) {
        // Inflated with no parent because the view is only drawn, never attached.
        View view = LayoutInflater.from(context).inflate(R.layout.marker_stop_number, null);
        TextView tvStopNumber = view.findViewById(R.id.tvStopNumber);
        tvStopNumber.setText(String.valueOf(number));
        // UNSPECIFIED lets the view take its natural size. layout must run before draw so the
        // children have positions, and the bitmap is sized to the measured width and height.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * An unknown status code is shown as it came.
     */
    public static String returnCarStatus(String status) {
        switch (status) {
            case "run":
                return "Đang chạy";
            case "stop":
                return "Đang dừng";
            case "expired":
                return "Hết hạn dịch vụ";
            case "lost_gps":
                return "Mất GPS";
            case "lost_gprs":
                return "Mất tín hiệu";
            default:
                return status;
        }
    }

    // A colour resource id, as the car list colours each status.
    public static Integer returnCarStatusColor(String status) {
        // Returns a boxed resource id; lost_gprs has no case of its own and, like any status not
        // listed, gets colorBlack.
        switch (status) {
            case "run":
                return R.color.colorCarRun;
            case "stop":
                return R.color.colorCarStop;
            case "expired":
                return R.color.colorBlue;
            case "lost_gps":
                return R.color.colorCarLostgps;
            default:
                return R.color.colorBlack;
        }
    }

    // Loads one car (devid) from the tracking address and hands its object to the callback.
    public static void getSingleCar(final AppCompatActivity activity, final String username, final String token,
                                    final String devid, final String url, final GetSingleCar getSingleCar) {
        // Volley calls both listeners on the main thread, so the callback, toast and dialogs can
        // touch views.
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.getInt("status");
                    // On 200 the units array is scanned for the first entry whose devid equals the
                    // one asked for. Only that entry reaches onSuccess, and the return skips the
                    // toast below.
                    if (status == 200) {
                        JSONArray units = jObj.getJSONArray("units");
                        for (int i = 0; i < units.length(); i++) {
                            JSONObject car = units.getJSONObject(i);
                            if (devid.equals(car.getString("devid"))) {
                                getSingleCar.onSuccess(car);
                                return;
                            }
                        }
                        // Reached when no unit matches, including when the array is empty.
                        Toast.makeText(activity, "Không có dữ liệu", Toast.LENGTH_SHORT).show();
                    } else if (status == 404) {
                        CustomDialog.alertDialog(activity, "Lỗi", "Không tìm thấy token");
                    }
                } catch (JSONException e) {
                    // A malformed body, or a missing status, units or devid field, is reported to
                    // Sentry, and the callback is not called.
                    e.printStackTrace();
                    Sentry.captureMessage(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is turned into a message, then toasted and logged together with the
                // url. A network error also goes to CheckWifi, which shows its settings dialog
                // only when the device has no connection.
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
                headers.put("devid", devid);
                return headers;
            }
        };
        // Queued under AppController.TAG, so cancelPendingRequests with that tag also drops this
        // request.
        AppController.getInstance().addToRequestQueue(strReq);
    }
}
