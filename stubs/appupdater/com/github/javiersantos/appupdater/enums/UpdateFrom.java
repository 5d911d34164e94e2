// Stand-in for the AppUpdater library (an app-store version check, no store here): answers that no update is available.
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom {
    GOOGLE_PLAY
}
