/*
 * Holds the gem count and two flags in static fields. load reads them once from the private
 * "config" preferences, and save writes all three back together. Setters change only memory, so a
 * caller must call save to keep a change.
 */
package com.talvovex.teemo.common;

import android.content.Context;
import android.content.SharedPreferences;

/** The player's settings, kept in the app's SharedPreferences */
public class Config {
    private static SharedPreferences prefs;
    private static int gem;
    /**
     * True before load runs, so ads show until the settings are read.
     */
    private static boolean adsEnable = true;
    private static boolean lockToBuy;

    public static void load(Context context) {
        prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        gem = prefs.getInt("gem", 0);
        adsEnable = prefs.getBoolean("adsEnable", true);
        lockToBuy = prefs.getBoolean("lockToBuy", false);
    }

    public static void save() {
        prefs.edit().putInt("gem", gem).putBoolean("adsEnable", adsEnable)
                .putBoolean("lockToBuy", lockToBuy).apply();
    }

    public static int getGem() {
        return gem;
    }

    public static void setGem(int gem) {
        Config.gem = gem;
    }

    public static boolean isAdsEnable() {
        return adsEnable;
    }

    public static void setAdsEnable(boolean adsEnable) {
        Config.adsEnable = adsEnable;
    }

    public static void setLockToBuy(boolean lockToBuy) {
        Config.lockToBuy = lockToBuy;
    }
}
