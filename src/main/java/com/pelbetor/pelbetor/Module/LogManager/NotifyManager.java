/*
 * Turns a Volley request error into a user-facing message by testing its concrete subclass in a
 * fixed order and falling back to a generic message when none matches.
 */
package com.pelbetor.pelbetor.Module.LogManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class NotifyManager {
    /**
     * For every input this gives the same message as the single-argument overload below.
     */
    public static String GetMessageVolleyErrorReponse(VolleyError error, boolean title_tag) {
        // Returned for null, since instanceof is false for null, and for any VolleyError subtype
        // not listed below.
        String message = "Lỗi chưa xác định!";
        if (error instanceof NetworkError) {
            // NoConnectionError, which Volley defines as a subclass of NetworkError, also lands
            // here.
            message = "Không thể kết nối mạng... Vui lòng thử lại !";
        } else if (error instanceof ServerError) {
            message = "Không thể kết nối server... Vui lòng thử lại!";
        } else if (error instanceof AuthFailureError) {
            message = "Không thể kết nối... Vui lòng thử lại !";
        } else if (error instanceof ParseError) {
            message = "Lỗi phân tích JSON... Vui lòng thử lại !";
        } else if (error instanceof TimeoutError) {
            message = "Hết thời gian... Vui lòng thử lại !";
        }

        return message;
    }

    /**
     * Same subclass checks and messages as the two-argument overload, in the same order.
     */
    public static String GetMessageVolleyErrorReponse(VolleyError error) {
        String message = "Lỗi chưa xác định!";
        if (error instanceof NetworkError) {
            message = "Không thể kết nối mạng... Vui lòng thử lại !";
        } else if (error instanceof ServerError) {
            message = "Không thể kết nối server... Vui lòng thử lại!";
        } else if (error instanceof AuthFailureError) {
            message = "Không thể kết nối... Vui lòng thử lại !";
        } else if (error instanceof ParseError) {
            message = "Lỗi phân tích JSON... Vui lòng thử lại !";
        } else if (error instanceof TimeoutError) {
            message = "Hết thời gian... Vui lòng thử lại !";
        }

        return message;
    }
}
