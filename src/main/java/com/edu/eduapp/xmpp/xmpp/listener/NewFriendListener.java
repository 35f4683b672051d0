package com.edu.eduapp.xmpp.xmpp.listener;

import com.edu.eduapp.xmpp.bean.message.NewFriendMessage;

/**
 * 新朋友消息（打招呼 500、通过验证 501）监听，在主线程回调
 */
public interface NewFriendListener {
    /**
     * @return true 表示已处理
     */
    boolean onNewFriend(NewFriendMessage message);

    /**
     * 自己发出的新朋友消息状态：1 已发出，2 发送失败
     */
    void onNewFriendSendStateChange(String toUserId, NewFriendMessage message, int messageState);
}
