/*
 * Request body for liveness detection, with setters only: callers fill in both the SDK token and
 * the image, and nothing reads them back here.
 */
package net.belterio.facefingerprint.httpnetwork.bean;

/**
 * 活体检测（请求体）：imageUrl 为 Base64 图片
 */
public class BiopsyUserBody {
    private String sdkAccessToken;
    private String imageUrl;

    public void setSdkAccessToken(String sdkAccessToken) {
        this.sdkAccessToken = sdkAccessToken;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
