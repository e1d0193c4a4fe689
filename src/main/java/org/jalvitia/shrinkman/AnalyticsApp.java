/*
 * Clears media work files when the process starts, swallowing any exception so the cleanup cannot
 * stop startup.
 */
package org.jalvitia.shrinkman;

import android.app.Application;

import app.media.MediaFiles;

public class AnalyticsApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            MediaFiles.clearWorkFiles(this);
        } catch (Exception e) {
            // ignored
        }
    }
}
