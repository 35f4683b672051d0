// Stand-in for com.meizu.cloud.pushsdk.PushManager (Meizu push SDK), which no registry serves. No
// network. The SDK hands the pushId to the app's MzPushMessageReceiver, which this app does not have,
// so registering only logs. No pushes arrive.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.util.Log;

public class PushManager {

    public static void register(Context context, String appId, String appKey) {
        Log.d("MeizuPush", "register " + context.getPackageName() + " appId=" + appId);
    }
}
