/*
 * Stand-in for the support library's context helper, called by its minified name (a.f.b.a_2);
 * no registry serves that name. It hands on to androidx.core.
 */
package a.f.b;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class a_2 {

    /**
     * The permission's state: PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
