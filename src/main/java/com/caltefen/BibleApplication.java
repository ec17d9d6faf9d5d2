/*
 * Runs once per process before any activity or receiver, so every screen finds the shared
 * preferences instance ready.
 */
package com.caltefen;

import android.app.Application;

import com.example.util.BiblePreferences;

public class BibleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // restore() needs the context, so the preferences are set up before any screen starts.
        BiblePreferences.getInstance().init(this);
    }
}
