// Stand-in for com.xiaojigou.luo.xjgarsdk.XJGArSdkApi (XJG AR camera-filter SDK, native), which no
// registry serves: it only remembers the filter chosen; there is no renderer behind it.
package com.xiaojigou.luo.xjgarsdk;

public final class XJGArSdkApi {

    private static String currentFilter = "";

    private XJGArSdkApi() {
    }

    public static boolean XJGARSDKChangeFilter(String filterName) {
        currentFilter = filterName == null ? "" : filterName;
        return true;
    }
}
