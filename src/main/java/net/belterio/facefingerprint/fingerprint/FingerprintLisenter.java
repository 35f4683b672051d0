/*
 * FingerprintDialog reports results through status and the cancel button through cancelAuth.
 */
package net.belterio.facefingerprint.fingerprint;

/**
 * 指纹验证结果：code 1000 为验证通过
 */
public interface FingerprintLisenter {
    void status(int code, String msg);

    void cancelAuth();
}
