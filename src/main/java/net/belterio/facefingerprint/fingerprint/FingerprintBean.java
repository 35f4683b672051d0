/*
 * An immutable status and message pair returned by FingerprintUtil.init. Codes 1001 to 1004 give
 * the reason fingerprint cannot be used.
 */
package net.belterio.facefingerprint.fingerprint;

/**
 * 设备指纹能力检测结果：status 1000 表示可以使用指纹
 */
public class FingerprintBean {
    private int status;
    private String msg;

    public FingerprintBean(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
