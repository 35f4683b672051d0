// Stand-in for com.huawei.agconnect.config.AGConnectServicesConfig (Huawei AppGallery Connect core),
// which no registry serves: reads "a/b" paths from the app's assets/agconnect-services.json, as the
// SDK does; null when the file or the value is missing.
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AGConnectServicesConfig {

    private final JSONObject json;

    private AGConnectServicesConfig(JSONObject json) {
        this.json = json;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        JSONObject json = null;
        try (InputStream in = context.getAssets().open("agconnect-services.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            json = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            json = null;
        }
        return new AGConnectServicesConfig(json);
    }

    public String getString(String path) {
        Object node = json;
        for (String key : path.split("/")) {
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).opt(key);
        }
        return node == null ? null : String.valueOf(node);
    }
}
