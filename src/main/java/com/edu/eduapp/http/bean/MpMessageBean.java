/*
 * An official-account message that a post can quote. It is deserialized from the server and also
 * embedded in SaveDynamic and OriDynamic.
 */
package com.edu.eduapp.http.bean;

import java.io.Serializable;

/**
 * 公众号消息（可被动态引用）。viewType 只在本地列表用，0 为空行
 */
public class MpMessageBean implements Serializable {
    private String _id;
    private String title;
    private String content;
    private String imgUrl;
    private String redirectUrl;
    private long timeSend;
    /**
     * Transient, so Java serialization skips it. A copy read back from an Intent holds 0, not 1,
     * because field initializers don't run when a Serializable object is deserialized.
     */
    public transient int viewType = 1;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public long getTimeSend() {
        return timeSend;
    }
}
