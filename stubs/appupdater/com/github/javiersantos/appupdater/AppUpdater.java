// Stand-in for the AppUpdater library (an app-store version check, no store here): answers that no update is available.
package com.github.javiersantos.appupdater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;

/** Checks for an update and, only when one is available, shows the dialog set up here. */
public class AppUpdater {
    private final Context context;
    private Display display = Display.DIALOG;
    private UpdateFrom updateFrom = UpdateFrom.GOOGLE_PLAY;
    private boolean cancelable = true;
    private String title;
    private String content;
    private String buttonDismiss;
    private String buttonUpdate;
    private DialogInterface.OnClickListener buttonUpdateClickListener;

    public AppUpdater(Context context) {
        this.context = context;
    }

    public AppUpdater setDisplay(Display display) {
        this.display = display;
        return this;
    }

    public AppUpdater setUpdateFrom(UpdateFrom updateFrom) {
        this.updateFrom = updateFrom;
        return this;
    }

    public AppUpdater setCancelable(Boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AppUpdater setTitleOnUpdateAvailable(String title) {
        this.title = title;
        return this;
    }

    public AppUpdater setContentOnUpdateAvailable(String content) {
        this.content = content;
        return this;
    }

    public AppUpdater setButtonDismiss(String text) {
        buttonDismiss = text;
        return this;
    }

    public AppUpdater setButtonUpdate(String text) {
        buttonUpdate = text;
        return this;
    }

    public AppUpdater setButtonUpdateClickListener(DialogInterface.OnClickListener listener) {
        buttonUpdateClickListener = listener;
        return this;
    }

    /** The stand-in's dialog has no "do not show again" button (the app passes null). */
    public AppUpdater setButtonDoNotShowAgain(String text) {
        return this;
    }

    public void start() {
        new AppUpdaterUtils(context).withListener(new AppUpdaterUtils.UpdateListener() {
            @Override
            public void onSuccess(Update update, Boolean isUpdateAvailable) {
                // Only a dialog is ever shown here; the AppUpdater library also handles its
                // snackbar and notification displays, which this stub ignores, and updateFrom is
                // never read.
                if (isUpdateAvailable && display == Display.DIALOG) {
                    showDialog();
                }
            }

            @Override
            public void onFailed(AppUpdaterError error) {
            }
        }).start();
    }

    private void showDialog() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(cancelable)
                .setPositiveButton(buttonUpdate, buttonUpdateClickListener)
                .setNegativeButton(buttonDismiss, null)
                .show();
    }
}
