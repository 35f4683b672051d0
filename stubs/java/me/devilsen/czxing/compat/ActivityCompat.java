// Stand-in for me.devilsen.czxing.compat.ActivityCompat (czxing), which no registry serves: hands on
// to androidx.core.app.ActivityCompat.
package me.devilsen.czxing.compat;

import android.app.Activity;

public final class ActivityCompat {

    private ActivityCompat() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        androidx.core.app.ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
