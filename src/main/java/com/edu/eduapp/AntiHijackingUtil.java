/*
 * Answers three checks a caller makes after the app leaves the screen: whether the foreground
 * belongs to this app or a system app, whether it is a launcher, and whether the keyguard is
 * showing. The first two share getForegroundPackage, which scans running processes for one at
 * foreground importance. isHome then matches that package against every activity that resolves the
 * home intent. Every call queries the system again, and nothing is cached between calls.
 */
package com.edu.eduapp;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 防界面劫持检查：应用切到后台时判断是不是用户自己的操作（回到桌面、锁屏、切到系统应用），
 * 不是的话由调用方提示用户。这些方法会在子线程里调用。
 */
public class AntiHijackingUtil {

    /**
     * 当前前台是不是本应用或系统应用。
     */
    public static boolean isOwnOrSystemAppInFront(Context context) {
        String foreground = getForegroundPackage(context);
        // When no foreground package is found, the result counts as neither own nor system, so the
        // caller treats the switch as unexplained.
        if (foreground == null) {
            return false;
        }
        if (foreground.equals(context.getPackageName())) {
            return true;
        }
        try {
            // If the package is gone by the time of this lookup, NameNotFoundException is thrown
            // and the package is treated as not a system app.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(foreground, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 当前前台是不是桌面。
     */
    public static boolean isHome(Context context) {
        String foreground = getForegroundPackage(context);
        // getHomes is queried on each call, so a launcher that is installed or switched at runtime
        // is picked up.
        return foreground != null && getHomes(context).contains(foreground);
    }

    /**
     * 当前是不是锁屏（熄屏后进入锁屏界面）。
     */
    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    private static List<String> getHomes(Context context) {
        List<String> names = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category. Several
        // launchers give several package names, and a package with more than one home activity
        // appears more than once.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }

    /**
     * 取前台进程的包名；系统只让应用看到自己的进程，所以本应用不在前台时通常得到 null。
     */
    private static String getForegroundPackage(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.pkgList != null && process.pkgList.length > 0) {
                // The first foreground process in the list wins, and only the first entry of its
                // pkgList is used, even when several packages share that process.
                return process.pkgList[0];
            }
        }
        return null;
    }
}
