// Stand-in for cn.jpush.android.api.JPushInterface (JPush SDK), which no registry serves. No network:
// init() makes a registration id that is stable for this package on this device and, like the SDK,
// broadcasts it to the app as cn.jpush.android.intent.REGISTRATION. No pushes ever arrive.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

    private static boolean debug;
    private static String registrationId = "";

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        if (!registrationId.isEmpty()) {
            return;
        }
        registrationId = stableId(context);
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
        context.sendBroadcast(intent);
        if (debug) {
            Log.d("JPush", "registrationId " + registrationId);
        }
    }

    /**
     * "" until init() has run, as with the SDK before registration.
     */
    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    private static String stableId(Context context) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = "jpush:" + context.getPackageName() + ":" + (device != null ? device : Build.FINGERPRINT);
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 19);
    }
}
