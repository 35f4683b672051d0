/*
 * Upload response: status and url can be read, while msg has no getter.
 */
package net.belterio.facefingerprint.httpnetwork.bean;

/**
 * 图片上传结果：status 0 表示成功，url 为图片地址
 */
public class upLoadFaceBean {
    private int status;
    private String msg;
    private String url;

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
