/*
 * An unchecked exception that carries an int errorCode alongside its message, read back with
 * getErrorCode.
 */
package net.belterio.facefingerprint.httpnetwork;

/**
 * 带错误码的 SDK 异常（非受检），由 InterfaceData 捕获后交给回调。
 */
public class CustomException extends RuntimeException {
    private final int errorCode;

    public CustomException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
