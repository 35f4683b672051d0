package com.edu.eduapp.xmpp.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.http.bean.SearchAllBean;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.db.DbUtils;
import com.edu.eduapp.xmpp.db.SQLiteHelper;
import com.edu.eduapp.xmpp.util.Md5Util;
import com.edu.eduapp.xmpp.xmpp.XmppMessageHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 聊天消息表（chat_message）：ownerId 是登录用户，friendId 是单聊对象或群 jid，
 * 同一会话里 packetId 唯一。timeSend 以秒存（带小数）。
 */
public class ChatMessageDao {
    private static final String TAG = "ChatMessageDao";
    private static final String TABLE = SQLiteHelper.TABLE_CHAT_MESSAGE;
    private static final String CONVERSATION = "ownerId = ? AND friendId = ?";

    /** 撤回后的提示类型 */
    public static final int TYPE_TIP = 10;
    public static final int TYPE_TYPING = 201;
    public static final int TYPE_BACK = 202;

    private static ChatMessageDao sInstance;

    public static synchronized ChatMessageDao getInstance() {
        if (sInstance == null) {
            sInstance = new ChatMessageDao();
        }
        return sInstance;
    }

    private ChatMessageDao() {
    }

    private static SQLiteDatabase db() {
        return SQLiteHelper.db();
    }

    /**
     * 聊天内容消息：文本、图片、语音、位置、动画表情、视频、名片、文件、提示、分享、戳一戳、回复。
     */
    private static boolean isContentType(int type) {
        switch (type) {
            case 1: case 2: case 3: case 4: case 5: case 6: case 8: case 9: case 10: case 15: case 84: case 94:
                return true;
            default:
                return false;
        }
    }

    /**
     * 发送失败后允许自动重发的次数：聊天内容消息 5 次，通话、输入状态等信令不重发。
     */
    public static int fillReCount(int type) {
        return isContentType(type) ? 5 : 0;
    }

    /**
     * 漫游（服务器历史）消息中要保存的类型：聊天内容消息和通话记录（103、104、113、114）。
     */
    public boolean roamingMessageFilter(int type) {
        return isContentType(type) || type == XmppMessageHandler.TYPE_CANCEL_VOICE || type == 104
                || type == XmppMessageHandler.TYPE_CANCEL_VIDEO || type == 114;
    }

    // ------------------------------------------------------------------ 保存

    /**
     * 保存一条新消息（单聊或群）。同一会话里已有相同 packetId 时不保存并返回 false。
     * 保存成功后给 message 设置本地 _id，并把它作为会话的最后一条消息写入好友表：
     * 别人发来的、会计入未读的消息，在该会话不在前台（MyApplication.IsRingId）时未读数加 1。
     */
    public boolean saveNewSingleChatMessage(String ownerId, String friendId, ChatMessage message) {
        if (!insert(ownerId, friendId, message)) {
            return false;
        }
        if (message.getType() != TYPE_TYPING && message.getType() != TYPE_BACK) {
            boolean countUnread = !message.isMySend()
                    && !TextUtils.equals(ownerId, message.getFromUserId())
                    && countsAsUnread(message.getType())
                    && !TextUtils.equals(friendId, MyApplication.IsRingId);
            FriendDao.getInstance().updateLastMessage(ownerId, friendId, message, countUnread);
        }
        return true;
    }

    /**
     * 保存一条漫游（服务器历史）消息，不改动会话的最后一条消息和未读数；已存在时返回 false。
     */
    public boolean saveRoamingChatMessage(String ownerId, String friendId, ChatMessage message) {
        return insert(ownerId, friendId, message);
    }

    private static boolean countsAsUnread(int type) {
        return (isContentType(type) && type != TYPE_TIP)
                || type == XmppMessageHandler.TYPE_INVITE_VOICE || type == XmppMessageHandler.TYPE_INVITE_VIDEO
                || type == XmppMessageHandler.TYPE_MEETING_VIDEO || type == XmppMessageHandler.TYPE_MEETING_VOICE
                || type == XmppMessageHandler.TYPE_MEETING_TALK;
    }

    private boolean insert(String ownerId, String friendId, ChatMessage message) {
        if (TextUtils.isEmpty(ownerId) || TextUtils.isEmpty(friendId) || message == null) {
            return false;
        }
        if (TextUtils.isEmpty(message.getPacketId())) {
            message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        }
        if (findMsgById(ownerId, friendId, message.getPacketId()) != null) {
            return false;
        }
        // 自己发出的消息（包括别的设备发的）都标为 mySend
        if (ownerId.equals(message.getFromUserId())) {
            message.setMySend(true);
        }
        ContentValues values = toValues(message);
        values.put("ownerId", ownerId);
        values.put("friendId", friendId);
        long rowId = db().insert(TABLE, null, values);
        if (rowId == -1) {
            Log.e(TAG, "insert failed: " + message.getPacketId());
            return false;
        }
        message.set_id((int) rowId);
        return true;
    }

    // ------------------------------------------------------------------ 读取

    public ChatMessage getLastChatMessage(String ownerId, String friendId) {
        List<ChatMessage> list = query(CONVERSATION, new String[]{orEmpty(ownerId), orEmpty(friendId)},
                "timeSend DESC, _id DESC", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 发送时间早于 beforeTimeSend（秒）的一页消息，从新到旧排列。
     */
    public List<ChatMessage> getSingleChatMessages(String ownerId, String friendId, long beforeTimeSend, int pageSize) {
        return query(CONVERSATION + " AND timeSend < ?",
                new String[]{orEmpty(ownerId), orEmpty(friendId), String.valueOf(beforeTimeSend)},
                "timeSend DESC, _id DESC", String.valueOf(Math.max(pageSize, 1)));
    }

    /**
     * 搜索结果定位：doubleTimeSend 这条及之前的 20 条，加上之后的全部消息，从新到旧排列。
     */
    public List<ChatMessage> searchMessagesByTime(String ownerId, String friendId, double doubleTimeSend) {
        String[] args = {orEmpty(ownerId), orEmpty(friendId), String.valueOf(doubleTimeSend)};
        List<ChatMessage> older = query(CONVERSATION + " AND timeSend <= ?", args, "timeSend DESC, _id DESC", "20");
        double from = older.isEmpty() ? doubleTimeSend : older.get(older.size() - 1).getDoubleTimeSend();
        return query(CONVERSATION + " AND timeSend >= ?",
                new String[]{orEmpty(ownerId), orEmpty(friendId), String.valueOf(from)}, "timeSend DESC, _id DESC", null);
    }

    public ChatMessage findMsgById(String ownerId, String friendId, String packetId) {
        if (packetId == null) {
            return null;
        }
        List<ChatMessage> list = query(CONVERSATION + " AND packetId = ?",
                new String[]{orEmpty(ownerId), orEmpty(friendId), packetId}, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 会话中文本内容包含 keyword 的消息，从新到旧排列。
     */
    public List<ChatMessage> queryChatMessageByContent(String ownerId, String friendId, String keyword) {
        return query(CONVERSATION + " AND type IN (1, 94) AND content LIKE ? ESCAPE '\\'",
                new String[]{orEmpty(ownerId), orEmpty(friendId), "%" + escapeLike(keyword) + "%"}, "timeSend DESC, _id DESC", null);
    }

    /**
     * 在 friend 的会话里搜索 keyword，每条命中一行（viewType 10），带会话的名字、类型和命中消息的时间。
     */
    public List<SearchAllBean> queryMessageByContent(Friend friend, String keyword) {
        List<SearchAllBean> result = new ArrayList<>();
        if (friend == null) {
            return result;
        }
        for (ChatMessage message : queryChatMessageByContent(friend.getOwnerId(), friend.getUserId(), keyword)) {
            SearchAllBean bean = new SearchAllBean();
            bean.setUserId(friend.getUserId());
            bean.setNickName(friend.getShowName());
            bean.setRoomFlag(friend.getRoomFlag());
            bean.setStatus(friend.getStatus());
            bean.setChatRecordTimeOut(friend.getChatRecordTimeOut());
            bean.setDoubleTimeSend(message.getDoubleTimeSend());
            bean.setViewType(10);
            result.add(bean);
        }
        return result;
    }

    // ------------------------------------------------------------------ 修改

    public boolean deleteSingleChatMessage(String ownerId, String friendId, String packetId) {
        if (packetId == null) {
            return false;
        }
        boolean deleted = db().delete(TABLE, CONVERSATION + " AND packetId = ?",
                new String[]{orEmpty(ownerId), orEmpty(friendId), packetId}) > 0;
        if (deleted) {
            refreshLastMessage(ownerId, friendId);
        }
        return deleted;
    }

    /**
     * 按 packetId 删除，没有 packetId 时按本地 _id 删除。
     */
    public boolean deleteSingleChatMessage(String ownerId, String friendId, ChatMessage message) {
        if (message == null) {
            return false;
        }
        if (!TextUtils.isEmpty(message.getPacketId())) {
            return deleteSingleChatMessage(ownerId, friendId, message.getPacketId());
        }
        boolean deleted = db().delete(TABLE, CONVERSATION + " AND _id = ?",
                new String[]{orEmpty(ownerId), orEmpty(friendId), String.valueOf(message.get_id())}) > 0;
        if (deleted) {
            refreshLastMessage(ownerId, friendId);
        }
        return deleted;
    }

    /**
     * 删除会话的全部消息。
     */
    public void deleteMessageTable(String ownerId, String friendId) {
        db().delete(TABLE, CONVERSATION, new String[]{orEmpty(ownerId), orEmpty(friendId)});
    }

    /**
     * 把被撤回的消息改成提示（type 10）：“whoName撤回了一条消息”。
     */
    public void updateMessageBack(String ownerId, String friendId, String packetId, String whoName) {
        ContentValues values = new ContentValues();
        values.put("type", TYPE_TIP);
        values.put("content", (whoName == null ? "" : whoName) + "撤回了一条消息");
        values.put("filePath", "");
        int rows = db().update(TABLE, values, CONVERSATION + " AND packetId = ?",
                new String[]{orEmpty(ownerId), orEmpty(friendId), orEmpty(packetId)});
        if (rows > 0) {
            refreshLastMessage(ownerId, friendId);
        }
    }

    public void updateMessageSendState(String ownerId, String friendId, int msgId, int messageState) {
        ContentValues values = new ContentValues();
        values.put("messageState", messageState);
        updateById(values, ownerId, friendId, msgId);
    }

    /**
     * 按 packetId 修改发送状态（送达回执用）。已送达（1）的消息不再改为失败。
     */
    public void updateMessageState(String ownerId, String friendId, String packetId, int messageState) {
        ContentValues values = new ContentValues();
        values.put("messageState", messageState);
        db().update(TABLE, values, CONVERSATION + " AND packetId = ? AND messageState != 1",
                new String[]{orEmpty(ownerId), orEmpty(friendId), orEmpty(packetId)});
    }

    /**
     * 按 packetId 标记对方已读（已读回执用）。
     */
    public void updateMessageRead(String ownerId, String friendId, String packetId, boolean read) {
        ContentValues values = new ContentValues();
        values.put("sendRead", read ? 1 : 0);
        db().update(TABLE, values, CONVERSATION + " AND packetId = ?",
                new String[]{orEmpty(ownerId), orEmpty(friendId), orEmpty(packetId)});
    }

    /**
     * 文件上传完成：content 改为文件地址，标记已上传（发送前由上传方调用）。
     */
    public void updateMessageUploadState(String ownerId, String friendId, int msgId, boolean upload, String url) {
        ContentValues values = new ContentValues();
        values.put("upload", upload ? 1 : 0);
        values.put("uploadSchedule", upload ? 100 : 0);
        if (url != null) {
            values.put("content", url);
        }
        updateById(values, ownerId, friendId, msgId);
    }

    public void updateMessageDownloadState(String ownerId, String friendId, int msgId, boolean download, String filePath) {
        ContentValues values = new ContentValues();
        values.put("download", download ? 1 : 0);
        values.put("filePath", filePath);
        updateById(values, ownerId, friendId, msgId);
    }

    /**
     * 保存图片的宽高（或位置的经纬度）：location_x、location_y。按本地 _id，没有时按 packetId 找消息。
     */
    public void updateMessageLocationXY(ChatMessage message, String ownerId) {
        ContentValues values = new ContentValues();
        values.put("location_x", message.getLocation_x());
        values.put("location_y", message.getLocation_y());
        if (message.get_id() > 0) {
            db().update(TABLE, values, "ownerId = ? AND _id = ?", new String[]{orEmpty(ownerId), String.valueOf(message.get_id())});
        } else {
            db().update(TABLE, values, "ownerId = ? AND packetId = ?", new String[]{orEmpty(ownerId), orEmpty(message.getPacketId())});
        }
    }

    /**
     * 漫游消息入库前的整理：毫秒形式的时间换算成秒；别的设备上的本地文件路径在本机无效，清掉，
     * 图片、语音、视频、文件以 content 中的地址为准。
     */
    public void handlerRoamingSpecialMessage(ChatMessage message) {
        if (message.getDoubleTimeSend() > 1e11) {
            message.setDoubleTimeSend(message.getDoubleTimeSend() / 1000.0);
        }
        if (ChatMessage.isFileType(message.getType())) {
            if (!TextUtils.isEmpty(message.getFilePath()) && !new File(message.getFilePath()).exists()) {
                message.setFilePath("");
            }
            message.setUpload(true);
        }
    }

    // ------------------------------------------------------------------ 加密

    /**
     * isEncrypt 为 1 的消息解密 content，成功后 isEncrypt 置 0；解不开时保持原样。
     * 密钥由 packetId 和 fromUserId 导出（见 {@link #encryptDES(ChatMessage)}）。
     */
    public void decryptDES(ChatMessage message) {
        if (message == null || message.getIsEncrypt() != 1 || TextUtils.isEmpty(message.getContent())) {
            return;
        }
        try {
            byte[] data = Base64.decode(message.getContent(), Base64.NO_WRAP);
            byte[] plain = des(Cipher.DECRYPT_MODE, message, data);
            message.setContent(new String(plain, StandardCharsets.UTF_8));
            message.setIsEncrypt(0);
        } catch (Exception e) {
            Log.w(TAG, "decrypt failed: " + message.getPacketId() + " " + e.getMessage());
        }
    }

    /**
     * 返回一份 content 用 DES 加密（Base64）的副本，供发送；isEncrypt 不为 1 时返回原消息。
     * 密钥和 IV 取 MD5(packetId + fromUserId) 的前 8 和后 8 字节，所以要先设置 packetId 和 fromUserId。
     */
    public ChatMessage encryptDES(ChatMessage message) {
        if (message == null || message.getIsEncrypt() != 1 || TextUtils.isEmpty(message.getContent())) {
            return message;
        }
        try {
            byte[] data = des(Cipher.ENCRYPT_MODE, message, message.getContent().getBytes(StandardCharsets.UTF_8));
            ChatMessage copy = message.clone(false);
            copy.set_id(message.get_id());
            copy.setContent(Base64.encodeToString(data, Base64.NO_WRAP));
            return copy;
        } catch (Exception e) {
            Log.w(TAG, "encrypt failed: " + message.getPacketId() + " " + e.getMessage());
            return message;
        }
    }

    private static byte[] des(int mode, ChatMessage message, byte[] input) throws Exception {
        String md5 = Md5Util.toMD5(orEmpty(message.getPacketId()) + orEmpty(message.getFromUserId()));
        byte[] digest = new byte[16];
        for (int i = 0; i < 16; i++) {
            digest[i] = (byte) Integer.parseInt(md5.substring(i * 2, i * 2 + 2), 16);
        }
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, factory.generateSecret(new DESKeySpec(Arrays.copyOfRange(digest, 0, 8))),
                new IvParameterSpec(Arrays.copyOfRange(digest, 8, 16)));
        return cipher.doFinal(input);
    }

    // ------------------------------------------------------------------ 内部

    /**
     * 删除或撤回后，会话的最后一条消息改为现在最新的那条（没有消息时清空）。
     */
    private void refreshLastMessage(String ownerId, String friendId) {
        ChatMessage last = getLastChatMessage(ownerId, friendId);
        if (last == null) {
            FriendDao.getInstance().resetFriendMessage(ownerId, friendId);
        } else {
            FriendDao.getInstance().updateFriendContent(ownerId, friendId, last.getContent(), last.getType(), last.getTimeSend());
        }
    }

    private void updateById(ContentValues values, String ownerId, String friendId, int msgId) {
        db().update(TABLE, values, CONVERSATION + " AND _id = ?",
                new String[]{orEmpty(ownerId), orEmpty(friendId), String.valueOf(msgId)});
    }

    private List<ChatMessage> query(String selection, String[] args, String orderBy, String limit) {
        List<ChatMessage> list = new ArrayList<>();
        try (Cursor c = db().query(TABLE, null, selection, args, null, null, orderBy, limit)) {
            while (c.moveToNext()) {
                list.add(fromCursor(c));
            }
        }
        return list;
    }

    private static String escapeLike(String s) {
        return orEmpty(s).replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static ContentValues toValues(ChatMessage m) {
        ContentValues v = new ContentValues();
        v.put("packetId", m.getPacketId());
        v.put("type", m.getType());
        v.put("fromUserId", m.getFromUserId());
        v.put("fromUserName", m.getFromUserName());
        v.put("toUserId", m.getToUserId());
        v.put("fromId", m.getFromId());
        v.put("toId", m.getToId());
        v.put("content", m.getContent());
        v.put("objectId", m.getObjectId());
        v.put("filePath", m.getFilePath());
        v.put("fileSize", m.getFileSize());
        v.put("timeLen", m.getTimeLen());
        v.put("location_x", m.getLocation_x());
        v.put("location_y", m.getLocation_y());
        v.put("geographicStr", m.getGeographicStr());
        v.put("fileTypeName", m.getFileTypeName());
        v.put("timeSend", m.getDoubleTimeSend());
        v.put("deleteTime", m.getDeleteTime());
        v.put("isReadDel", m.getIsReadDel() ? 1 : 0);
        v.put("isEncrypt", m.getIsEncrypt());
        v.put("reSendCount", m.getReSendCount());
        v.put("messageState", m.getMessageState());
        v.put("sendRead", m.isSendRead() ? 1 : 0);
        v.put("mySend", m.isMySend() ? 1 : 0);
        v.put("upload", m.isUpload() ? 1 : 0);
        v.put("uploadSchedule", m.getUploadSchedule());
        v.put("download", m.isDownload() ? 1 : 0);
        v.put("meetingRoomId", m.getMeetingRoomId());
        v.put("meetingRoomJid", m.getMeetingRoomJid());
        v.put("meetingRoomName", m.getMeetingRoomName());
        return v;
    }

    private static ChatMessage fromCursor(Cursor c) {
        ChatMessage m = new ChatMessage();
        m.set_id(DbUtils.getInt(c, "_id"));
        m.setPacketId(DbUtils.getString(c, "packetId"));
        m.setType(DbUtils.getInt(c, "type"));
        m.setFromUserId(DbUtils.getString(c, "fromUserId"));
        m.setFromUserName(DbUtils.getString(c, "fromUserName"));
        m.setToUserId(DbUtils.getString(c, "toUserId"));
        m.setFromId(DbUtils.getString(c, "fromId"));
        m.setToId(DbUtils.getString(c, "toId"));
        m.setContent(DbUtils.getString(c, "content"));
        m.setObjectId(DbUtils.getString(c, "objectId"));
        m.setFilePath(DbUtils.getString(c, "filePath"));
        m.setFileSize(DbUtils.getInt(c, "fileSize"));
        m.setTimeLen(DbUtils.getInt(c, "timeLen"));
        m.setLocation_x(DbUtils.getString(c, "location_x"));
        m.setLocation_y(DbUtils.getString(c, "location_y"));
        m.setGeographicStr(DbUtils.getString(c, "geographicStr"));
        m.setFileTypeName(DbUtils.getString(c, "fileTypeName"));
        m.setDoubleTimeSend(DbUtils.getDouble(c, "timeSend"));
        m.setDeleteTime(DbUtils.getLong(c, "deleteTime"));
        m.setIsReadDel(DbUtils.getInt(c, "isReadDel"));
        m.setIsEncrypt(DbUtils.getInt(c, "isEncrypt"));
        m.setReSendCount(DbUtils.getInt(c, "reSendCount"));
        m.setMessageState(DbUtils.getInt(c, "messageState"));
        m.setSendRead(DbUtils.getBoolean(c, "sendRead"));
        m.setMySend(DbUtils.getBoolean(c, "mySend"));
        m.setUpload(DbUtils.getBoolean(c, "upload"));
        m.setUploadSchedule(DbUtils.getInt(c, "uploadSchedule"));
        m.setDownload(DbUtils.getBoolean(c, "download"));
        m.setMeetingRoomId(DbUtils.getString(c, "meetingRoomId"));
        m.setMeetingRoomJid(DbUtils.getString(c, "meetingRoomJid"));
        m.setMeetingRoomName(DbUtils.getString(c, "meetingRoomName"));
        return m;
    }
}
