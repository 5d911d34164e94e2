// Stand-in for the AppUpdater library (an app-store version check, no store here): answers that no update is available.
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.objects.Update;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Checks the store for a newer version. There is no store here, so the newest version is the
 * installed one: onSuccess(update with the installed version, false), on the main looper.
 */
public class AppUpdaterUtils {
    public interface UpdateListener {
        void onSuccess(Update update, Boolean isUpdateAvailable);

        void onFailed(AppUpdaterError error);
    }

    private final Context context;
    private UpdateListener listener;

    public AppUpdaterUtils(Context context) {
        this.context = context;
    }

    public AppUpdaterUtils withListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                String packageName = context.getPackageName();
                try {
                    String installed = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
                    URL url = new URL("https://play.google.com/store/apps/details?id=" + packageName);
                    listener.onSuccess(new Update(installed, "", url), false);
                } catch (PackageManager.NameNotFoundException | MalformedURLException e) {
                    listener.onFailed(AppUpdaterError.PLAY_STORE_NOT_FOUND);
                }
            }
        });
    }
}
