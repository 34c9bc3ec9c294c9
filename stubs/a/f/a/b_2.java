/*
 * Stand-in for the support library's activity helper, called by its minified name (a.f.a.b_2);
 * no registry serves that name. It hands on to androidx.core.
 */
package a.f.a;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class b_2 {

    /**
     * Whether the app should explain why it asks for the permission.
     */
    public static boolean a(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * An activity that checks a permission request's code before the request is made.
     */
    public interface c {
        void a(int requestCode);
    }

    /**
     * An activity that receives a permission request's results.
     */
    public interface b_3 {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
