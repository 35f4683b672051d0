package com.edu.eduapp.xmpp.eventbus;

/**
 * 应用切到前台（flag = true）或后台（flag = false）。
 */
public class MessageEventBG {
    public final boolean flag;

    public MessageEventBG(boolean flag) {
        this.flag = flag;
    }
}
