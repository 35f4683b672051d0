// Stand-in for com.huawei.hms.aaid.HmsInstanceId (Huawei HMS push), which no registry serves. No
// network: getToken gives a token that is stable for this package, app id and device. No pushes ever
// arrive.
package com.huawei.hms.aaid;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HmsInstanceId {

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /**
     * @throws ApiException (907135000, as the SDK for a bad argument) when appId or scope is empty
     */
    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(scope)) {
            throw new ApiException(907135000, "appId or scope is empty");
        }
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = "hms:" + context.getPackageName() + ":" + appId + ":" + (device != null ? device : Build.FINGERPRINT);
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
