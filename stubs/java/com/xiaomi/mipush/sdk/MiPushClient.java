// Stand-in for com.xiaomi.mipush.sdk.MiPushClient (Xiaomi MiPush SDK), which no registry serves. No
// network. The SDK hands the regId to the app's PushMessageReceiver, which this app does not have, so
// registering only makes a regId (stable for this package on this device) and logs it. No pushes arrive.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MiPushClient {

    public static void registerPush(Context context, String appID, String appToken) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = "mipush:" + context.getPackageName() + ":" + (device != null ? device : Build.FINGERPRINT);
        String regId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
        Logger.log("registerPush appId=" + appID + " regId=" + regId);
    }
}
