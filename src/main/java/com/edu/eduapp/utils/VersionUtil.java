/*
 * Reads this package's own PackageInfo and returns its version code or version name. It falls back
 * to 0 or an empty string when the lookup fails or the name is unset.
 */
package com.edu.eduapp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 本应用的版本号和版本名。
 */
public class VersionUtil {

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = getInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getInfo(Context context) {
        try {
            // Flag 0 asks for no extra sections; only the basic version fields are read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
