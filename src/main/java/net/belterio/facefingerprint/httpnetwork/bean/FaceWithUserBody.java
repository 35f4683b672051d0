/*
 * Request body for comparing a face image with a user. The class itself never chooses between
 * userAccessToken and loginName, so the caller sets whichever one applies and leaves the other
 * null.
 */
package net.belterio.facefingerprint.httpnetwork.bean;

/**
 * 人脸与用户比对（请求体）：有用户认证码时用它，否则用登录名
 */
public class FaceWithUserBody {
    private String sdkAccessToken;
    private String faceImageUrl;
    private String loginName;
    private String userAccessToken;

    public void setSdkAccessToken(String sdkAccessToken) {
        this.sdkAccessToken = sdkAccessToken;
    }

    public void setFaceImageUrl(String faceImageUrl) {
        this.faceImageUrl = faceImageUrl;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setUserAccessToken(String userAccessToken) {
        this.userAccessToken = userAccessToken;
    }
}
