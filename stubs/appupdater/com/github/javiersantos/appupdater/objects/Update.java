// Stand-in for the AppUpdater library (an app-store version check, no store here): answers that no update is available.
package com.github.javiersantos.appupdater.objects;

import java.net.URL;

/** The newest version the store offers, its notes and where to get it. */
public class Update {
    private final String latestVersion;
    private final String releaseNotes;
    private final URL urlToDownload;

    public Update(String latestVersion, String releaseNotes, URL urlToDownload) {
        this.latestVersion = latestVersion;
        this.releaseNotes = releaseNotes;
        this.urlToDownload = urlToDownload;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getReleaseNotes() {
        return releaseNotes;
    }

    public URL getUrlToDownload() {
        return urlToDownload;
    }
}
