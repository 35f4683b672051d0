/*
 * Request body for binding faces. Unlike the other bodies, faceImageUrl is a list, so several
 * image addresses go in one request together with the faceToken.
 */
package net.belterio.facefingerprint.httpnetwork.bean;

import java.util.List;

/**
 * 绑定人脸（请求体）
 */
public class bindFaceInfoBody {
    private String sdkAccessToken;
    private String userAccessToken;
    private List<String> faceImageUrl;
    private String faceToken;

    public void setSdkAccessToken(String sdkAccessToken) {
        this.sdkAccessToken = sdkAccessToken;
    }

    public void setUserAccessToken(String userAccessToken) {
        this.userAccessToken = userAccessToken;
    }

    /**
     * The list reference is stored as given, so later changes the caller makes to that list also
     * show in this body.
     */
    public void setFaceImageUrl(List<String> faceImageUrl) {
        this.faceImageUrl = faceImageUrl;
    }

    public void setFaceToken(String faceToken) {
        this.faceToken = faceToken;
    }
}
