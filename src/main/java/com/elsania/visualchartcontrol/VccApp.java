/*
 * Static access to the Application and to a Handler for posting work. init must run before getApp,
 * getColorRes or getDrawableRes; until then INSTANCE is null and those calls fail.
 */
package com.elsania.visualchartcontrol;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.Handler;

public class VccApp {
    public static Application INSTANCE;
    public static final Handler sHandler;

    static {
        // Handler() binds to the Looper of the thread that first initializes VccApp, and runUi
        // posts to that thread.
        sHandler = new Handler();
    }

    public static Application getApp() {
        return INSTANCE;
    }

    public static int getColorRes(int res) {
        return INSTANCE.getResources().getColor(res);
    }

    public static Drawable getDrawableRes(int res) {
        return INSTANCE.getResources().getDrawable(res);
    }

    public static void init(Application app) {
        INSTANCE = app;
    }

    public static void runUi(Runnable action) {
        sHandler.post(action);
    }
}
