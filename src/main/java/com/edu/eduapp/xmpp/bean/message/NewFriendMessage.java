/*
 * Models one friend-request row. It is built either by parsing a received message body or by
 * create for an outgoing one, and toJsonString turns it back into a body. Both paths set the row's
 * owner and counterpart. For a received message the owner is toUserId and the counterpart is
 * fromUserId. For a sent one the owner is the local user and the counterpart is the recipient.
 * state is derived from type and direction through stateOf, so it must be computed after type and
 * mySend are set.
 */
package com.edu.eduapp.xmpp.bean.message;

import android.text.TextUtils;
import android.util.Log;

import com.edu.eduapp.xmpp.bean.User;
import com.edu.eduapp.xmpp.util.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.UUID;

/**
 * 新朋友消息：打招呼（type 500）和同意加好友（type 501），本地存于 new_friend 表，
 * 每个对方（userId）一行。XMPP 消息体的 JSON 与 {@link ChatMessage} 的相同。
 * <p>
 * state：10 我打了招呼等对方回应，11 对方打招呼等我同意，12 我已同意，13 对方已同意，19 对方把我拉黑。
 */
public class NewFriendMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String TAG = "NewFriendMessage";

    public static final int TYPE_SAY_HELLO = 500;
    public static final int TYPE_PASS = 501;

    public static final int STATE_HELLO_SENT = 10;
    public static final int STATE_HELLO_RECEIVED = 11;
    public static final int STATE_I_AGREED = 12;
    public static final int STATE_THEY_AGREED = 13;
    public static final int STATE_BLACKED_BY_THEM = 19;

    // 登录用户的 IM id（这一行属于谁）
    private String ownerId;
    // 对方的 IM id
    private String userId;
    // 对方的昵称
    private String nickName;
    /**
     * Sender and recipient as carried in the message, unlike ownerId and userId, which are
     * relative to the local user.
     */
    private String fromUserId;
    private String fromUserName;
    private String toUserId;
    private String content;
    private int type;
    private String packetId;
    // 发送时间（秒，带小数）
    private double doubleTimeSend;
    private int state;
    // 未读条数
    private int unRead;
    /**
     * True for rows built by create and false for parsed ones. stateOf uses it to choose between
     * the sent and the received state.
     */
    private boolean mySend;

    /**
     * Leaves every field at its default; create uses it and fills the fields itself.
     */
    public NewFriendMessage() {
    }

    /**
     * 从收到的消息体 JSON 构造：这一行属于接收者（toUserId），对方是发送者。
     */
    public NewFriendMessage(String json) {
        try {
            // Only the JSONObject constructor can throw here. On a malformed body every field
            // keeps its default, the owner stays null and state ends up 0.
            JSONObject obj = new JSONObject(json);
            type = obj.optInt("type", 0);
            // isNull is checked first because optString turns a JSON null into the text "null";
            // this check keeps an explicit null as a Java null.
            content = obj.isNull("content") ? null : obj.optString("content", null);
            fromUserId = obj.optString("fromUserId", null);
            fromUserName = obj.optString("fromUserName", null);
            toUserId = obj.optString("toUserId", null);
            // Prefers messageId, the key that toJsonString writes, and falls back to packetId when
            // messageId is missing or empty.
            packetId = obj.optString("messageId", null);
            if (TextUtils.isEmpty(packetId)) {
                packetId = obj.optString("packetId", null);
            }
            double time = obj.optDouble("timeSend", 0);
            // A NaN value becomes 0. Values above 1e11 are taken as milliseconds, so 1700000000123
            // becomes 1700000000.123, while 1700000000.5 is kept as seconds.
            doubleTimeSend = Double.isNaN(time) ? 0 : (time > 1e11 ? time / 1000.0 : time);
        } catch (JSONException e) {
            Log.w(TAG, "bad new friend message: " + json);
        }
        // A received message belongs to its recipient and its counterpart is the sender, so the
        // sender's name becomes the row's nickName.
        ownerId = toUserId;
        userId = fromUserId;
        nickName = fromUserName;
        mySend = false;
        // Runs after type is parsed; an unknown type gives state 0.
        state = stateOf(type, false);
    }

    /**
     * 按消息类型和方向得到新朋友状态。
     */
    public static int stateOf(int type, boolean mySend) {
        if (type == TYPE_SAY_HELLO) {
            return mySend ? STATE_HELLO_SENT : STATE_HELLO_RECEIVED;
        }
        if (type == TYPE_PASS) {
            return mySend ? STATE_I_AGREED : STATE_THEY_AGREED;
        }
        return 0;
    }

    public static NewFriendMessage createWillSendMessage(User self, int type, String content, User toUser) {
        // toUser must be non-null because it supplies the counterpart's id and nickname.
        return create(self, type, content, toUser.getUserId(), toUser.getNickName());
    }

    public static NewFriendMessage createWillSendMessage(User self, int type, String content, NewFriendMessage to) {
        // Builds the reply from an existing row's counterpart id and nickname.
        return create(self, type, content, to.getUserId(), to.getNickName());
    }

    /**
     * Owner and sender are self, counterpart and recipient are the target, and mySend is true, so
     * state is 10 for a hello and 12 for a pass. unRead stays 0.
     */
    private static NewFriendMessage create(User self, int type, String content, String toUserId, String toNickName) {
        NewFriendMessage message = new NewFriendMessage();
        message.ownerId = self.getUserId();
        message.fromUserId = self.getUserId();
        message.fromUserName = self.getNickName();
        message.userId = toUserId;
        message.toUserId = toUserId;
        message.nickName = toNickName;
        message.type = type;
        message.content = content;
        message.mySend = true;
        // A random UUID with the hyphens removed, 32 hex characters, which toJsonString sends as
        // messageId.
        message.packetId = UUID.randomUUID().toString().replaceAll("-", "");
        message.doubleTimeSend = TimeUtils.sk_time_current_time_double();
        message.state = stateOf(type, true);
        return message;
    }

    /**
     * 作为 XMPP 消息体发送的 JSON。
     */
    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", type);
            // A null content is sent as an empty string, so the receiver gets "" rather than a
            // null.
            obj.put("content", content == null ? "" : content);
            obj.put("fromUserId", fromUserId);
            obj.put("fromUserName", fromUserName);
            obj.put("toUserId", toUserId);
            obj.put("timeSend", doubleTimeSend);
            obj.put("messageId", packetId);
        } catch (JSONException e) {
            // put throws only for a non-finite double such as a NaN timeSend; the error is
            // rethrown as an unchecked exception.
            throw new IllegalStateException(e);
        }
        return obj.toString();
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public double getDoubleTimeSend() {
        return doubleTimeSend;
    }

    public void setDoubleTimeSend(double doubleTimeSend) {
        this.doubleTimeSend = doubleTimeSend;
    }

    /**
     * 发送时间，单位秒。
     */
    public long getTimeSend() {
        // Truncates toward zero, so 1700000000.9 gives 1700000000.
        return (long) doubleTimeSend;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    public boolean isMySend() {
        return mySend;
    }

    public void setMySend(boolean mySend) {
        this.mySend = mySend;
    }
}
