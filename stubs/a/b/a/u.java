/*
 * Stand-in for a minified screen helper (a.b.a.u) that the app calls; no registry serves it.
 * It reads the framework's display metrics.
 */
package a.b.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

public class u {

    /**
     * Screen width in pixels.
     */
    public static int c(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Screen height in pixels.
     */
    public static int b(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static float a(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Makes a shown dialog as wide as the screen.
     */
    public static void a(Activity activity, Dialog dialog) {
        a(activity, dialog, 0);
    }

    /**
     * Makes a shown dialog as wide as the screen less the margin, in pixels.
     */
    public static void a(Activity activity, Dialog dialog, int margin) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(c(activity) - margin, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
