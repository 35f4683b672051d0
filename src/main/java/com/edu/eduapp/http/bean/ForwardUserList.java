/*
 * One link of a post's forward chain, the forwarder's nickname plus their text; getter-only, so
 * only deserialization fills it.
 */
package com.edu.eduapp.http.bean;

import java.io.Serializable;

/**
 * 动态的转发链
 */
public class ForwardUserList implements Serializable {
    private String nickname;
    private String content;

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }
}
