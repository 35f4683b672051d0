// Stand-in for com.vivo.push.PushClient (vivo push SDK), which no registry serves. No network:
// turnOnPush succeeds (state 0, reported on the main thread) and from then on getRegId() gives an id
// that is stable for this package on this device. No pushes ever arrive.
package com.vivo.push;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushClient {

    private static PushClient instance;

    private final Context context;
    private boolean initialized;
    private String regId;

    private PushClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public void initialize() {
        initialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        int state;
        if (initialized) {
            String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String seed = "vivo:" + context.getPackageName() + ":" + (device != null ? device : Build.FINGERPRINT);
            regId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            state = 0;
        } else {
            state = 1;
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onStateChanged(state));
        }
    }

    /**
     * null until push has been turned on.
     */
    public String getRegId() {
        return regId;
    }

    /**
     * No alias is ever bound here.
     */
    public String getAlias() {
        return null;
    }
}
