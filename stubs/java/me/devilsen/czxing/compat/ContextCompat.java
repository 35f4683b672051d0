// Stand-in for me.devilsen.czxing.compat.ContextCompat (czxing), which no registry serves: hands on
// to androidx.core.content.ContextCompat.
package me.devilsen.czxing.compat;

import android.content.Context;

public final class ContextCompat {

    private ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission);
    }
}
