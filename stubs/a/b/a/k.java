/*
 * Stand-in for the support library's alert dialog, which the app calls by its minified name
 * (a.b.a.k); no registry serves it. It hands on to the framework's AlertDialog.
 */
package a.b.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class k extends AlertDialog {

    public k(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * What the builder collects: f title, h message, i and k the positive button's text and
     * listener, l and n the negative button's, r cancelable.
     */
    public static class a_3 {
        public CharSequence f;
        public CharSequence h;
        public CharSequence i;
        public DialogInterface.OnClickListener k;
        public CharSequence l;
        public DialogInterface.OnClickListener n;
        public boolean r = true;
        public View view;
    }

    /**
     * The builder.
     */
    public static class a_2 {
        public final a_3 a_4 = new a_3();
        private final Context context;
        private final int themeResId;

        public a_2(Context context) {
            this(context, 0);
        }

        public a_2(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        /**
         * Sets the content view.
         */
        public a_2 a(View view) {
            a_4.view = view;
            return this;
        }

        /**
         * Creates the dialog from what was set.
         */
        public k a() {
            k dialog = new k(context, themeResId);
            if (a_4.f != null) dialog.setTitle(a_4.f);
            if (a_4.h != null) dialog.setMessage(a_4.h);
            if (a_4.i != null) dialog.setButton(BUTTON_POSITIVE, a_4.i, a_4.k);
            if (a_4.l != null) dialog.setButton(BUTTON_NEGATIVE, a_4.l, a_4.n);
            if (a_4.view != null) dialog.setView(a_4.view);
            dialog.setCancelable(a_4.r);
            return dialog;
        }
    }
}
