/*
 * Generic response envelope: status and msg describe the outcome, and result carries the typed
 * payload T; all three are read-only.
 */
package net.belterio.facefingerprint.httpnetwork.bean;

/**
 * SDK 服务端统一返回：status 1000 表示成功
 */
public class Result<T> {
    private int status;
    private String msg;
    private T result;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
