// Stand-in for com.hjq.permissions.XXPermissions (XXPermissions 6.x-9.x), which no registry serves.
// It answers at once from what the app already holds (ContextCompat.checkSelfPermission), in the
// library's order: all held -> hasPermission(all, true); otherwise noPermission(denied, false), then
// hasPermission(granted, false) if some are held. The missing ones are also asked for with
// ActivityCompat.requestPermissions, so a device shows its dialog and a later request finds them held.
package com.hjq.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private static final int REQUEST_CODE = 0x5850;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * The library keeps asking after a plain denial; here every request already asks again.
     */
    public XXPermissions constantRequest() {
        return this;
    }

    public void request(OnPermission call) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED) {
                granted.add(p);
            } else {
                denied.add(p);
            }
        }
        if (denied.isEmpty()) {
            call.hasPermission(granted, true);
            return;
        }
        // The user's answer to this dialog never reaches call; the library reports only after the
        // dialog closes.
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
        call.noPermission(denied, false);
        if (!granted.isEmpty()) {
            call.hasPermission(granted, false);
        }
    }
}
