/*
 * Sets up the app's dialogs so screens share one behaviour: a loading dialog the user cannot
 * dismiss, and message alerts with a single positive button.
 */
package com.pelbetor.pelbetor.Source.helper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's loading and message dialogs.
 */
public class CustomDialog {

    // Prepares a loading dialog; the caller shows and hides it.
    public static void loadingDialog(ProgressDialog dialog, String message) {
        dialog.setMessage(message);
        // Neither back nor a touch outside closes it, so the caller must dismiss it once its work
        // ends.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public static void alertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Đồng ý", null)
                .show();
    }

    public static void alertDialogMsg(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("Đồng ý", null)
                .show();
    }
}
