/*
 * Read-only holder: faceImageUrl stays one raw string here and is not split into a list.
 */
package net.belterio.facefingerprint.httpnetwork.bean;

/**
 * 人脸记录的 extInfo：faceImageUrl 为图片地址的 JSON 数组字符串
 */
public class loginfaceInfo {
    private String faceImageUrl;

    public String getFaceImageUrl() {
        return faceImageUrl;
    }
}
