package com.edu.eduapp.xmpp.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.http.bean.FriendListBean;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.bean.AttentionUser;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.bean.User;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.bean.message.MucRoom;
import com.edu.eduapp.xmpp.bean.message.MucRoomMember;
import com.edu.eduapp.xmpp.db.DbUtils;
import com.edu.eduapp.xmpp.db.SQLiteHelper;
import com.edu.eduapp.xmpp.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 会话 / 好友表（friend）：每个登录用户（ownerId）的每个单聊对象、公众号和群（roomFlag 1）各一行，
 * 也保存会话列表要显示的最后一条消息、未读数、置顶和免打扰。
 */
public class FriendDao {
    private static final String TAG = "FriendDao";
    private static final String TABLE = SQLiteHelper.TABLE_FRIEND;

    /** “新的朋友”系统账号 */
    public static final String ID_NEW_FRIEND = "10001";

    public static final int STATUS_BLACKLIST = -1;
    public static final int STATUS_STRANGER = 1;
    public static final int STATUS_FRIEND = 2;
    public static final int STATUS_PUBLIC = 8;
    public static final int STATUS_ALUMNI_ROOM = 100;

    private static FriendDao sInstance;

    public static synchronized FriendDao getInstance() {
        if (sInstance == null) {
            sInstance = new FriendDao();
        }
        return sInstance;
    }

    private FriendDao() {
    }

    private static SQLiteDatabase db() {
        return SQLiteHelper.db();
    }

    // ------------------------------------------------------------------ 读取

    public Friend getFriend(String ownerId, String userId) {
        if (ownerId == null || userId == null) {
            return null;
        }
        List<Friend> list = query("ownerId = ? AND userId = ?", new String[]{ownerId, userId}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 会话列表：有最后一条消息的会话，置顶的在前（按置顶时间），其余按最后消息时间倒序。
     */
    public List<Friend> getNearlyFriendMsg(String ownerId) {
        return query("ownerId = ? AND content IS NOT NULL AND content != ''", new String[]{orEmpty(ownerId)},
                "topTime DESC, timeSend DESC");
    }

    /**
     * 转发时的最近联系人：有最后一条消息的会话，按最后消息时间倒序（不考虑置顶）。
     */
    public List<Friend> getNearlyFriendMsgNew(String ownerId) {
        return query("ownerId = ? AND content IS NOT NULL AND content != ''", new String[]{orEmpty(ownerId)},
                "timeSend DESC");
    }

    /**
     * 通讯录里的好友（status 2 的单聊对象），不含系统账号和自己。
     */
    public List<Friend> getAllFriends(String ownerId) {
        return query("ownerId = ? AND roomFlag = 0 AND status = ? AND userId != ? AND userId != ?",
                new String[]{orEmpty(ownerId), String.valueOf(STATUS_FRIEND), ID_NEW_FRIEND, orEmpty(ownerId)}, "nickName");
    }

    /**
     * 把我拉黑了的人（新朋友表里 state 19 的对方）。
     */
    public List<Friend> getBlacklistsToMe(String ownerId) {
        List<Friend> result = new ArrayList<>();
        try (Cursor c = db().query(SQLiteHelper.TABLE_NEW_FRIEND, new String[]{"userId", "nickName"},
                "ownerId = ? AND state = ?", new String[]{orEmpty(ownerId), "19"}, null, null, null)) {
            while (c.moveToNext()) {
                String userId = DbUtils.getString(c, "userId");
                Friend friend = getFriend(ownerId, userId);
                if (friend == null) {
                    friend = new Friend();
                    friend.setOwnerId(ownerId);
                    friend.setUserId(userId);
                    friend.setNickName(DbUtils.getString(c, "nickName"));
                }
                result.add(friend);
            }
        }
        return result;
    }

    /**
     * 所有会话的未读数之和（不含“新的朋友”系统账号，它单独计数）。
     */
    public int getMsgUnReadNumTotal(String ownerId) {
        try (Cursor c = db().rawQuery("SELECT SUM(unReadNum) FROM " + TABLE
                        + " WHERE ownerId = ? AND userId != ? AND userId != ?",
                new String[]{orEmpty(ownerId), ID_NEW_FRIEND, orEmpty(ownerId)})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * “我的群组”：所有群，不含校友两人群（status 100）。
     */
    public List<Friend> getRooms(String ownerId) {
        return query("ownerId = ? AND roomFlag = 1 AND status != ?",
                new String[]{orEmpty(ownerId), String.valueOf(STATUS_ALUMNI_ROOM)}, "timeSend DESC");
    }

    /**
     * 仍在其中的所有群（groupStatus 0），登录后逐个加入 MUC 房间。
     */
    public List<Friend> getAllRooms(String ownerId) {
        return query("ownerId = ? AND roomFlag = 1 AND groupStatus = 0", new String[]{orEmpty(ownerId)}, "timeSend DESC");
    }

    /**
     * 群的全员禁言截止时间（秒）；没有禁言或已过期返回 0。
     */
    public int getRoomTalkTime(String ownerId, String roomJid) {
        Friend room = getFriend(ownerId, roomJid);
        if (room == null || room.getTalkTime() <= TimeUtils.sk_time_current_time()) {
            return 0;
        }
        return (int) room.getTalkTime();
    }

    // ------------------------------------------------------------------ 写入

    /**
     * 新建或更新一行。已有的行只用新对象里有值的字段覆盖：字符串为 null、数字为 0 的不覆盖
     * （roomFlag、groupStatus、isDevice 总是覆盖）；最后一条消息只在 content 非空时覆盖，
     * 置顶、未读、同步时间另有专门的方法修改。
     */
    public boolean createOrUpdateFriend(Friend friend) {
        if (friend == null || TextUtils.isEmpty(friend.getOwnerId()) || TextUtils.isEmpty(friend.getUserId())) {
            Log.e(TAG, "createOrUpdateFriend: ownerId or userId is empty");
            return false;
        }
        Friend old = getFriend(friend.getOwnerId(), friend.getUserId());
        if (old == null) {
            return db().insert(TABLE, null, toValues(friend)) != -1;
        }
        if (friend.getNickName() != null) old.setNickName(friend.getNickName());
        if (friend.getRemarkName() != null) old.setRemarkName(friend.getRemarkName());
        if (friend.getDescription() != null) old.setDescription(friend.getDescription());
        if (friend.getRoomId() != null) old.setRoomId(friend.getRoomId());
        if (friend.getRoomCreateUserId() != null) old.setRoomCreateUserId(friend.getRoomCreateUserId());
        if (friend.getDepeName() != null) old.setDepeName(friend.getDepeName());
        if (friend.getRoleList() != null) old.setRoleList(friend.getRoleList());
        if (!TextUtils.isEmpty(friend.getContent())) {
            old.setContent(friend.getContent());
            old.setType(friend.getType());
        }
        old.setRoomFlag(friend.getRoomFlag());
        old.setGroupStatus(friend.getGroupStatus());
        old.setIsDevice(friend.getIsDevice());
        if (friend.getStatus() != 0) old.setStatus(friend.getStatus());
        if (friend.getOfflineNoPushMsg() != 0) old.setOfflineNoPushMsg(friend.getOfflineNoPushMsg());
        if (friend.getMpType() != 0) old.setMpType(friend.getMpType());
        if (friend.getChatRecordTimeOut() != 0) old.setChatRecordTimeOut(friend.getChatRecordTimeOut());
        if (friend.getTimeCreate() != 0) old.setTimeCreate(friend.getTimeCreate());
        if (friend.getTimeSend() > old.getTimeSend()) old.setTimeSend(friend.getTimeSend());
        if (friend.getTopTime() != 0) old.setTopTime(friend.getTopTime());
        if (friend.getUnReadNum() != 0) old.setUnReadNum(friend.getUnReadNum());
        if (friend.getDownloadTime() != 0) old.setDownloadTime(friend.getDownloadTime());
        if (friend.getTalkTime() != 0) old.setTalkTime(friend.getTalkTime());
        return save(old);
    }

    /**
     * 关注列表里的公众号存为 status 8 的单聊对象。
     */
    public boolean createOrUpdatePublicFriend(AttentionUser user) {
        Friend friend = new Friend();
        friend.setOwnerId(TextUtils.isEmpty(user.getUserId()) ? DbUtils.loginUserId() : user.getUserId());
        friend.setUserId(user.getToUserId());
        friend.setNickName(user.getToNickName());
        friend.setMpType(user.getMpType());
        friend.setTimeCreate(user.getCreateTime());
        friend.setStatus(STATUS_PUBLIC);
        friend.setRoomFlag(0);
        return createOrUpdateFriend(friend);
    }

    /**
     * 把公众号存为 ownerId 的 status 8 单聊对象。
     */
    public boolean createPublicFriend(User user, String ownerId) {
        Friend friend = new Friend();
        friend.setOwnerId(ownerId);
        friend.setUserId(user.getUserId());
        friend.setNickName(user.getNickName());
        friend.setDescription(user.getDescription());
        friend.setMpType(user.getMpType());
        friend.setTimeCreate(TimeUtils.sk_time_current_time());
        friend.setStatus(STATUS_PUBLIC);
        friend.setRoomFlag(0);
        return createOrUpdateFriend(friend);
    }

    /**
     * 我的其他设备（XMPP 资源名，如 "pc"、"ios"、"web"）作为 isDevice 1 的单聊对象，没有时建立。
     */
    public void createDevice(String ownerId, String device) {
        if (TextUtils.isEmpty(ownerId) || TextUtils.isEmpty(device) || getFriend(ownerId, device) != null) {
            return;
        }
        Friend friend = new Friend();
        friend.setOwnerId(ownerId);
        friend.setUserId(device);
        friend.setNickName("pc".equals(device) ? "我的电脑" : "ios".equals(device) ? "我的iPhone"
                : "web".equals(device) ? "我的网页版" : "mac".equals(device) ? "我的Mac" : "我的设备");
        friend.setIsDevice(1);
        friend.setStatus(STATUS_STRANGER);
        friend.setRoomFlag(0);
        friend.setTimeCreate(TimeUtils.sk_time_current_time());
        createOrUpdateFriend(friend);
    }

    /**
     * 保证有“新的朋友”系统账号这一行。
     */
    public void checkNewFriend(String ownerId) {
        if (TextUtils.isEmpty(ownerId) || getFriend(ownerId, ID_NEW_FRIEND) != null) {
            return;
        }
        Friend friend = new Friend();
        friend.setOwnerId(ownerId);
        friend.setUserId(ID_NEW_FRIEND);
        friend.setNickName("新的朋友");
        friend.setStatus(STATUS_PUBLIC);
        friend.setRoomFlag(0);
        friend.setTimeCreate(TimeUtils.sk_time_current_time());
        createOrUpdateFriend(friend);
    }

    /**
     * 清除当前登录用户与 userId 会话的未读数。
     */
    public void clearNewInfo(Context context, String userId) {
        String ownerId = UserSPUtil.getString(context, UserSPUtil.USER_IM);
        markUserMessageRead(ownerId, userId);
    }

    /**
     * 对方不再是好友：status 改为 0，会话和消息保留。
     */
    public void removeFriend(String ownerId, String userId) {
        updateFriendStatus(ownerId, userId, 0);
    }

    public void updateFriendStatus(String ownerId, String userId, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        update(values, ownerId, userId);
    }

    public void markUserMessageRead(String ownerId, String userId) {
        ContentValues values = new ContentValues();
        values.put("unReadNum", 0);
        update(values, ownerId, userId);
    }

    /**
     * 清空会话的最后一条消息和未读数（会话从列表中消失，好友关系保留）。
     */
    public void resetFriendMessage(String ownerId, String userId) {
        ContentValues values = new ContentValues();
        values.put("content", "");
        values.put("type", 0);
        values.put("unReadNum", 0);
        update(values, ownerId, userId);
    }

    /**
     * 清空聊天记录后清空会话的最后一条消息和未读数。
     */
    public void clearFriend(String ownerId, String userId) {
        resetFriendMessage(ownerId, userId);
    }

    /**
     * 记下同步漫游消息时会话的最后消息时间。
     */
    public void updateDownloadTime(String ownerId, String userId, long timeSend) {
        ContentValues values = new ContentValues();
        values.put("downloadTime", timeSend);
        update(values, ownerId, userId);
    }

    /**
     * 当前登录用户对 userId 的会话设置免打扰（1）或取消（0）。
     */
    public void updateOfflineNoPushMsgStatus(String userId, int offlineNoPushMsg) {
        ContentValues values = new ContentValues();
        values.put("offlineNoPushMsg", offlineNoPushMsg);
        update(values, DbUtils.loginUserId(), userId);
    }

    /**
     * 当前登录用户置顶与 userId 的会话；置顶时间取会话的最后消息时间，没有时取当前时间。
     */
    public void updateTopFriend(String userId, long timeSend) {
        ContentValues values = new ContentValues();
        values.put("topTime", timeSend > 0 ? timeSend : TimeUtils.sk_time_current_time());
        update(values, DbUtils.loginUserId(), userId);
    }

    public void resetTopFriend(String userId) {
        ContentValues values = new ContentValues();
        values.put("topTime", 0);
        update(values, DbUtils.loginUserId(), userId);
    }

    public void updateRoomCreateUserId(String ownerId, String roomJid, String roomCreateUserId) {
        ContentValues values = new ContentValues();
        values.put("roomCreateUserId", roomCreateUserId);
        update(values, ownerId, roomJid);
    }

    /**
     * 会话的最后一条消息改为 message：更新内容、类型和时间；countUnread 为 true 时未读数加 1。
     * 1 对 1 收到陌生人的第一条消息时新建一行（status 1）。
     * {@link ChatMessageDao#saveNewSingleChatMessage} 保存新消息时会调用。
     */
    public void updateLastMessage(String ownerId, String userId, ChatMessage message, boolean countUnread) {
        if (TextUtils.isEmpty(ownerId) || TextUtils.isEmpty(userId)) {
            return;
        }
        Friend friend = getFriend(ownerId, userId);
        if (friend == null) {
            if (message.isMySend() || !userId.equals(message.getFromUserId())) {
                return;
            }
            friend = new Friend();
            friend.setOwnerId(ownerId);
            friend.setUserId(userId);
            friend.setNickName(TextUtils.isEmpty(message.getFromUserName()) ? userId : message.getFromUserName());
            friend.setStatus(STATUS_STRANGER);
            friend.setRoomFlag(0);
            friend.setTimeCreate(TimeUtils.sk_time_current_time());
            db().insert(TABLE, null, toValues(friend));
        }
        // 比当前最后一条还早的消息（漫游补回的）不改最后一条
        if (message.getTimeSend() < friend.getTimeSend()) {
            if (countUnread) {
                db().execSQL("UPDATE " + TABLE + " SET unReadNum = unReadNum + 1 WHERE ownerId = ? AND userId = ?",
                        new Object[]{ownerId, userId});
            }
            return;
        }
        // 文件消息上传前 content 为空，会话列表用简要内容（如“[图片]”）代替，免得会话被当作没有消息
        String content = message.getContent();
        if (TextUtils.isEmpty(content)) {
            content = ChatMessage.getSimpleContent(MyApplication.getContext(), message.getType(), "");
        }
        ContentValues values = new ContentValues();
        values.put("content", content);
        values.put("type", message.getType());
        values.put("timeSend", message.getTimeSend());
        update(values, ownerId, userId);
        if (countUnread) {
            db().execSQL("UPDATE " + TABLE + " SET unReadNum = unReadNum + 1 WHERE ownerId = ? AND userId = ?",
                    new Object[]{ownerId, userId});
        }
    }

    /**
     * 直接设置会话的最后一条消息（如草稿、撤回提示）。
     */
    public void updateFriendContent(String ownerId, String userId, String content, int type, long timeSend) {
        ContentValues values = new ContentValues();
        values.put("content", content == null ? "" : content);
        values.put("type", type);
        values.put("timeSend", timeSend);
        update(values, ownerId, userId);
    }

    /**
     * 把服务器返回的群列表写入好友表（roomFlag 1，userId 为群 jid），并记下自己在各群的成员信息。
     * 在子线程写入，通过 handler 回调进度和完成。
     */
    public void addRooms(Handler handler, String ownerId, List<MucRoom> rooms, OnCompleteListener2 listener) {
        final Handler callbackHandler = handler != null ? handler : new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int total = rooms == null ? 0 : rooms.size();
            try {
                for (int i = 0; i < total; i++) {
                    saveRoom(ownerId, rooms.get(i));
                    if (listener != null) {
                        final int progress = i + 1;
                        callbackHandler.post(() -> listener.onLoading(progress, total));
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "addRooms failed", e);
            }
            if (listener != null) {
                callbackHandler.post(listener::onCompleted);
            }
        }, "addRooms").start();
    }

    private void saveRoom(String ownerId, MucRoom room) {
        if (room == null || TextUtils.isEmpty(room.getJid())) {
            return;
        }
        Friend friend = getFriend(ownerId, room.getJid());
        if (friend == null) {
            friend = new Friend();
            friend.setOwnerId(ownerId);
            friend.setUserId(room.getJid());
            friend.setStatus(room.getCategory() == STATUS_ALUMNI_ROOM ? STATUS_ALUMNI_ROOM : STATUS_FRIEND);
            friend.setTimeCreate(room.getCreateTime());
        }
        friend.setNickName(room.getName());
        friend.setDescription(room.getDesc());
        friend.setRoomId(room.getId());
        friend.setRoomCreateUserId(room.getUserId());
        friend.setRoomFlag(1);
        friend.setGroupStatus(0);
        friend.setChatRecordTimeOut(room.getChatRecordTimeOut());
        friend.setTalkTime(room.getTalkTime());
        MucRoomMember member = room.getMember();
        if (member != null) {
            friend.setOfflineNoPushMsg(member.getOfflineNoPushMsg());
        }
        save(friend);
        if (member != null) {
            RoomMemberDao.getInstance().saveMember(room.getId(), room.getJid(), TextUtils.isEmpty(member.getUserId())
                    ? ownerId : member.getUserId(), member.getNickName(), member.getRole(), member.getTalkTime());
        }
    }

    /**
     * 把服务器返回的好友列表写入好友表（status 2）；原来是好友但不在列表里的改为 status 1。
     * 在子线程写入，在主线程回调完成。
     */
    public void addAttentionUsers(String ownerId, List<FriendListBean.DataBean> users, OnCompleteListener2 listener) {
        final Handler callbackHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int total = users == null ? 0 : users.size();
            try {
                Set<String> ids = new HashSet<>();
                for (int i = 0; i < total; i++) {
                    FriendListBean.DataBean bean = users.get(i);
                    if (bean == null || TextUtils.isEmpty(bean.toUserId)) {
                        continue;
                    }
                    ids.add(bean.toUserId);
                    saveAttentionUser(ownerId, bean);
                    if (listener != null) {
                        final int progress = i + 1;
                        callbackHandler.post(() -> listener.onLoading(progress, total));
                    }
                }
                if (!ids.isEmpty()) {
                    for (Friend friend : getAllFriends(ownerId)) {
                        if (!ids.contains(friend.getUserId())) {
                            updateFriendStatus(ownerId, friend.getUserId(), STATUS_STRANGER);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "addAttentionUsers failed", e);
            }
            if (listener != null) {
                callbackHandler.post(listener::onCompleted);
            }
        }, "addAttentionUsers").start();
    }

    private void saveAttentionUser(String ownerId, FriendListBean.DataBean bean) {
        Friend friend = getFriend(ownerId, bean.toUserId);
        if (friend == null) {
            friend = new Friend();
            friend.setOwnerId(ownerId);
            friend.setUserId(bean.toUserId);
            friend.setTimeCreate(bean.createTime);
        }
        String name = bean.toNickname;
        if (bean.baseInfo != null) {
            if (!TextUtils.isEmpty(bean.baseInfo.name)) {
                name = bean.baseInfo.name;
            }
            friend.setDepeName(bean.baseInfo.depeName);
            friend.setRoleList(bean.baseInfo.roleList == null ? null : JSON.toJSONString(bean.baseInfo.roleList));
        }
        friend.setNickName(name);
        if (friend.getStatus() != STATUS_BLACKLIST) {
            friend.setStatus(STATUS_FRIEND);
        }
        friend.setRoomFlag(0);
        friend.setOfflineNoPushMsg(bean.offlineNoPushMsg);
        friend.setTopTime(bean.openTopChatTime);
        friend.setChatRecordTimeOut(bean.chatRecordTimeOut);
        save(friend);
    }

    // ------------------------------------------------------------------ 内部

    private boolean save(Friend friend) {
        ContentValues values = toValues(friend);
        int rows = db().update(TABLE, values, "ownerId = ? AND userId = ?",
                new String[]{friend.getOwnerId(), friend.getUserId()});
        return rows > 0 || db().insert(TABLE, null, values) != -1;
    }

    private void update(ContentValues values, String ownerId, String userId) {
        if (ownerId == null || userId == null) {
            return;
        }
        db().update(TABLE, values, "ownerId = ? AND userId = ?", new String[]{ownerId, userId});
    }

    private List<Friend> query(String selection, String[] args, String orderBy) {
        List<Friend> list = new ArrayList<>();
        try (Cursor c = db().query(TABLE, null, selection, args, null, null, orderBy)) {
            while (c.moveToNext()) {
                list.add(fromCursor(c));
            }
        }
        return list;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static ContentValues toValues(Friend f) {
        ContentValues v = new ContentValues();
        v.put("ownerId", f.getOwnerId());
        v.put("userId", f.getUserId());
        v.put("nickName", f.getNickName());
        v.put("remarkName", f.getRemarkName());
        v.put("description", f.getDescription());
        v.put("roomId", f.getRoomId());
        v.put("roomCreateUserId", f.getRoomCreateUserId());
        v.put("content", f.getContent());
        v.put("depeName", f.getDepeName());
        v.put("roleList", f.getRoleList());
        v.put("roomFlag", f.getRoomFlag());
        v.put("status", f.getStatus());
        v.put("isDevice", f.getIsDevice());
        v.put("offlineNoPushMsg", f.getOfflineNoPushMsg());
        v.put("type", f.getType());
        v.put("unReadNum", f.getUnReadNum());
        v.put("mpType", f.getMpType());
        v.put("groupStatus", f.getGroupStatus());
        v.put("timeSend", f.getTimeSend());
        v.put("topTime", f.getTopTime());
        v.put("timeCreate", f.getTimeCreate());
        v.put("downloadTime", f.getDownloadTime());
        v.put("talkTime", f.getTalkTime());
        v.put("chatRecordTimeOut", f.getChatRecordTimeOut());
        return v;
    }

    private static Friend fromCursor(Cursor c) {
        Friend f = new Friend();
        f.setOwnerId(DbUtils.getString(c, "ownerId"));
        f.setUserId(DbUtils.getString(c, "userId"));
        f.setNickName(DbUtils.getString(c, "nickName"));
        f.setRemarkName(DbUtils.getString(c, "remarkName"));
        f.setDescription(DbUtils.getString(c, "description"));
        f.setRoomId(DbUtils.getString(c, "roomId"));
        f.setRoomCreateUserId(DbUtils.getString(c, "roomCreateUserId"));
        f.setContent(DbUtils.getString(c, "content"));
        f.setDepeName(DbUtils.getString(c, "depeName"));
        f.setRoleList(DbUtils.getString(c, "roleList"));
        f.setRoomFlag(DbUtils.getInt(c, "roomFlag"));
        f.setStatus(DbUtils.getInt(c, "status"));
        f.setIsDevice(DbUtils.getInt(c, "isDevice"));
        f.setOfflineNoPushMsg(DbUtils.getInt(c, "offlineNoPushMsg"));
        f.setType(DbUtils.getInt(c, "type"));
        f.setUnReadNum(DbUtils.getInt(c, "unReadNum"));
        f.setMpType(DbUtils.getInt(c, "mpType"));
        f.setGroupStatus(DbUtils.getInt(c, "groupStatus"));
        f.setTimeSend(DbUtils.getLong(c, "timeSend"));
        f.setTopTime(DbUtils.getLong(c, "topTime"));
        f.setTimeCreate(DbUtils.getLong(c, "timeCreate"));
        f.setDownloadTime(DbUtils.getLong(c, "downloadTime"));
        f.setTalkTime(DbUtils.getLong(c, "talkTime"));
        f.setChatRecordTimeOut(DbUtils.getDouble(c, "chatRecordTimeOut"));
        return f;
    }
}
