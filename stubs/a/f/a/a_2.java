/*
 * Stand-in for the support library's minified runnable (a.f.a.a_2) that answers a permission
 * request where the framework can't ask: it reports each permission's current state to the
 * activity's result callback.
 */
package a.f.a;

import android.app.Activity;
import android.content.pm.PackageManager;

public class a_2 implements Runnable {
    public final String[] permissions;
    public final Activity activity;
    public final int requestCode;

    public a_2(String[] permissions, Activity activity, int requestCode) {
        this.permissions = permissions;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        PackageManager packageManager = activity.getPackageManager();
        String packageName = activity.getPackageName();
        int[] grantResults = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
        }
        ((b_2.b_3) activity).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
