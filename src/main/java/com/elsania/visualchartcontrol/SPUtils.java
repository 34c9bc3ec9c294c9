package com.elsania.visualchartcontrol;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences (connect mode, device IP and type), reached through VccApp.getApp().
 */
public class SPUtils {
    private static volatile SPUtils INSTANCE = null;

    public static SPUtils getInstance() {
        if (INSTANCE == null) {
            synchronized (SPUtils.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SPUtils();
                }
            }
        }
        return INSTANCE;
    }

    private SharedPreferences getSp() {
        return VccApp.getApp().getSharedPreferences("vcc_app", Context.MODE_PRIVATE);
    }

    /**
     * Empty when unset.
     */
    public String getString(String key) {
        return getSp().getString(key, "");
    }

    /**
     * False when unset.
     */
    public boolean getBoolean(String key) {
        return getSp().getBoolean(key, false);
    }

    public void put(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }
}
