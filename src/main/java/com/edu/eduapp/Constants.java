package com.edu.eduapp;

/**
 * 聊天相关常量。
 */
public class Constants {
    /**
     * 漫游聊天记录每页条数。
     */
    public static final int MSG_ROMING_PAGE_SIZE = 20;
    /**
     * XMPP 连接因 "closed on error: end of document" 断开，重连时要先做完整的重新登录。
     */
    public static boolean IS_CLOSED_ON_ERROR_END_DOCUMENT = false;
}
