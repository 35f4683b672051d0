/*
 * Plain holder for one saved sticker: its id, its image url and a type code.
 */
package com.edu.eduapp.xmpp.bean.collection;

import java.io.Serializable;

/**
 * 收藏的表情。type 7 是表情面板里“添加”按钮的占位项。
 */
public class Collectiion implements Serializable {
    private static final long serialVersionUID = 1L;

    private String emojiId;
    private String url;
    /**
     * A new instance has type 0, so only entries explicitly set to 7 act as the add-button
     * placeholder.
     */
    private int type;

    public String getEmojiId() {
        return emojiId;
    }

    public void setEmojiId(String emojiId) {
        this.emojiId = emojiId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
