// Stand-in for com.heytap.msp.push.HeytapPushManager (OPPO/Heytap push SDK), which no registry serves.
// No network: register() answers onRegister(0, id) on the main thread, the id being stable for this
// package on this device. No pushes ever arrive.
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HeytapPushManager {

    private static boolean initialized;

    public static void init(Context context, boolean needLog) {
        initialized = true;
    }

    /**
     * appKey and appSecret are ignored here; the SDK sends them to its push server.
     */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = "heytap:" + context.getPackageName() + ":" + (device != null ? device : Build.FINGERPRINT);
        String id = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
        if (callback != null) {
            final int code = initialized ? 0 : -1;
            new Handler(Looper.getMainLooper()).post(() -> callback.onRegister(code, code == 0 ? id : null));
        }
    }
}
