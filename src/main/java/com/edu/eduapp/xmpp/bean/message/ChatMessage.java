/*
 * Carries one chat message in three forms: the JSON body exchanged over XMPP, the Parcel form
 * passed between Android components, and plain fields. The String constructor and toJsonString
 * convert to and from JSON but move only the wire fields. reSendCount, messageState, sendRead,
 * mySend, upload, uploadSchedule, download and _id are local state that only the Parcel pair and
 * clone carry. isFileType decides both which messages need an upload and whether filePath goes on
 * the wire, and getSimpleContent turns a type and content into one line of preview text.
 */
package com.edu.eduapp.xmpp.bean.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.edu.eduapp.xmpp.xmpp.XmppMessageHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条聊天消息。本地存于 chat_message 表；发送时 {@link #toJsonString()} 的 JSON 作为 XMPP 消息体，
 * 接收方和服务器漫游记录用 {@link #ChatMessage(String)} 解析回来。
 * <p>
 * JSON 的键：type, content, fromUserId, fromUserName, toUserId, timeSend（秒，带小数）, messageId（即 packetId），
 * 以及有值时的 objectId, fileSize, timeLen, location_x, location_y, filePath, geographicStr, fileTypeName,
 * isReadDel, isEncrypt, deleteTime, fromId, toId, meetingRoomId, meetingRoomJid, meetingRoomName。
 * 解析时也接受 packetId 作为 messageId，timeSend 为毫秒时自动换算成秒。
 */
public class ChatMessage implements Parcelable {
    /**
     * Used only for the warning logged when a body is not JSON.
     */
    private static final String TAG = "ChatMessage";

    // 本地数据库的行 id
    private int _id;
    // 消息类型，见 getSimpleContent
    private int type;
    // 消息 id（XMPP 消息的 stanza id）
    private String packetId;
    /**
     * Sender and receiver ids are written even when null. JSONObject.put with a null value removes
     * the key, so the receiver then reads them as null.
     */
    private String fromUserId;
    private String fromUserName;
    private String toUserId;
    // 发送端："android" 或 "youjob"
    private String fromId;
    // 发给设备时的设备 id
    private String toId;
    // 文本，或文件上传后的地址
    private String content;
    // 附加信息（名片的 userId、回复的原消息 JSON 等）
    private String objectId;
    // 本地文件路径；通话邀请时为会议地址
    private String filePath;
    /**
     * Sent only when nonzero, so a zero size and a missing key read back the same.
     */
    private int fileSize;
    // 语音、视频、通话时长（秒）
    private int timeLen;
    // 纬度，图片为宽
    private String location_x;
    // 经度，图片为高
    private String location_y;
    // 地址、文件名、角色等
    private String geographicStr;
    /**
     * Like the other optional text fields, this is sent only when non-empty, and both null and
     * empty read back as null.
     */
    private String fileTypeName;
    // 发送时间（秒，带小数）
    private double doubleTimeSend;
    // 过期删除的时间（秒），-1 或 0 不过期
    private long deleteTime;
    // 1 阅后即焚
    private int isReadDel;
    // 1 内容已 DES 加密
    private int isEncrypt;
    // 失败后的重发次数
    private int reSendCount;
    // 0 发送中，1 已送达，2 失败
    private int messageState;
    // 对方已读
    private boolean sendRead;
    // 自己发的
    private boolean mySend;
    // 文件已上传
    private boolean upload;
    // 上传进度 0-100
    private int uploadSchedule;
    // 文件已下载到 filePath
    private boolean download;
    /**
     * The three meeting fields travel in the JSON only when non-empty, and clone and the Parcel
     * form also keep them.
     */
    private String meetingRoomId;
    private String meetingRoomJid;
    private String meetingRoomName;

    /**
     * Leaves every field at its Java default, so type is 0 here, whereas the JSON constructor
     * defaults type to 1.
     */
    public ChatMessage() {
    }

    /**
     * 从消息体 JSON 构造；不是 JSON 时把整段文字当作一条文本消息。
     */
    public ChatMessage(String json) {
        // Null or empty input returns early with the same all-default state as the no-arg
        // constructor, including type 0.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JSONObject obj;
        // A body that fails to parse becomes a plain text message: type 1 with the raw string as
        // content, and no packetId, sender or time.
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            Log.w(TAG, "message body is not JSON, treated as text");
            type = 1;
            content = json;
            return;
        }
        // Every key is optional: a missing type means text (1), and missing numbers read as 0.
        type = obj.optInt("type", 1);
        content = optString(obj, "content");
        fromUserId = optString(obj, "fromUserId");
        fromUserName = optString(obj, "fromUserName");
        toUserId = optString(obj, "toUserId");
        // messageId is preferred and packetId is the fallback, so bodies using either key keep the
        // same id; toJsonString always writes messageId.
        packetId = optString(obj, "messageId");
        if (TextUtils.isEmpty(packetId)) {
            packetId = optString(obj, "packetId");
        }
        // A value that cannot be read as a number falls back to 0, and a NaN result is also reset
        // to 0. Above 1e11 the value is treated as milliseconds, so 123456789012 becomes
        // 123456789.012 seconds, while 123456789.5 is kept as seconds.
        double time = obj.optDouble("timeSend", 0);
        if (Double.isNaN(time)) {
            time = 0;
        }
        // 毫秒形式的时间（大于 1e11）换算成秒
        doubleTimeSend = time > 1e11 ? time / 1000.0 : time;
        objectId = optString(obj, "objectId");
        // optInt converts numeric strings and truncates decimals, so "2048" and 2048.7 both give
        // 2048.
        fileSize = obj.optInt("fileSize", 0);
        timeLen = obj.optInt("timeLen", 0);
        location_x = optString(obj, "location_x");
        location_y = optString(obj, "location_y");
        filePath = optString(obj, "filePath");
        geographicStr = optString(obj, "geographicStr");
        fileTypeName = optString(obj, "fileTypeName");
        isReadDel = obj.optInt("isReadDel", 0);
        isEncrypt = obj.optInt("isEncrypt", 0);
        // A missing key reads as 0, which is one of the no-expiry values.
        deleteTime = obj.optLong("deleteTime", 0);
        fromId = optString(obj, "fromId");
        toId = optString(obj, "toId");
        meetingRoomId = optString(obj, "meetingRoomId");
        meetingRoomJid = optString(obj, "meetingRoomJid");
        meetingRoomName = optString(obj, "meetingRoomName");
    }

    /**
     * isNull is true for both a missing key and an explicit JSON null, so either gives Java null
     * rather than the text "null". Non-string values come back as their text, so 42 becomes "42".
     */
    private static String optString(JSONObject obj, String key) {
        return obj.isNull(key) ? null : obj.optString(key, null);
    }

    /**
     * 作为 XMPP 消息体发送的 JSON。本地文件路径（图片、语音、视频、文件的 filePath）不发送。
     */
    public String toJsonString() {
        // The seven core keys are always written; the rest only when non-empty or nonzero. An
        // omitted key is rebuilt on the receiving side from the String constructor's defaults.
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", type);
            // content is never omitted: null is sent as an empty string, so a receiver reads ""
            // rather than null.
            obj.put("content", content == null ? "" : content);
            obj.put("fromUserId", fromUserId);
            obj.put("fromUserName", fromUserName);
            obj.put("toUserId", toUserId);
            // JSONObject rejects NaN and infinite doubles with JSONException, which surfaces below
            // as IllegalStateException.
            obj.put("timeSend", doubleTimeSend);
            obj.put("messageId", packetId);
            putIfNotEmpty(obj, "objectId", objectId);
            if (fileSize != 0) obj.put("fileSize", fileSize);
            if (timeLen != 0) obj.put("timeLen", timeLen);
            putIfNotEmpty(obj, "location_x", location_x);
            putIfNotEmpty(obj, "location_y", location_y);
            // For image, voice, video and file messages, filePath is a local path that means
            // nothing to the receiver, so it is left out. For other types, such as a call invite
            // whose filePath holds the meeting address, it is sent.
            if (!isFileType(type)) {
                putIfNotEmpty(obj, "filePath", filePath);
            }
            putIfNotEmpty(obj, "geographicStr", geographicStr);
            putIfNotEmpty(obj, "fileTypeName", fileTypeName);
            if (isReadDel != 0) obj.put("isReadDel", isReadDel);
            if (isEncrypt != 0) obj.put("isEncrypt", isEncrypt);
            if (deleteTime != 0) obj.put("deleteTime", deleteTime);
            putIfNotEmpty(obj, "fromId", fromId);
            putIfNotEmpty(obj, "toId", toId);
            putIfNotEmpty(obj, "meetingRoomId", meetingRoomId);
            putIfNotEmpty(obj, "meetingRoomJid", meetingRoomJid);
            putIfNotEmpty(obj, "meetingRoomName", meetingRoomName);
        } catch (JSONException e) {
            // Only the put calls can throw here, and callers of this method get an unchecked
            // exception instead of a checked one.
            throw new IllegalStateException(e);
        }
        return obj.toString();
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both leave the key out.
     */
    private static void putIfNotEmpty(JSONObject obj, String key, String value) throws JSONException {
        if (!TextUtils.isEmpty(value)) {
            obj.put(key, value);
        }
    }

    /**
     * 图片、语音、视频、文件消息带本地文件，发送前要上传。
     */
    public static boolean isFileType(int type) {
        // Types 2, 3, 6 and 9 match the labels in getSimpleContent. Location (4) and animated
        // sticker (5) messages are not included.
        return type == 2 || type == 3 || type == 6 || type == 9;
    }

    /**
     * 复制一条消息（本地行 id 不复制）；newPacketId 为 true 时换一个新的 packetId。
     */
    public ChatMessage clone(boolean newPacketId) {
        // Copies field by field. Strings are shared references, and String is immutable. Local
        // state such as messageState, upload and download is carried over as well.
        ChatMessage copy = new ChatMessage();
        copy._id = _id;
        copy.type = type;
        copy.packetId = packetId;
        copy.fromUserId = fromUserId;
        copy.fromUserName = fromUserName;
        copy.toUserId = toUserId;
        copy.fromId = fromId;
        copy.toId = toId;
        copy.content = content;
        copy.objectId = objectId;
        copy.filePath = filePath;
        copy.fileSize = fileSize;
        copy.timeLen = timeLen;
        copy.location_x = location_x;
        copy.location_y = location_y;
        copy.geographicStr = geographicStr;
        copy.fileTypeName = fileTypeName;
        copy.doubleTimeSend = doubleTimeSend;
        copy.deleteTime = deleteTime;
        copy.isReadDel = isReadDel;
        copy.isEncrypt = isEncrypt;
        copy.reSendCount = reSendCount;
        copy.messageState = messageState;
        copy.sendRead = sendRead;
        copy.mySend = mySend;
        copy.upload = upload;
        copy.uploadSchedule = uploadSchedule;
        copy.download = download;
        copy.meetingRoomId = meetingRoomId;
        copy.meetingRoomJid = meetingRoomJid;
        copy.meetingRoomName = meetingRoomName;
        // The row id is cleared after the bulk copy, so the copy is not tied to the original's
        // database row.
        copy._id = 0;
        if (newPacketId) {
            // A random UUID with its hyphens removed gives a 32-character hex id. Without
            // newPacketId, the copy keeps the original's id, so both share one message id.
            copy.packetId = java.util.UUID.randomUUID().toString().replaceAll("-", "");
        }
        return copy;
    }

    /**
     * 会话列表、回复框里显示的简要内容。
     */
    public static String getSimpleContent(Context context, int type, String content) {
        // Case labels must be compile-time constants, so the XmppMessageHandler TYPE_ values are
        // constant ints, and any of them equal to a literal case here would stop the switch from
        // compiling. For example, type 2 gives "[图片]" whatever the content, and an unknown type
        // shows the content itself, or "" when it is null.
        switch (type) {
            case 2:
                return "[图片]";
            case 3:
                return "[语音]";
            case 4:
                return "[位置]";
            case 5:
                return "[动画表情]";
            case 6:
                return "[视频]";
            case 8:
                return "[名片]";
            case 9:
                return "[文件]";
            case 15:
                return "[分享]";
            case 84:
                return "[戳一戳]";
            case XmppMessageHandler.TYPE_INVITE_VOICE:
            case XmppMessageHandler.TYPE_MEETING_VOICE:
                return "[语音通话]";
            case XmppMessageHandler.TYPE_INVITE_VIDEO:
            case XmppMessageHandler.TYPE_MEETING_VIDEO:
                return "[视频通话]";
            case XmppMessageHandler.TYPE_MEETING_TALK:
                return "[会议邀请]";
            case XmppMessageHandler.TYPE_CANCEL_VOICE:
            case 104:
            case XmppMessageHandler.TYPE_CANCEL_VIDEO:
            case 114:
                // For call-ending types the content is shown when present, and only an empty or
                // null content falls back to the generic label.
                return TextUtils.isEmpty(content) ? "[通话结束]" : content;
            case 916:
                return "[群邀请]";
            default:
                return content == null ? "" : content;
        }
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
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

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getTimeLen() {
        return timeLen;
    }

    public void setTimeLen(int timeLen) {
        this.timeLen = timeLen;
    }

    public String getLocation_x() {
        return location_x;
    }

    public void setLocation_x(String location_x) {
        this.location_x = location_x;
    }

    public String getLocation_y() {
        return location_y;
    }

    public void setLocation_y(String location_y) {
        this.location_y = location_y;
    }

    public String getGeographicStr() {
        return geographicStr;
    }

    public void setGeographicStr(String geographicStr) {
        this.geographicStr = geographicStr;
    }

    public String getFileTypeName() {
        return fileTypeName;
    }

    public void setFileTypeName(String fileTypeName) {
        this.fileTypeName = fileTypeName;
    }

    public double getDoubleTimeSend() {
        return doubleTimeSend;
    }

    public void setDoubleTimeSend(double doubleTimeSend) {
        this.doubleTimeSend = doubleTimeSend;
    }

    /**
     * 发送时间，单位秒（doubleTimeSend 取整）。
     */
    public long getTimeSend() {
        // The cast truncates toward zero, so 123.9 seconds gives 123.
        return (long) doubleTimeSend;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    /**
     * 是否阅后即焚（isReadDel 为 1）。
     */
    public boolean getIsReadDel() {
        // Only exactly 1 reads as true, and 0, 2 or any other value gives false; the setter stores
        // the raw int.
        return isReadDel == 1;
    }

    public void setIsReadDel(int isReadDel) {
        this.isReadDel = isReadDel;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public int getReSendCount() {
        return reSendCount;
    }

    public void setReSendCount(int reSendCount) {
        this.reSendCount = reSendCount;
    }

    public int getMessageState() {
        return messageState;
    }

    public void setMessageState(int messageState) {
        this.messageState = messageState;
    }

    public boolean isSendRead() {
        return sendRead;
    }

    public void setSendRead(boolean sendRead) {
        this.sendRead = sendRead;
    }

    public boolean isMySend() {
        return mySend;
    }

    public void setMySend(boolean mySend) {
        this.mySend = mySend;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public int getUploadSchedule() {
        return uploadSchedule;
    }

    public void setUploadSchedule(int uploadSchedule) {
        this.uploadSchedule = uploadSchedule;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public String getMeetingRoomId() {
        return meetingRoomId;
    }

    public void setMeetingRoomId(String meetingRoomId) {
        this.meetingRoomId = meetingRoomId;
    }

    public String getMeetingRoomJid() {
        return meetingRoomJid;
    }

    public void setMeetingRoomJid(String meetingRoomJid) {
        this.meetingRoomJid = meetingRoomJid;
    }

    public String getMeetingRoomName() {
        return meetingRoomName;
    }

    public void setMeetingRoomName(String meetingRoomName) {
        this.meetingRoomName = meetingRoomName;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel has no field names, so
     * adding, removing or reordering a field in one method without the other shifts every later
     * value.
     */
    protected ChatMessage(Parcel in) {
        _id = in.readInt();
        type = in.readInt();
        packetId = in.readString();
        fromUserId = in.readString();
        fromUserName = in.readString();
        toUserId = in.readString();
        fromId = in.readString();
        toId = in.readString();
        content = in.readString();
        objectId = in.readString();
        filePath = in.readString();
        fileSize = in.readInt();
        timeLen = in.readInt();
        location_x = in.readString();
        location_y = in.readString();
        geographicStr = in.readString();
        fileTypeName = in.readString();
        doubleTimeSend = in.readDouble();
        deleteTime = in.readLong();
        isReadDel = in.readInt();
        isEncrypt = in.readInt();
        reSendCount = in.readInt();
        messageState = in.readInt();
        // Booleans travel as one byte each, and any nonzero byte means true.
        sendRead = in.readByte() != 0;
        mySend = in.readByte() != 0;
        upload = in.readByte() != 0;
        uploadSchedule = in.readInt();
        download = in.readByte() != 0;
        meetingRoomId = in.readString();
        meetingRoomJid = in.readString();
        meetingRoomName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_id);
        dest.writeInt(type);
        dest.writeString(packetId);
        dest.writeString(fromUserId);
        dest.writeString(fromUserName);
        dest.writeString(toUserId);
        dest.writeString(fromId);
        dest.writeString(toId);
        dest.writeString(content);
        dest.writeString(objectId);
        dest.writeString(filePath);
        dest.writeInt(fileSize);
        dest.writeInt(timeLen);
        dest.writeString(location_x);
        dest.writeString(location_y);
        dest.writeString(geographicStr);
        dest.writeString(fileTypeName);
        dest.writeDouble(doubleTimeSend);
        dest.writeLong(deleteTime);
        dest.writeInt(isReadDel);
        dest.writeInt(isEncrypt);
        dest.writeInt(reSendCount);
        dest.writeInt(messageState);
        dest.writeByte((byte) (sendRead ? 1 : 0));
        dest.writeByte((byte) (mySend ? 1 : 0));
        dest.writeByte((byte) (upload ? 1 : 0));
        dest.writeInt(uploadSchedule);
        dest.writeByte((byte) (download ? 1 : 0));
        dest.writeString(meetingRoomId);
        dest.writeString(meetingRoomJid);
        dest.writeString(meetingRoomName);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the message holds no file descriptors or other special objects.
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild messages from a
     * Parcel.
     */
    public static final Creator<ChatMessage> CREATOR = new Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel in) {
            return new ChatMessage(in);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            // Returns an array of nulls for the Parcel to fill.
            return new ChatMessage[size];
        }
    };
}
