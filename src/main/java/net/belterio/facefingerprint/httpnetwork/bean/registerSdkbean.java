/*
 * Read-only payload holding the sdkAccessToken that the request bodies in this package carry.
 */
package net.belterio.facefingerprint.httpnetwork.bean;

/**
 * SDK 授权注册结果
 */
public class registerSdkbean {
    private String sdkAccessToken;

    public String getSdkAccessToken() {
        return sdkAccessToken;
    }
}
