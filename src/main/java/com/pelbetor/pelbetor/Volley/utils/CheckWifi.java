/*
 * Shows a dialog offering the Wi-Fi settings screen after a request fails, but only when the
 * device has no connected active network. isConnected is also used by Http before its GET.
 */
package com.pelbetor.pelbetor.Volley.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Tells the user when the network is off and offers the Wi-Fi settings screen.
 */
public class CheckWifi {

    public CheckWifi() {
    }

    public void checkWiFi(final Context context, String message) {
        // With a connection there is nothing to offer, and no dialog appears.
        if (isConnected(context)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("Không có kết nối mạng")
                .setMessage(message)
                .setPositiveButton("Cài đặt", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                })
                .setNegativeButton("Đóng", null)
                .show();
    }

    static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as not connected.
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
