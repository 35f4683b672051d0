/*
 * Usage-log request body holding both tokens plus two int codes, type and status. The codes stay 0
 * unless set, and the class gives their values no meaning.
 */
package net.belterio.facefingerprint.httpnetwork.bean;

/**
 * SDK 使用记录（请求体）
 */
public class sdkUseLogBody {
    private String sdkAccessToken;
    private String userAccessToken;
    private int type;
    private int status;

    public void setSdkAccessToken(String sdkAccessToken) {
        this.sdkAccessToken = sdkAccessToken;
    }

    public void setUserAccessToken(String userAccessToken) {
        this.userAccessToken = userAccessToken;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
