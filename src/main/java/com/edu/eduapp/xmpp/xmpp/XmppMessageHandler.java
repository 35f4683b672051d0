/*
 * Turns incoming XMPP stanzas whose bodies are ChatMessage JSON into local records and UI
 * notifications. onChatMessage and onMucMessage both parse the body and work out the conversation
 * key: the peer userId, my own device's resource, or the room jid. They also decide whether the
 * message is an echo of my own. Control types (typing, recall, read receipts, friend requests,
 * multi-device sync) go to their handlers; everything else is saved and announced on the main
 * thread. Receipts, server errors and send failures update a message's state, and markSendState
 * never downgrades a delivered message. setLoginUserId must be called first; until then every
 * handler drops its input.
 */
package com.edu.eduapp.xmpp.xmpp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.edu.eduapp.xmpp.base.CoreManager;
import com.edu.eduapp.xmpp.bean.User;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.bean.message.NewFriendMessage;
import com.edu.eduapp.xmpp.broadcast.CardCastUiUpdateUtil;
import com.edu.eduapp.xmpp.broadcast.MsgBroadcast;
import com.edu.eduapp.xmpp.call.MessageEventMeetingInvited;
import com.edu.eduapp.xmpp.call.MessageEventSipEVent;
import com.edu.eduapp.xmpp.db.dao.ChatMessageDao;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.db.dao.NewFriendDao;
import com.edu.eduapp.xmpp.util.TimeUtils;
import com.edu.eduapp.xmpp.xmpp.helper.FriendHelper;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.delay.packet.DelayInformation;

/**
 * 处理收到的消息与回执：保存到本地库，更新会话（Friend）与未读数，通知界面，并发出相应的广播与事件。
 * 消息体是 ChatMessage 的 JSON。
 */
public class XmppMessageHandler {
    private static final String TAG = "XmppMessageHandler";

    public static final int TYPE_TIP = 10;
    public static final int TYPE_READ = 26;
    public static final int TYPE_INVITE_VOICE = 100;
    public static final int TYPE_CANCEL_VOICE = 103;
    public static final int TYPE_INVITE_VIDEO = 110;
    public static final int TYPE_CANCEL_VIDEO = 113;
    public static final int TYPE_MEETING_VIDEO = 115;
    public static final int TYPE_MEETING_VOICE = 120;
    public static final int TYPE_MEETING_TALK = 130;
    public static final int TYPE_INPUT = 201;
    public static final int TYPE_BACK = 202;
    public static final int TYPE_SAY_HELLO = 500;
    public static final int TYPE_PASS = 501;
    /** 多端同步（我的其他设备发给自己）：清空了与某人的聊天记录，content 为对方 userId */
    public static final int TYPE_SYNC_CLEAN_CHAT_HISTORY = 802;
    /** 多端同步：我的资料已修改，本机重新获取 */
    public static final int TYPE_SYNC_SELF_DATA = 803;

    /**
     * Shared by all instances so that listener callbacks and broadcasts in postNewMessage always
     * run on the main thread, whatever thread delivers the stanzas.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final Context mContext;
    /**
     * Read once into a local at the start of each handler. It is volatile so a value set from
     * another thread is seen, and an empty value makes every handler return without doing
     * anything.
     */
    private volatile String mLoginUserId;

    public XmppMessageHandler(Context context) {
        // Keeps the application context, so the handler does not hold an Activity and can still
        // send broadcasts after one is gone.
        mContext = context.getApplicationContext();
    }

    public void setLoginUserId(String loginUserId) {
        mLoginUserId = loginUserId;
    }

    /*========== 单聊 ==========*/

    public void onChatMessage(Message stanza) {
        String me = mLoginUserId;
        ChatMessage message = parse(stanza);
        // parse returns null for an empty body, for a body that is not ChatMessage JSON, or for a
        // message with no packet id.
        if (TextUtils.isEmpty(me) || message == null) {
            return;
        }
        // A body without a sender falls back to the local part of the stanza's from address, so
        // mySend can still be decided.
        if (TextUtils.isEmpty(message.getFromUserId())) {
            message.setFromUserId(XmppConnectionManager.localpart(stanza.getFrom()));
        }
        // A delay stamp marks offline or history delivery. Such messages are still saved, but they
        // fire no typing notice and no call event.
        boolean delayed = DelayInformation.from(stanza) != null;
        boolean mySend = me.equals(message.getFromUserId());
        if (mySend && handleSync(message)) {
            return;
        }
        String peer = mySend ? message.getToUserId() : message.getFromUserId();
        if (mySend && me.equals(peer)) {
            // 我的其他设备发给本机：会话对象是那台设备（发送方的资源名）
            peer = stanza.getFrom() == null || stanza.getFrom().getResourceOrNull() == null
                    ? null : stanza.getFrom().getResourceOrNull().toString();
            // With no resource on the sender address, peer is null and the message is dropped just
            // below.
            FriendDao.getInstance().createDevice(me, peer);
        }
        if (TextUtils.isEmpty(peer)) {
            return;
        }
        message.setMySend(mySend);
        Log.d(TAG, "onChatMessage: " + peer + " type " + message.getType());

        // Control types return before save, so they never become chat records or reach the
        // new-message listeners.
        switch (message.getType()) {
            case TYPE_INPUT:
                // Typing notices are live only: delayed ones and my own are ignored.
                if (!delayed && !mySend) {
                    Intent intent = new Intent("com.edu.chengyiTYPE_INPUT");
                    intent.putExtra("fromId", peer);
                    send(mContext, intent);
                }
                return;
            case TYPE_BACK:
                handleBack(me, peer, message);
                return;
            case TYPE_READ:
                // For a read receipt, the content is the packet id of my message that was read.
                ChatMessageDao.getInstance().updateMessageRead(me, peer, message.getContent(), true);
                Intent read = new Intent("com.edu.chengyiIsRead");
                read.putExtra("packetId", message.getContent());
                read.putExtra("isReadChange", false);
                send(mContext, read);
                return;
            case TYPE_SAY_HELLO:
            case TYPE_PASS:
                // A greeting or approval is recorded only when it comes from the other person;
                // echoes of my own are discarded.
                if (!mySend) {
                    handleNewFriend(me, peer, stanza);
                }
                return;
        }

        // save returns null for a packet id that is already stored, so a repeated delivery does
        // not notify again or raise a call event again.
        ChatMessage stored = save(me, peer, message);
        if (stored == null) {
            return;
        }
        if (!delayed && !mySend) {
            // Call events fire only for live messages from others, so replaying an old invite from
            // history never triggers them.
            postCallEvent(peer, stored);
        }
        postNewMessage(me, peer, stored, false, mySend);
    }

    /*========== 群聊 ==========*/

    /**
     * @param roomJid 房间 jid（不含域）
     * @param nick    发送者在房间中的昵称（即其 userId）
     */
    public void onMucMessage(Message stanza, String roomJid, String nick) {
        String me = mLoginUserId;
        ChatMessage message = parse(stanza);
        // An empty room jid drops the message, because the room jid is the storage key for the
        // conversation.
        if (TextUtils.isEmpty(me) || message == null || TextUtils.isEmpty(roomJid)) {
            return;
        }
        if (TextUtils.isEmpty(message.getFromUserId())) {
            // In a room the nickname is the sender's userId, so it serves as the fallback sender.
            message.setFromUserId(nick);
        }
        boolean mySend = me.equals(message.getFromUserId());
        message.setMySend(mySend);
        // A missing recipient becomes the room, so stored group messages point at the room.
        if (TextUtils.isEmpty(message.getToUserId())) {
            message.setToUserId(roomJid);
        }
        Log.d(TAG, "onMucMessage: " + roomJid + " from " + message.getFromUserId() + " type " + message.getType());

        switch (message.getType()) {
            // Typing notices are ignored in groups.
            case TYPE_INPUT:
                return;
            case TYPE_BACK:
                handleBack(me, roomJid, message);
                return;
        }

        // The room echoes every message back to its sender. If the packet is already stored, it
        // was sent from this device and only its state is raised to 1, with listeners told once.
        // If it is not found, it came from another device and is saved already marked delivered.
        if (mySend) {
            // 自己发出的消息由房间回显：标记为已送达
            ChatMessage sent = ChatMessageDao.getInstance().findMsgById(me, roomJid, message.getPacketId());
            if (sent != null) {
                if (sent.getMessageState() != 1) {
                    ChatMessageDao.getInstance().updateMessageState(me, roomJid, message.getPacketId(), 1);
                    ListenerManager.getInstance().notifyMessageSendStateChange(message.getPacketId(), 1);
                }
                return;
            }
            message.setMessageState(1);
        }
        ChatMessage stored = save(me, roomJid, message);
        if (stored == null) {
            return;
        }
        postNewMessage(me, roomJid, stored, true, mySend);
    }

    /*========== 回执与错误 ==========*/

    /**
     * 对方回了送达回执
     */
    public void onReceipt(String fromUserId, String packetId) {
        String me = mLoginUserId;
        if (TextUtils.isEmpty(me) || TextUtils.isEmpty(fromUserId) || TextUtils.isEmpty(packetId)) {
            return;
        }
        // Unlike markSendState, this sets state 1 without any lookup, whatever the stored state
        // is.
        ChatMessageDao.getInstance().updateMessageState(me, fromUserId, packetId, 1);
        ListenerManager.getInstance().notifyMessageSendStateChange(packetId, 1);
    }

    /**
     * 服务器退回的错误消息（对方不存在、未加入房间等）：对应的消息发送失败
     */
    public void onErrorMessage(String fromUserIdOrRoom, String packetId) {
        String me = mLoginUserId;
        if (TextUtils.isEmpty(me) || TextUtils.isEmpty(fromUserIdOrRoom) || TextUtils.isEmpty(packetId)) {
            return;
        }
        Log.e(TAG, "onErrorMessage: " + fromUserIdOrRoom + " " + packetId);
        markSendState(me, fromUserIdOrRoom, packetId, 2);
    }

    /**
     * 发送失败（未连接或出错）
     */
    public static void onSendFailed(Context context, String toUserIdOrRoom, ChatMessage chatMessage) {
        if (chatMessage == null) {
            return;
        }
        // The caller's object is marked failed first, so it reflects the failure even when the
        // stored row cannot be updated.
        chatMessage.setMessageState(2);
        User self = CoreManager.getSelf(context);
        // Without a logged-in user or a recipient the stored row cannot be found, so only the
        // listeners are notified.
        if (self == null || TextUtils.isEmpty(toUserIdOrRoom)) {
            ListenerManager.getInstance().notifyMessageSendStateChange(chatMessage.getPacketId(), 2);
            return;
        }
        markSendState(self.getUserId(), toUserIdOrRoom, chatMessage.getPacketId(), 2);
    }

    public static void onNewFriendSendFailed(String toUserId, NewFriendMessage message) {
        ListenerManager.getInstance().notifyNewFriendSendStateChange(toUserId, message, 2);
    }

    private static void markSendState(String me, String to, String packetId, int state) {
        if (TextUtils.isEmpty(packetId)) {
            return;
        }
        ChatMessage stored = ChatMessageDao.getInstance().findMsgById(me, to, packetId);
        // A delivered message stays delivered. For example, if the room echo has set packet p to 1
        // and a failure for p then arrives, the failure is ignored.
        if (stored != null && stored.getMessageState() == 1) {
            return;
        }
        ChatMessageDao.getInstance().updateMessageState(me, to, packetId, state);
        ListenerManager.getInstance().notifyMessageSendStateChange(packetId, state);
    }

    /*========== 各类消息 ==========*/

    private ChatMessage parse(Message stanza) {
        String body = stanza.getBody();
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            ChatMessage message = new ChatMessage(body);
            // The packet id inside the JSON is preferred and the stanza id is the fallback. With
            // neither, the message has nothing to deduplicate or receipt against, so it is
            // dropped.
            if (TextUtils.isEmpty(message.getPacketId())) {
                message.setPacketId(stanza.getStanzaId());
            }
            if (TextUtils.isEmpty(message.getPacketId())) {
                return null;
            }
            // A missing send time becomes the delay stamp in seconds or the current time. For
            // example, a stamp of 1500 ms gives 1.5.
            if (message.getTimeSend() <= 0) {
                DelayInformation delay = DelayInformation.from(stanza);
                message.setDoubleTimeSend(delay != null && delay.getStamp() != null
                        ? delay.getStamp().getTime() / 1000.0 : TimeUtils.sk_time_current_time_double());
            }
            return message;
        } catch (Exception e) {
            Log.e(TAG, "parse: 消息体不是 ChatMessage 的 JSON " + e.getMessage());
            return null;
        }
    }

    /**
     * 保存消息（本地库同时更新会话的最后一条消息与未读数），已存在时返回 null
     */
    private ChatMessage save(String me, String peer, ChatMessage message) {
        // decryptDES runs before the save, so whatever it changes on the message is what gets
        // stored and later posted. Group messages use the same save, keyed by room jid.
        ChatMessageDao.getInstance().decryptDES(message);
        if (!ChatMessageDao.getInstance().saveNewSingleChatMessage(me, peer, message)) {
            return null;
        }
        return message;
    }

    /**
     * 在主线程通知界面，并刷新消息列表与未读数
     */
    private void postNewMessage(final String me, final String peer, final ChatMessage message,
                                final boolean isGroup, final boolean mySend) {
        sMainHandler.post(() -> {
            // 单聊里自己（别的设备）发的消息以自己为来源，其他以会话对方或房间为来源
            String from = mySend && !isGroup ? me : peer;
            ListenerManager.getInstance().notifyNewMesssage(me, from, message, isGroup);
            // My own messages skip the unread-count reset broadcast; the list UI update is always
            // sent.
            if (!mySend) {
                MsgBroadcast.broadcastMsgNumReset(mContext);
            }
            MsgBroadcast.broadcastMsgUiUpdate(mContext);
        });
    }

    /**
     * 我的其他设备发来的同步消息，交给主界面的广播处理
     *
     * @return 是同步消息
     */
    private boolean handleSync(ChatMessage message) {
        if (message.getType() == TYPE_SYNC_CLEAN_CHAT_HISTORY) {
            // A clean-history sync without a target userId is still consumed (the method returns
            // true) but broadcasts nothing.
            if (!TextUtils.isEmpty(message.getContent())) {
                Intent intent = new Intent("com.edu.chengyisync_clean_chat_history");
                intent.putExtra("userId", message.getContent());
                send(mContext, intent);
            }
            return true;
        }
        if (message.getType() == TYPE_SYNC_SELF_DATA) {
            sendBroadcast(mContext, "com.edu.chengyisync_self_data");
            return true;
        }
        return false;
    }

    /**
     * 撤回：本地消息改为撤回提示，并通知聊天界面
     */
    private void handleBack(String me, String peer, ChatMessage message) {
        // The recall's content is the packet id of the message being recalled; an empty one is
        // ignored.
        String packetId = message.getContent();
        if (TextUtils.isEmpty(packetId)) {
            return;
        }
        // The stored row is turned into a recall tip that carries the recaller's display name.
        ChatMessageDao.getInstance().updateMessageBack(me, peer, packetId, message.getFromUserName());
        Intent intent = new Intent("com.edu.chengyiMSG_BACK");
        intent.putExtra("packetId", packetId);
        send(mContext, intent);
        MsgBroadcast.broadcastMsgUiUpdate(mContext);
    }

    /**
     * 新朋友消息：500 对方打招呼，501 对方通过了验证
     */
    private void handleNewFriend(String me, String from, Message stanza) {
        // The body is parsed again as a NewFriendMessage. The owner and user ids are then
        // overwritten, so the record always belongs to me and this peer whatever the body says.
        NewFriendMessage newFriend = new NewFriendMessage(stanza.getBody());
        newFriend.setOwnerId(me);
        newFriend.setUserId(from);
        NewFriendDao.getInstance().createOrUpdateNewFriend(newFriend);
        // Only an approval (501) adds the friend and refreshes the contact UI; a greeting (500)
        // only records the request.
        if (newFriend.getType() == TYPE_PASS) {
            FriendHelper.addFriendExtraOperation(me, from);
            CardCastUiUpdateUtil.broadcastUpdateUi(mContext);
        }
        ListenerManager.getInstance().notifyNewFriend(newFriend);
        MsgBroadcast.broadcastMsgNumUpdateNewFriend(mContext);
    }

    /**
     * 来电、对方取消与会议邀请
     */
    private void postCallEvent(String from, ChatMessage message) {
        // One-to-one invites and cancels carry the caller id. Meeting invites for voice, video and
        // talk map to event codes 3, 4 and 5; any other type posts nothing.
        switch (message.getType()) {
            case TYPE_INVITE_VOICE:
            case TYPE_INVITE_VIDEO:
            case TYPE_CANCEL_VOICE:
            case TYPE_CANCEL_VIDEO:
                EventBus.getDefault().post(new MessageEventSipEVent(message.getType(), from, message));
                break;
            case TYPE_MEETING_VOICE:
                EventBus.getDefault().post(new MessageEventMeetingInvited(3, message));
                break;
            case TYPE_MEETING_VIDEO:
                EventBus.getDefault().post(new MessageEventMeetingInvited(4, message));
                break;
            case TYPE_MEETING_TALK:
                EventBus.getDefault().post(new MessageEventMeetingInvited(5, message));
                break;
        }
    }

    /*========== 广播 ==========*/

    public static void sendBroadcast(Context context, String action) {
        send(context, new Intent(action));
    }

    private static void send(Context context, Intent intent) {
        // Setting the package limits each broadcast to receivers inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
