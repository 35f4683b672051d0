/*
 * Read-only response payload: the single faceToken has no setter and is only read through
 * getFaceToken.
 */
package net.belterio.facefingerprint.httpnetwork.bean;

/**
 * 活体检测结果：faceToken 用于绑定人脸
 */
public class BiopsyUserBean {
    private String faceToken;

    public String getFaceToken() {
        return faceToken;
    }
}
