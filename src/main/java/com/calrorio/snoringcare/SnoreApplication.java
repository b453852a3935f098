/*
 * Application subclass whose onCreate only runs the platform default.
 */
package com.calrorio.snoringcare;

import android.app.Application;

public class SnoreApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
