/*
 * Copies the value stored under the "at" key in the default shared preferences into
 * MainActivity.savedAccessToken, or an empty string when none is stored.
 */
package com.talvovex.artemistest;

import android.preference.PreferenceManager;

class LoadPrefsRunnable implements Runnable {
    final MainActivity activity;
    
    LoadPrefsRunnable(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.savedAccessToken = PreferenceManager
                .getDefaultSharedPreferences(activity).getString("at", "");
    }
}
