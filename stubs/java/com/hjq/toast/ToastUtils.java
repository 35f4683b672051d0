// Stand-in for com.hjq.toast.ToastUtils (hjq Toast), which no registry serves: shows an
// android.widget.Toast, posted to the main looper so it may be called from any thread.
package com.hjq.toast;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Application application;

    private ToastUtils() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void show(CharSequence text) {
        Context ctx = context();
        if (ctx == null || text == null) {
            return;
        }
        MAIN.post(() -> Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show());
    }

    public static void show(int id) {
        Context ctx = context();
        if (ctx == null) {
            return;
        }
        show(ctx.getText(id));
    }

    /**
     * Without init(), the running application is looked up from the framework.
     */
    private static Context context() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                return null;
            }
        }
        return application;
    }
}
