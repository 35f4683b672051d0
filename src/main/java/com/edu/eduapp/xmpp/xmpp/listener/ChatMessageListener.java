package com.edu.eduapp.xmpp.xmpp.listener;

import com.edu.eduapp.xmpp.bean.message.ChatMessage;

/**
 * 单聊与群聊消息监听（在主线程回调）
 */
public interface ChatMessageListener {
    /**
     * 自己发出的消息状态变化：0 发送中，1 已送达，2 发送失败
     */
    void onMessageSendStateChange(int messageState, String packetId);

    /**
     * 收到新消息（也包括本机其他界面保存的自己的消息）
     *
     * @param fromUserId 单聊为对方（或自己）的 userId，群聊为房间 jid
     * @return true 表示已处理（界面已显示该消息，不再计入未读）
     */
    boolean onNewMessage(String fromUserId, ChatMessage message, boolean isGroupMsg);
}
