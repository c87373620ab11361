/*
 * Gives code on any thread one way to hand work to the main looper.
 */
package com.talvovex.teemo.common;

import android.os.Handler;
import android.os.Looper;

public class Director {
    /** Runs the runnable on the UI thread, the app's only update thread */
    public static void postRunOnUpdateThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
