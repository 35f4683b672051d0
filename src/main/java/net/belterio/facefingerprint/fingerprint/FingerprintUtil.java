/*
 * Checks the API level, then the hardware, then enrolled fingerprints, with missing permission
 * caught along the way. It returns the first failure as a FingerprintBean code from 1001 to 1004,
 * or 1000 when every check passes. getManager is also used by FingerprintDialog.
 */
package net.belterio.facefingerprint.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

/**
 * 通过系统 FingerprintManager 检查设备能否使用指纹
 */
public class FingerprintUtil {

    public static FingerprintBean init(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new FingerprintBean(1001, "系统版本过低，不支持指纹识别");
        }
        FingerprintManager manager = getManager(context);
        try {
            // A device without fingerprint hardware reports 1002 before enrolment is checked.
            if (manager == null || !manager.isHardwareDetected()) {
                return new FingerprintBean(1002, "设备不支持指纹识别");
            }
            if (!manager.hasEnrolledFingerprints()) {
                return new FingerprintBean(1003, "请先在系统设置中录入指纹");
            }
        } catch (SecurityException e) {
            return new FingerprintBean(1004, "没有使用指纹的权限");
        }
        return new FingerprintBean(1000, "设备支持指纹识别");
    }

    static FingerprintManager getManager(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        // The manager is taken from the application context, so it does not keep a reference to an
        // activity.
        return (FingerprintManager) context.getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
    }
}
