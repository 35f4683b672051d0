/*
 * Group chat screen that holds an oldest-first message list, shared by reference with
 * ChatContentView, and pages older messages in from ChatMessageDao. Every send goes through
 * addAndSend: a mute check, then the message is appended, and sendMessage stamps ids and expiry,
 * saves it, and either uploads the file first or sends to the room. Incoming messages arrive
 * through ChatMessageListener. Send-state, upload, broadcast and EventBus updates all patch that
 * same list in place. Room data from the server sets the member count, creator and mute deadline,
 * and finish saves the draft.
 */
package com.edu.eduapp.function.chat;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.CombAppConfig;
import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.event.EventGroupStatus;
import com.edu.eduapp.event.MessageEventGpu;
import com.edu.eduapp.event.RefreshRoom;
import com.edu.eduapp.event.SendCardEvent;
import com.edu.eduapp.function.chat.access.BasicInfoActivity;
import com.edu.eduapp.function.chat.info.ProhibitActivity;
import com.edu.eduapp.function.chat.info.RoomManageActivity;
import com.edu.eduapp.function.chat.info.SetChatBackgroundActivity;
import com.edu.eduapp.function.chat.notice.NoticeListActivity;
import com.edu.eduapp.function.chat.sendcard.SendCardActivity;
import com.edu.eduapp.function.chat.tools.SendLocationActivity;
import com.edu.eduapp.function.search.SearchChatHistoryActivity;
import com.edu.eduapp.http.bean.RoomMemberBean;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.utils.HtmlUtils;
import com.edu.eduapp.utils.InputUtil;
import com.edu.eduapp.utils.MediaFileUtil;
import com.edu.eduapp.video.VideoRecorderActivity;
import com.edu.eduapp.widget.ChatBottomView;
import com.edu.eduapp.widget.ChatContentView;
import com.edu.eduapp.widget.photopicker.SelectModel;
import com.edu.eduapp.widget.photopicker.intent.PhotoPickerIntent;
import com.edu.eduapp.xmpp.adapter.MessageLocalVideoFile;
import com.edu.eduapp.xmpp.adapter.MessageVideoFile;
import com.edu.eduapp.xmpp.audio_x.VoicePlayer;
import com.edu.eduapp.xmpp.bean.EventUploadCancel;
import com.edu.eduapp.xmpp.bean.EventUploadFileRate;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.bean.PrivacySetting;
import com.edu.eduapp.xmpp.bean.assistant.GroupAssistantDetail;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.bean.message.MucRoom;
import com.edu.eduapp.xmpp.bean.message.MucRoomMember;
import com.edu.eduapp.xmpp.broadcast.MsgBroadcast;
import com.edu.eduapp.xmpp.db.dao.ChatMessageDao;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.db.dao.RoomMemberDao;
import com.edu.eduapp.xmpp.downloader.Downloader;
import com.edu.eduapp.xmpp.okhttp.HttpUtils;
import com.edu.eduapp.xmpp.okhttp.callback.BaseCallback;
import com.edu.eduapp.xmpp.okhttp.result.ObjectResult;
import com.edu.eduapp.xmpp.util.PreferenceUtils;
import com.edu.eduapp.xmpp.util.TimeUtils;
import com.edu.eduapp.xmpp.util.log.FileUtils;
import com.edu.eduapp.xmpp.xmpp.ListenerManager;
import com.edu.eduapp.xmpp.xmpp.helper.FileDataHelper;
import com.edu.eduapp.xmpp.xmpp.helper.PrivacySettingHelper;
import com.edu.eduapp.xmpp.xmpp.helper.UploadEngine;
import com.edu.eduapp.xmpp.xmpp.listener.ChatMessageListener;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 群聊。extras："userId" 群的 jid，"nickName" 群名，可选 "is_notification_bar_coming"、"isserch" 与 "jilu_id"（搜索定位）。
 * 和单聊共用 ChatContentView、ChatBottomView；消息经 MUC 房间收发（CoreManager.sendMucChatMessage），
 * 标题栏显示群人数，右上角打开群信息（成员、公告、禁言、转让、背景、查找聊天记录）。
 * 群成员在房间里被禁言（或全员禁言且自己不是群主）时不能发消息；输入 "@" 选择要提醒的成员。
 */
public class MucChatActivity extends BaseActivity implements ChatContentView.MessageEventListener,
        ChatBottomView.ChatBottomListener, ChatMessageListener {
    /**
     * These codes share the onActivityResult switch with
     * ChatContentView.REQUEST_CODE_INVITE_CONFIRM, so their values must differ from it.
     */
    private static final int REQUEST_CODE_PICK_PHOTO = 2;
    private static final int REQUEST_CODE_SELECT_LOCATE = 5;
    private static final int REQUEST_CODE_SELECT_FILE = 7;
    private static final int REQUEST_CODE_AT = 13;
    /**
     * Messages per database page. A shorter page means the oldest stored message has been reached.
     */
    private static final int PAGE_SIZE = 20;

    @BindView(R.id.img_back)
    ImageView mIvBack;
    @BindView(R.id.title)
    TextView mTvTitle;
    @BindView(R.id.img_right2)
    ImageView mIvInfo;
    @BindView(R.id.chat_content_view)
    ChatContentView mChatContentView;
    @BindView(R.id.chat_bottom_view)
    ChatBottomView mChatBottomView;
    @BindView(R.id.chat_bg)
    ImageView mIvChatBg;
    @BindView(R.id.person_num)
    TextView mTvPersonNum;
    @BindView(R.id.replayView)
    LinearLayout replayView;
    @BindView(R.id.replayName)
    TextView replayName;
    @BindView(R.id.replayContent)
    TextView replayContent;

    private String mLoginUserId;
    private String mLoginNickName;
    private String mRoomJid;
    private String mNickName;
    private Friend mFriend;
    /**
     * Last room data from the server; null until loadRoomInfo succeeds.
     */
    private MucRoom mRoom;
    private boolean isSearch;
    /**
     * Send time of the message a search jumps to, compared with getDoubleTimeSend to find its row.
     */
    private double mSearchTime;
    private boolean isNotificationComing;
    /**
     * Oldest first: older pages are inserted at index 0 and new messages are appended.
     * ChatContentView holds this same list object, so every change here has to be followed by a
     * notify call.
     */
    private final List<ChatMessage> mChatMessages = new ArrayList<>();
    /**
     * Cleared when a page comes back short or empty; decides whether pull-to-refresh stays
     * enabled.
     */
    private boolean mHasMoreData = true;
    /**
     * Gson JSON of the message being replied to. While it is non-null, the next text is sent as a
     * reply and the @ ids are not attached.
     */
    private String replayMessage;
    /**
     * 自己的禁言截止时间（秒）；全员禁言时为房间的截止时间。0 为没有禁言。
     */
    private long mMuteUntil;
    /**
     * 本条消息要提醒的成员（IM 账号；提醒全体时为群 jid）。
     */
    private final Set<String> mAtIds = new LinkedHashSet<>();
    /**
     * 拍摄、名片是从本页打开的，只在这时处理它们发回的事件（单聊页也订阅了同样的事件）。
     */
    private boolean mWaitCamera;
    private boolean mWaitCard;
    private final RefreshBroadcastReceiver receiver = new RefreshBroadcastReceiver();
    /**
     * Lets onDestroy unregister only when initData got as far as registering; the early finish for
     * a missing jid leaves it false.
     */
    private boolean receiverRegistered;

    @Override
    protected int setLayout() {
        return R.layout.activity_muc_chat;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void initData() {
        // When coreManager has no self user yet, the ids from getImId and getImName are used.
        mLoginUserId = coreManager.getSelf() != null ? coreManager.getSelf().getUserId() : getImId();
        mLoginNickName = coreManager.getSelf() != null ? coreManager.getSelf().getNickName() : getImName();
        mRoomJid = getIntent().getStringExtra("userId");
        mNickName = getIntent().getStringExtra("nickName");
        isSearch = getIntent().getBooleanExtra("isserch", false);
        mSearchTime = getIntent().getDoubleExtra("jilu_id", 0);
        isNotificationComing = getIntent().getBooleanExtra("is_notification_bar_coming", false);
        // Nothing can be loaded without a room jid. mFriend stays null on this path, and initView
        // and finish both check for that.
        if (TextUtils.isEmpty(mRoomJid)) {
            showToast(R.string.tip_friend_not_found);
            finish();
            return;
        }
        mFriend = FriendDao.getInstance().getFriend(mLoginUserId, mRoomJid);
        // The placeholder is not saved here; roomFlag 1 marks it as a room for code that reads
        // mFriend.
        if (mFriend == null) {
            // 还没有保存的群（例如刚加入）：先用 jid 和名字顶着，群资料取到后再保存
            mFriend = new Friend();
            mFriend.setOwnerId(mLoginUserId);
            mFriend.setUserId(mRoomJid);
            mFriend.setNickName(mNickName);
            mFriend.setRoomFlag(1);
        }
        if (TextUtils.isEmpty(mNickName)) {
            mNickName = mFriend.getNickName();
        }

        // Downloads go to a per-user music folder under the app directory.
        Downloader.getInstance().init(MyApplication.getInstance().mAppDir
                + File.separator + mLoginUserId + File.separator + Environment.DIRECTORY_MUSIC);
        // Paired with removeChatMessageListener in onDestroy.
        ListenerManager.getInstance().addChatMessageListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.edu.chengyiMSG_BACK");
        filter.addAction("com.edu.chengyichat_message_delete");
        filter.addAction("com.edu.chengyichat_history_empty");
        filter.addAction("com.edu.chengyiQC_FINISH");
        filter.addAction("com.edu.chengyiNAME_CHANGE");
        // Only senders that hold the named permission can deliver these actions;
        // RefreshBroadcastReceiver handles each one.
        registerReceiver(receiver, filter, "com.edu.chengyi.REGISTER_INFO", null);
        receiverRegistered = true;
    }

    @Override
    protected void initView() {
        // mFriend is null only when initData gave up for a missing jid and the activity is already
        // finishing.
        if (mFriend == null) {
            return;
        }
        mIvInfo.setImageResource(R.drawable.chat_info);
        mTvTitle.setText(mNickName);
        // The member count stays blank until updateRoom fills it.
        mTvPersonNum.setText("");

        mChatBottomView.setChatBottomListener(this);
        mChatBottomView.setGroup(true);

        mChatContentView.setChatListType(ChatContentView.ChatListType.GROUP);
        mChatContentView.setToUserId(mRoomJid);
        mChatContentView.setData(mChatMessages);
        mChatContentView.setChatBottomView(mChatBottomView);
        mChatContentView.setMessageEventListener(this);
        // Pull to refresh loads the next older page.
        mChatContentView.setRefreshListener(() -> loadData(false));

        // When the chat was opened from a notification, a message-count reset is broadcast as
        // well.
        if (isNotificationComing) {
            MsgBroadcast.broadcastMsgNumReset(this);
        }
        // Opening the room marks its messages read and broadcasts so the conversation list
        // refreshes.
        FriendDao.getInstance().markUserMessageRead(mLoginUserId, mRoomJid);
        MsgBroadcast.broadcastMsgUiUpdate(this);

        // Local messages load first, then background and room data. The draft is restored last,
        // into ChatBottomView's edit box.
        loadData(true);
        loadBackground();
        loadRoomInfo();
        ChatUtils.getDraft(this, mChatBottomView.getmChatEdit(), mLoginUserId, mRoomJid);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        isSearch = intent.getBooleanExtra("isserch", false);
        // Only a search intent reloads: the list is emptied, paging is re-enabled, and loadData
        // reads around the new mSearchTime. Any other intent for the open room changes nothing.
        if (isSearch) {
            mSearchTime = intent.getDoubleExtra("jilu_id", 0);
            mChatMessages.clear();
            mHasMoreData = true;
            mChatContentView.setNeedRefresh(true);
            loadData(false);
        }
    }

    @OnClick({R.id.img_back, R.id.img_right2, R.id.closeReplay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_right2:
                showRoomMenu();
                break;
            case R.id.closeReplay:
                cancelReplay();
                break;
        }
    }

    private boolean isOwner() {
        // Compares the login id with the creator id on mFriend, which updateRoom keeps in line
        // with the server before the mute calculation uses it.
        return mLoginUserId != null && mLoginUserId.equals(mFriend.getRoomCreateUserId());
    }

    /**
     * 群信息菜单；禁言和转让群主只有群主能用。
     */
    private void showRoomMenu() {
        // Every screen opened from this menu needs the server room id.
        if (TextUtils.isEmpty(mFriend.getRoomId())) {
            showToast(R.string.data_exception);
            return;
        }
        List<String> items = new ArrayList<>();
        // Labels and actions are two parallel lists, so the dialog's index picks the action at the
        // same index. Owner-only entries must be added to both lists together.
        List<Runnable> actions = new ArrayList<>();
        items.add(getString(R.string.room_member));
        actions.add(() -> {
            Intent intent = new Intent(this, RoomManageActivity.class);
            intent.putExtra("roomId", mFriend.getRoomId());
            intent.putExtra("roomJid", mRoomJid);
            intent.putExtra("roomCreator", mFriend.getRoomCreateUserId());
            startActivity(intent);
        });
        items.add(getString(R.string.edu_announcement));
        actions.add(() -> {
            Intent intent = new Intent(this, NoticeListActivity.class);
            // Role 1 for the owner, otherwise 3.
            intent.putExtra("mRole", isOwner() ? 1 : 3);
            intent.putExtra("mRoomId", mFriend.getRoomId());
            startActivity(intent);
        });
        if (isOwner()) {
            items.add(getString(R.string.chat_room_prohibit));
            actions.add(() -> startProhibit(ProhibitActivity.PROHIBIT));
            items.add(getString(R.string.chat_room_transfer));
            actions.add(() -> startProhibit(ProhibitActivity.GROUP_OWNER));
        }
        items.add(getString(R.string.chat_bg_title));
        actions.add(() -> {
            Intent intent = new Intent(this, SetChatBackgroundActivity.class);
            intent.putExtra("userId", mRoomJid);
            startActivity(intent);
        });
        items.add(getString(R.string.chat_search_history));
        actions.add(() -> {
            Intent intent = new Intent(this, SearchChatHistoryActivity.class);
            intent.putExtra("userId", mRoomJid);
            intent.putExtra("isSingleChat", false);
            startActivity(intent);
        });
        new AlertDialog.Builder(this)
                .setTitle(mNickName)
                .setItems(items.toArray(new String[0]), (dialog, which) -> actions.get(which).run())
                .show();
    }

    private void startProhibit(int useType) {
        Intent intent = new Intent(this, ProhibitActivity.class);
        intent.putExtra("roomId", mFriend.getRoomId());
        intent.putExtra("roomJid", mRoomJid);
        intent.putExtra("useType", useType);
        startActivity(intent);
    }

    /**
     * 取群资料：人数、群主、公告，自己的禁言状态；同时保存群成员。
     */
    private void loadRoomInfo() {
        // Skipped without a room id or a login status, because the request needs both the id and
        // the access token.
        if (TextUtils.isEmpty(mFriend.getRoomId()) || coreManager.getSelfStatus() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", mFriend.getRoomId());
        // A page size of 1000 requests the members in one call so updateRoom can save them all.
        params.put("pageSize", "1000");
        HttpUtils.get().url(coreManager.getConfig().ROOM_GET)
                .params(params)
                .build()
                .execute(new BaseCallback<MucRoom>(MucRoom.class) {
                    @Override
                    public void onResponse(ObjectResult<MucRoom> result) {
                        // Only result code 1 with data is used. Other codes are ignored without a
                        // message, while network errors show a toast.
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            updateRoom(result.getData());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        showToast(R.string.net_exception);
                    }
                });
    }

    private void updateRoom(MucRoom room) {
        // The response can arrive after the screen has closed; in that case nothing is touched.
        if (isFinishing() || mTvPersonNum == null) {
            return;
        }
        mRoom = room;
        mTvPersonNum.setText(getString(R.string.chat_person_num, room.getUserSize()));
        if (!TextUtils.isEmpty(room.getName())) {
            mNickName = room.getName();
            mTvTitle.setText(mNickName);
        }
        // The creator is written to the database only when it changed. It has to be updated before
        // the mute calculation below, because isOwner reads it.
        if (!TextUtils.isEmpty(room.getUserId()) && !room.getUserId().equals(mFriend.getRoomCreateUserId())) {
            mFriend.setRoomCreateUserId(room.getUserId());
            FriendDao.getInstance().updateRoomCreateUserId(mLoginUserId, mRoomJid, room.getUserId());
        }
        // 邀请页（InviteActivity、InviteDepartActivity）按这个设置决定普通成员邀请是否要群主同意
        PreferenceUtils.putBoolean(this, "is_need_owner_allow_normal_invite_friend" + mRoomJid, room.getIsNeedVerify() == 1);
        if (room.getMembers() != null) {
            // Every returned member is saved with role and mute time, so other screens can read
            // them from RoomMemberDao.
            for (MucRoomMember member : room.getMembers()) {
                RoomMemberDao.getInstance().saveMember(room.getId(), room.getJid(), member.getUserId(),
                        member.getNickName(), member.getRole(), member.getTalkTime());
            }
        }
        MucRoomMember me = room.getMember();
        long now = TimeUtils.sk_time_current_time();
        mMuteUntil = 0;
        // A personal mute wins. Otherwise a room-wide mute applies unless this user is the owner
        // or has role 2. Example: now 1000, own talkTime 0, room talkTime 5000, role 3, not owner
        // gives mMuteUntil 5000, so isMuted stays true until time 5000.
        if (me != null && me.getTalkTime() > now) {
            mMuteUntil = me.getTalkTime();
        } else if (room.getTalkTime() > now && !isOwner() && (me == null || me.getRole() != 2)) {
            mMuteUntil = room.getTalkTime();
        }
        // The hint only shows the state; sending is actually blocked in addAndSend and
        // onSendAgain.
        mChatBottomView.getmChatEdit().setHint(isMuted() ? getString(R.string.muted) : getString(R.string.chat_input_hint));
    }

    private boolean isMuted() {
        // Compared with the clock on every call, so a mute ends on time without reloading room
        // data.
        return mMuteUntil > TimeUtils.sk_time_current_time();
    }

    private void loadData(final boolean isFirst) {
        long minTime;
        if (mChatMessages.size() > 0) {
            // The oldest loaded message's time is the upper bound for the next older page.
            minTime = mChatMessages.get(0).getTimeSend();
        } else {
            ChatMessage last = ChatMessageDao.getInstance().getLastChatMessage(mLoginUserId, mRoomJid);
            // On the first load, the bound sits just above the newest stored message, or above the
            // current time when there is none. Example: newest message at 1700 gives a bound of
            // 1702.
            minTime = last != null && last.getTimeSend() != 0 ? last.getTimeSend() + 2 : TimeUtils.sk_time_current_time() + 2;
        }
        final List<ChatMessage> page;
        if (isSearch) {
            // A search reads the messages around mSearchTime in one query, and a non-empty search
            // result leaves mHasMoreData unchanged.
            page = ChatMessageDao.getInstance().searchMessagesByTime(mLoginUserId, mRoomJid, mSearchTime);
        } else {
            page = ChatMessageDao.getInstance().getSingleChatMessages(mLoginUserId, mRoomJid, minTime, PAGE_SIZE);
        }
        // With an empty result, paging stops and the header spinner is closed.
        if (page == null || page.isEmpty()) {
            mHasMoreData = false;
            mChatContentView.headerRefreshingCompleted();
            mChatContentView.setNeedRefresh(false);
            return;
        }
        if (!isSearch && page.size() < PAGE_SIZE) {
            mHasMoreData = false;
        }
        // The list changes inside a runnable posted to the current thread's looper, so the rows
        // are applied on a later pass after the query.
        new Handler().post(() -> {
            long now = TimeUtils.sk_time_current_time();
            int added = 0;
            for (ChatMessage msg : page) {
                // Expired messages, whose deleteTime is set and has passed, are removed from the
                // database instead of being shown; added counts only the kept rows.
                if (msg.getDeleteTime() > 0 && msg.getDeleteTime() < now) {
                    ChatMessageDao.getInstance().deleteSingleChatMessage(mLoginUserId, mRoomJid, msg.getPacketId());
                } else {
                    // Inserting each row at 0 reverses the page's order. The list stays oldest
                    // first only if the DAO returns the page newest first.
                    mChatMessages.add(0, msg);
                    added++;
                }
            }
            if (isSearch) {
                // Search mode is switched off after one load, so later pull-to-refresh pages
                // normally from the oldest loaded message.
                isSearch = false;
                int position = 0;
                for (int i = 0; i < mChatMessages.size(); i++) {
                    // If two messages share the time, the last one wins; with no match, position
                    // stays 0.
                    if (mChatMessages.get(i).getDoubleTimeSend() == mSearchTime) {
                        position = i;
                    }
                }
                mChatContentView.notifyDataSetInvalidated(position);
            } else if (isFirst) {
                mChatContentView.notifyDataSetInvalidated(true);
            } else {
                // Older page: only the kept rows are reported as added at the top.
                mChatContentView.notifyDataSetAddedItemsToTop(added);
            }
            mChatContentView.headerRefreshingCompleted();
            mChatContentView.setNeedRefresh(mHasMoreData);
        });
    }

    public void loadBackground() {
        String localImage = PreferenceUtils.getString(this, "chat_background_path" + mRoomJid + mLoginUserId, "reset");
        String networkImage = PreferenceUtils.getString(this, "chat_background" + mRoomJid + mLoginUserId, "reset");
        // "reset" is the default for both keys, so a missing setting, or a reset in either key,
        // clears the background.
        if (TextUtils.isEmpty(localImage) || "reset".equals(networkImage) || "reset".equals(localImage)) {
            mIvChatBg.setImageDrawable(null);
            return;
        }
        File imageFile = new File(localImage);
        // The local file is preferred. GIFs are decoded with GifDrawable and other images go
        // through Glide; when the file is gone, the network copy is loaded instead.
        if (imageFile.exists()) {
            if (localImage.toLowerCase().endsWith("gif")) {
                try {
                    mIvChatBg.setImageDrawable(new GifDrawable(imageFile));
                } catch (IOException e) {
                    // A GIF that fails to decode leaves the previous background in place.
                    e.printStackTrace();
                }
            } else {
                GlideUtil.localPicture(mIvChatBg, this, imageFile.getPath());
            }
        } else {
            GlideUtil.loadNetPic(mIvChatBg, networkImage, R.drawable.default_picture_background, 0);
        }
    }

    /*========== 发送 ==========*/

    private ChatMessage newMessage(int type, String content) {
        // Only type, sender and content are set here; target, ids, time and expiry are added in
        // sendMessage.
        ChatMessage message = new ChatMessage();
        message.setType(type);
        message.setFromUserId(mLoginUserId);
        message.setFromUserName(mLoginNickName);
        message.setContent(content);
        return message;
    }

    private void addAndSend(ChatMessage message) {
        // Every new outgoing message passes this check, so a muted user adds nothing to the list
        // or the database.
        if (isMuted()) {
            showToast(R.string.muted);
            return;
        }
        mChatMessages.add(message);
        // Shown before sending, so the bubble appears at once and its send state is updated later.
        mChatContentView.notifyDataSetInvalidated(true);
        sendMessage(message);
    }

    private void sendMessage(ChatMessage message) {
        PrivacySetting privacySetting = PrivacySettingHelper.getPrivacySettings(this);
        // Chosen from the multiple-devices privacy setting.
        message.setFromId(privacySetting.getMultipleDevices() == 1 ? "android" : "youjob");
        message.setFromUserId(mLoginUserId);
        message.setToUserId(mRoomJid);
        // chatRecordTimeOut is in days, and both -1 and 0 mean no expiry. Example: 7 gives now +
        // 604800 seconds, after which loadData purges the message.
        if (mFriend.getChatRecordTimeOut() != -1 && mFriend.getChatRecordTimeOut() != 0) {
            message.setDeleteTime(TimeUtils.sk_time_current_time() + (long) (mFriend.getChatRecordTimeOut() * 24 * 60 * 60));
        } else {
            message.setDeleteTime(-1);
        }
        message.setIsEncrypt(0);
        message.setMySend(true);
        message.setReSendCount(ChatMessageDao.fillReCount(message.getType()));
        // A random UUID without dashes; send-state updates, upload events and recalls find the
        // message by it.
        message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        message.setDoubleTimeSend(TimeUtils.sk_time_current_time_double());
        // Saved before any network step, so a failed upload still leaves a stored message that can
        // be resent.
        ChatMessageDao.getInstance().saveNewSingleChatMessage(mLoginUserId, mRoomJid, message);
        // File types not yet uploaded go through UploadEngine first, and mUploadResponse then
        // sends them or marks them failed. sendCollection sets isUpload, so collections skip the
        // upload.
        if (ChatMessage.isFileType(message.getType()) && !message.isUpload()) {
            UploadEngine.uploadImFile(coreManager.getSelfStatus().accessToken, mLoginUserId, mRoomJid, message, mUploadResponse);
        } else {
            sendMsg(message);
        }
    }

    private void sendMsg(ChatMessage message) {
        // When logged out, a reconnect is started, and the send below goes ahead without waiting
        // for it.
        if (!coreManager.isLogin()) {
            coreManager.autoReconnect(this);
        }
        coreManager.sendMucChatMessage(mRoomJid, message);
    }

    private final UploadEngine.ImFileUploadResponse mUploadResponse = new UploadEngine.ImFileUploadResponse() {
        @Override
        public void onSuccess(String tag, ChatMessage data) {
            sendMsg(data);
        }

        @Override
        public void onFailure(String tag, ChatMessage data) {
            // Matched by local database id rather than packetId. State 2 marks the bubble as
            // failed in memory and in the database so it can be resent.
            for (ChatMessage msg : mChatMessages) {
                if (data.get_id() == msg.get_id()) {
                    msg.setMessageState(2);
                    ChatMessageDao.getInstance().updateMessageSendState(mLoginUserId, mRoomJid, data.get_id(), 2);
                    mChatContentView.notifyDataSetInvalidated(false);
                    break;
                }
            }
        }
    };

    @Override
    public void sendText(String content) {
        // Blank input sends nothing.
        if (TextUtils.isEmpty(content)) return;
        ChatMessage message = newMessage(1, content);
        // A reply takes priority over mentions. The mention set is still cleared below, so
        // mentions typed together with a reply are not sent.
        if (!TextUtils.isEmpty(replayMessage)) {
            // The reply type carries the quoted message's JSON in objectId.
            message.setType(94);
            message.setObjectId(replayMessage);
            replayMessage = null;
            replayView.setVisibility(View.GONE);
            mChatBottomView.resetReplay();
        } else if (!mAtIds.isEmpty()) {
            // 提醒的成员放在 objectId，空格分隔；提醒全体时为群 jid
            message.setObjectId(TextUtils.join(" ", mAtIds));
        }
        // Cleared on every send, so mentions never carry over to the next message.
        mAtIds.clear();
        addAndSend(message);
    }

    @Override
    public void sendAtMessage(String content) {
        // Mentions are already collected in mAtIds, so @ messages go through the same path as
        // plain text.
        sendText(content);
    }

    @Override
    public void clickBottomSend(String content) {
        sendText(content);
    }

    @Override
    public void sendAt() {
        // The member picker needs the server room id; without it, the typed "@" is left as it is.
        if (TextUtils.isEmpty(mFriend.getRoomId())) {
            return;
        }
        Intent intent = new Intent(this, ProhibitActivity.class);
        intent.putExtra("roomId", mFriend.getRoomId());
        intent.putExtra("roomJid", mRoomJid);
        intent.putExtra("useType", ProhibitActivity.SEND_AT);
        // The pick comes back to onActivityResult under REQUEST_CODE_AT.
        startActivityForResult(intent, REQUEST_CODE_AT);
    }

    /**
     * 把选中的成员名字接在输入框里的 "@" 后面。
     */
    private void insertAt(String name) {
        EditText edit = mChatBottomView.getmChatEdit();
        Editable text = edit.getText();
        // A selection of -1 (no cursor) is clamped to 0. Example: cursor 3 in "hi@" with name "Li"
        // gives "hi@Li " and puts the cursor at 6.
        int cursor = Math.max(edit.getSelectionStart(), 0);
        text.insert(cursor, name + " ");
        edit.setSelection(Math.min(cursor + name.length() + 1, text.length()));
        InputUtil.showKeyBoard(this, edit);
    }

    @Override
    public void sendGif(String url) {
        if (TextUtils.isEmpty(url)) return;
        // The URL itself is the content; nothing is uploaded for it.
        addAndSend(newMessage(5, url));
    }

    @Override
    public void sendCollection(String content) {
        ChatMessage message = newMessage(2, content);
        // The content is already hosted, so the upload step is skipped and it is sent as is.
        message.setUpload(true);
        addAndSend(message);
    }

    @Override
    public void sendVoice(String filePath, int timeLen) {
        if (TextUtils.isEmpty(filePath)) return;
        File file = new File(filePath);
        // The recorded file is uploaded in sendMessage before the message goes out.
        ChatMessage message = newMessage(3, "");
        message.setFilePath(filePath);
        message.setFileSize((int) file.length());
        message.setTimeLen(timeLen);
        addAndSend(message);
    }

    private void sendImage(File file) {
        if (!file.exists()) return;
        ChatMessage message = newMessage(2, "");
        message.setFilePath(file.getAbsolutePath());
        message.setFileSize((int) file.length());
        // Width and height read from the file are stored in the two location fields.
        int[] size = FileDataHelper.getImageParamByIntsFile(file.getAbsolutePath());
        message.setLocation_x(String.valueOf(size[0]));
        message.setLocation_y(String.valueOf(size[1]));
        addAndSend(message);
    }

    private void sendVideo(File file) {
        if (file == null || !file.exists()) return;
        ChatMessage message = newMessage(6, "");
        message.setFilePath(file.getAbsolutePath());
        message.setFileSize((int) file.length());
        addAndSend(message);
    }

    private void sendFile(File file) {
        if (!file.exists()) return;
        ChatMessage message = newMessage(9, "");
        message.setFilePath(file.getAbsolutePath());
        message.setFileSize((int) file.length());
        // The lowercased name goes into the type-name field, and the unchanged name into
        // geographicStr.
        message.setFileTypeName(file.getName().toLowerCase());
        message.setGeographicStr(file.getName());
        addAndSend(message);
    }

    private void sendLocate(double latitude, double longitude, String address, String geographicStr) {
        // The content is a static map image address built from the coordinates, with longitude
        // first. The point itself goes into location_x (latitude) and location_y (longitude), and
        // the address into objectId.
        ChatMessage message = newMessage(4, "http://restapi.amap.com/v3/staticmap?location=" + longitude + "," + latitude
                + "&zoom=12&size=600*300&markers=mid,,A:" + longitude + "," + latitude + "&key=YOUR_AMAP_KEY");
        message.setLocation_x(latitude + "");
        message.setLocation_y(longitude + "");
        message.setObjectId(address);
        message.setGeographicStr(geographicStr);
        addAndSend(message);
    }

    private void sendCard(String userId, String userName, String roles) {
        // The name is the content, the user id goes into objectId and the roles into
        // geographicStr.
        ChatMessage message = newMessage(8, userName);
        message.setObjectId(userId);
        message.setGeographicStr(roles);
        addAndSend(message);
    }

    /**
     * 相册选的图片：GIF 原样发送，其他压缩后发送（选了原图时都不压缩）。
     */
    private void album(List<String> files, boolean original) {
        List<File> compress = new ArrayList<>();
        for (String path : files) {
            // Original-quality picks and GIFs are sent untouched; the rest are compressed first.
            if (original || PicformatUtil.isGif(path)) {
                sendImage(new File(path));
            } else {
                compress.add(new File(path));
            }
        }
        if (compress.isEmpty()) {
            return;
        }
        Luban.with(this)
                .load(compress)
                .ignoreBy(100)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        sendImage(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed compression only shows a toast; the uncompressed file is not
                        // sent in its place.
                        showToast(R.string.send_fail);
                    }
                }).launch();
    }

    @Override
    public void stopVoicePlay() {
        VoicePlayer.instance().stop();
    }

    @Override
    public void clickPhoto() {
        XXPermissions.with(this)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // Both storage permissions are required, and a partial grant shows the
                        // same toast as a denial.
                        if (isAll) {
                            PhotoPickerIntent intent = new PhotoPickerIntent(MucChatActivity.this);
                            intent.setSelectModel(SelectModel.MULTI);
                            intent.setFromChat(true);
                            // The preselection is empty, so every pick starts fresh.
                            intent.setSelectedPaths(new ArrayList<>());
                            startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
                            mChatBottomView.reset();
                        } else {
                            showToast(R.string.no_read_permission);
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        showToast(R.string.no_read_permission);
                    }
                });
    }

    @Override
    public void clickCamera() {
        mChatBottomView.reset();
        // The flag is set before the recorder opens. The photo or video comes back as an EventBus
        // event, not as an activity result.
        mWaitCamera = true;
        startActivity(new Intent(this, VideoRecorderActivity.class));
    }

    /**
     * 群里不能发起一对一的音视频通话。
     */
    @Override
    public void clickAudio() {
        showToast(R.string.chat_group_call_not_supported);
    }

    @Override
    public void clickVideoChat() {
        showToast(R.string.chat_group_call_not_supported);
    }

    @Override
    public void clickLocation() {
        startActivityForResult(new Intent(this, SendLocationActivity.class), REQUEST_CODE_SELECT_LOCATE);
    }

    @Override
    public void clickCard() {
        // The card comes back as SendCardEvent, and the flag keeps cards picked from other chat
        // screens from being sent here.
        mWaitCard = true;
        startActivity(new Intent(this, SendCardActivity.class));
    }

    @Override
    public void clickFile() {
        XXPermissions.with(this)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (isAll) {
                            // Global flags change while the system picker is open;
                            // onActivityResult resets isSelectFile for this request code whatever
                            // the result.
                            MyApplication.isSelectFile = true;
                            CombAppConfig.isSupportCheck = false;
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("*/*");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
                        } else {
                            showToast(R.string.no_read_permission);
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        showToast(R.string.no_read_permission);
                    }
                });
    }

    /**
     * 群里不发"正在输入"。
     */
    @Override
    public void onInputState() {
    }

    /*========== 消息列表 ==========*/

    @Override
    public void onMessageClick(ChatMessage chatMessage) {
    }

    @Override
    public void onMessageLongClick(ChatMessage chatMessage) {
    }

    @Override
    public void onMyAvatarClick() {
        openUser(mLoginUserId);
    }

    @Override
    public void onFriendAvatarClick(String fromUserId) {
        openUser(fromUserId);
    }

    private void openUser(String imId) {
        // The input panel is collapsed before the profile screen opens.
        mChatBottomView.reset();
        Intent intent = new Intent(this, BasicInfoActivity.class);
        intent.putExtra("otherImId", imId);
        startActivity(intent);
    }

    /**
     * 长按别人的头像：@ 这个人。
     */
    @Override
    public void LongAvatarClick(ChatMessage chatMessage) {
        // Own messages and messages with no sender are ignored.
        if (TextUtils.isEmpty(chatMessage.getFromUserId()) || chatMessage.getFromUserId().equals(mLoginUserId)) {
            return;
        }
        // A set keyed by id, so the same member added twice is kept once.
        mAtIds.add(chatMessage.getFromUserId());
        // "@" 和名字一起插入，不会再打开选人
        insertAt("@" + (TextUtils.isEmpty(chatMessage.getFromUserName()) ? chatMessage.getFromUserId() : chatMessage.getFromUserName()));
    }

    @Override
    public void onNickNameClick(String name) {
    }

    @Override
    public void onTipMessageClick(ChatMessage message) {
    }

    @Override
    public void onMessageReplay(ChatMessage message) {
        // The whole message is kept as JSON and sent in objectId with the next text; the preview
        // shows its short form with smileys.
        replayMessage = new Gson().toJson(message);
        replayView.setVisibility(View.VISIBLE);
        replayName.setText(message.getFromUserName());
        replayContent.setText(HtmlUtils.addSmileysToMessage(
                ChatMessage.getSimpleContent(this, message.getType(), message.getContent()), false));
        InputUtil.showKeyBoard(this, mChatBottomView.getmChatEdit());
    }

    @Override
    public void cancelReplay() {
        replayMessage = null;
        replayView.setVisibility(View.GONE);
        mChatBottomView.resetReplay();
    }

    @Override
    public void onSendAgain(ChatMessage message) {
        // Resends are blocked while muted, just like new messages.
        if (isMuted()) {
            showToast(R.string.muted);
            return;
        }
        // State 0 shows the bubble as sending again, in memory and in the database, before the
        // retry.
        message.setMessageState(0);
        ChatMessageDao.getInstance().updateMessageSendState(mLoginUserId, mRoomJid, message.get_id(), 0);
        mChatContentView.notifyDataSetChanged();
        // The same split as sendMessage, but the stored message and its packetId are reused
        // instead of new ones.
        if (ChatMessage.isFileType(message.getType()) && !message.isUpload()) {
            UploadEngine.uploadImFile(coreManager.getSelfStatus().accessToken, mLoginUserId, mRoomJid, message, mUploadResponse);
        } else {
            sendMsg(message);
        }
    }

    /**
     * 撤回：服务器删除后发 202（content 为被撤回消息的 packetId），本地改为撤回提示。
     */
    @Override
    public void onMessageBack(final ChatMessage chatMessage, int position) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", chatMessage.getPacketId());
        params.put("roomJid", mRoomJid);
        // Same endpoint as deleteMessage; the two requests differ only in the delete value.
        params.put("delete", "2");
        params.put("type", "2");
        HttpUtils.get().url(coreManager.getConfig().USER_DEL_CHATMESSAGE)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (result.getResultCode() != 1) {
                            showToast(result.getResultMsg());
                            return;
                        }
                        // Playback is stopped if the recalled voice message is playing, or for any
                        // video, so removed media does not keep playing.
                        if (chatMessage.getType() == 3
                                && TextUtils.equals(VoicePlayer.instance().getVoiceMsgId(), chatMessage.getPacketId())) {
                            VoicePlayer.instance().stop();
                        } else if (chatMessage.getType() == 6) {
                            JCVideoPlayer.releaseAllVideos();
                        }
                        // The recall notice carries the recalled packetId as its content and gets
                        // its own new packetId.
                        ChatMessage msg = newMessage(ChatMessageDao.TYPE_BACK, chatMessage.getPacketId());
                        msg.setToUserId(mRoomJid);
                        msg.setDoubleTimeSend(TimeUtils.sk_time_current_time_double());
                        msg.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
                        coreManager.sendMucChatMessage(mRoomJid, msg);

                        // The stored copy is rewritten as a tip naming "you". The in-memory
                        // message is changed to match, so the list does not need reloading.
                        ChatMessageDao.getInstance().updateMessageBack(mLoginUserId, mRoomJid, chatMessage.getPacketId(),
                                getString(R.string.you));
                        chatMessage.setType(ChatMessageDao.TYPE_TIP);
                        chatMessage.setContent(getString(R.string.you_withdraw_a_msg));
                        if (mChatContentView != null) {
                            mChatContentView.notifyDataSetInvalidated(false);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        showToast(R.string.net_exception);
                    }
                });
    }

    @Override
    public void onCallListener(int callType) {
        showToast(R.string.chat_group_call_not_supported);
    }

    @Override
    public void onEmptyTouch() {
        mChatBottomView.reset();
    }

    @Override
    public void clickGroupAssistant(GroupAssistantDetail groupAssistantDetail) {
    }

    /*========== 收消息 ==========*/

    @Override
    public void onMessageSendStateChange(int messageState, String packetId) {
        if (TextUtils.isEmpty(packetId)) {
            return;
        }
        for (ChatMessage chatMessage : mChatMessages) {
            if (packetId.equals(chatMessage.getPacketId())) {
                // A message already in state 1 keeps it; a later update for the same packetId
                // cannot move it back.
                if (chatMessage.getMessageState() == 1) {
                    break;
                }
                chatMessage.setMessageState(messageState);
                mChatContentView.notifyDataSetInvalidated(false);
                break;
            }
        }
    }

    @Override
    public boolean onNewMessage(String fromUserId, ChatMessage message, boolean isGroupMsg) {
        // Returning false leaves the message to other listeners; only messages of this room are
        // taken here.
        if (!isGroupMsg || !mRoomJid.equals(fromUserId)) {
            return false;
        }
        // Only the last row is compared, which catches the same packet being delivered twice in a
        // row.
        if (!mChatMessages.isEmpty()
                && TextUtils.equals(mChatMessages.get(mChatMessages.size() - 1).getPacketId(), message.getPacketId())) {
            return false;
        }
        // The user's own messages, arriving back from the room, are marked as sent by self and
        // delivered.
        if (mLoginUserId.equals(message.getFromUserId())) {
            message.setMySend(true);
            message.setMessageState(1);
        }
        // Checked before adding, so a user who is reading older messages is not scrolled down.
        boolean atBottom = mChatContentView.shouldScrollToBottom();
        mChatMessages.add(message);
        if (atBottom) {
            mChatContentView.notifyDataSetInvalidated(true);
        } else {
            mChatContentView.notifyDataSetChanged();
        }
        // 群成员、群主变化的通知到来时重新取群资料
        if (message.getType() >= 900 && message.getType() < 1000) {
            loadRoomInfo();
        }
        return true;
    }

    /*========== 事件 ==========*/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(EventUploadFileRate event) {
        for (ChatMessage msg : mChatMessages) {
            if (TextUtils.equals(msg.getPacketId(), event.getPacketId())) {
                // Progress only updates the matching row in memory; nothing is stored.
                msg.setUploadSchedule(event.getRate());
                mChatContentView.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(EventUploadCancel event) {
        for (int i = 0; i < mChatMessages.size(); i++) {
            if (TextUtils.equals(mChatMessages.get(i).getPacketId(), event.getPacketId())) {
                // A cancelled upload is removed from both the list and the database.
                mChatMessages.remove(i);
                mChatContentView.notifyDataSetChanged();
                ChatMessageDao.getInstance().deleteSingleChatMessage(mLoginUserId, mRoomJid, event.getPacketId());
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(MessageEventGpu message) {
        if (!mWaitCamera) return;
        mWaitCamera = false;
        // A camera photo goes through album without the original flag, so it is compressed unless
        // it is a GIF.
        album(Collections.singletonList(message.event), false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(MessageVideoFile event) {
        if (!mWaitCamera) return;
        mWaitCamera = false;
        // The flag is cleared before the check, so a failed recording also ends the wait.
        if (TextUtils.isEmpty(event.path) || !new File(event.path).exists()) {
            showToast(R.string.record_failed);
            return;
        }
        sendVideo(new File(event.path));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(MessageLocalVideoFile event) {
        if (!mWaitCamera) return;
        mWaitCamera = false;
        // sendVideo ignores a null or missing file.
        sendVideo(event.file);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(SendCardEvent event) {
        if (!mWaitCard) return;
        mWaitCard = false;
        if (!TextUtils.isEmpty(event.getUserId()) && !TextUtils.isEmpty(event.getUserName())) {
            sendCard(event.getUserId(), event.getUserName(), event.getRoles());
        }
    }

    /**
     * 10001 有成员被移除（是自己时关闭群聊），10002 转让了群主，20000 发布了新公告。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(EventGroupStatus event) {
        switch (event.getWhichStatus()) {
            case 10001:
            case 10002:
                // Re-read from the database so a changed creator is used before the room data
                // returns.
                Friend friend = FriendDao.getInstance().getFriend(mLoginUserId, mRoomJid);
                if (friend != null) {
                    mFriend = friend;
                }
                loadRoomInfo();
                break;
            case 20000:
                // Only a non-empty notice is shown, as a toast prefixed with the announcement
                // label.
                if (!TextUtils.isEmpty(event.getNotice())) {
                    showToast(getString(R.string.edu_announcement) + "：" + event.getNotice());
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshRoom(RefreshRoom event) {
        loadRoomInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared before the result check, so a cancelled file pick also resets the flag.
        if (requestCode == REQUEST_CODE_SELECT_FILE) {
            MyApplication.isSelectFile = false;
        }
        // Cancelled results and results without data are passed to the base class.
        if (resultCode != RESULT_OK || data == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PICK_PHOTO:
                boolean isOriginal = data.getBooleanExtra("select_result_Original", false);
                ArrayList<String> photos = data.getStringArrayListExtra("select_result");
                if (photos == null) {
                    return;
                }
                List<String> images = new ArrayList<>();
                for (String photo : photos) {
                    // The picker can return videos too. They are sent one by one as videos, and
                    // the rest as images.
                    if (MediaFileUtil.isVideoFileType(photo)) {
                        sendVideo(new File(photo));
                    } else {
                        images.add(photo);
                    }
                }
                album(images, isOriginal);
                break;
            case REQUEST_CODE_SELECT_LOCATE:
                double latitude = data.getDoubleExtra("latitude", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                String address = data.getStringExtra("address");
                // Zero coordinates or a missing address are treated as a failed location fix.
                if (latitude == 0 || longitude == 0 || TextUtils.isEmpty(address)) {
                    showToast(R.string.please_open_location);
                    return;
                }
                sendLocate(latitude, longitude, address, data.getStringExtra("geographicStr"));
                break;
            case REQUEST_CODE_SELECT_FILE:
                // A content URI that cannot be resolved to a file path is rejected.
                String path = FileUtils.getPath(this, data.getData());
                if (path == null) {
                    showToast(R.string.tip_file_not_supported);
                    return;
                }
                sendFile(new File(path));
                break;
            case ChatContentView.REQUEST_CODE_INVITE_CONFIRM:
                // Result of an invite confirmation opened from a message row; the view marks that
                // message as handled.
                mChatContentView.setInviteHandled(data.getStringExtra("messageId"));
                break;
            case REQUEST_CODE_AT:
                // Type 0 means @all: the room jid is recorded, and the localized label is
                // inserted.
                if (data.getIntExtra("type", 1) == 0) {
                    mAtIds.add(mRoomJid);
                    insertAt(getString(R.string.chat_at_all));
                } else {
                    Object member = data.getSerializableExtra("selectMember");
                    if (member instanceof RoomMemberBean.MembersBean) {
                        RoomMemberBean.MembersBean bean = (RoomMemberBean.MembersBean) member;
                        // The IM id is preferred over userId, and the display name over the id, so
                        // a member without base info is inserted by its id.
                        String imId = bean.baseInfo != null && bean.baseInfo.imId != null ? bean.baseInfo.imId : bean.userId;
                        String name = bean.baseInfo != null && !TextUtils.isEmpty(bean.baseInfo.name) ? bean.baseInfo.name : imId;
                        mAtIds.add(imId);
                        insertAt(name);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private class RefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts that arrive before the views are bound are ignored.
            if (action == null || mChatContentView == null) {
                return;
            }
            switch (action) {
                case "com.edu.chengyiMSG_BACK":
                    String packetId = intent.getStringExtra("packetId");
                    if (TextUtils.isEmpty(packetId)) {
                        return;
                    }
                    for (ChatMessage chatMessage : mChatMessages) {
                        if (packetId.equals(chatMessage.getPacketId())) {
                            if (chatMessage.getType() == 3 && packetId.equals(VoicePlayer.instance().getVoiceMsgId())) {
                                VoicePlayer.instance().stop();
                            }
                            // The recalled message is refreshed from the database, which already
                            // holds its rewritten type and content.
                            ChatMessage msg = ChatMessageDao.getInstance().findMsgById(mLoginUserId, mRoomJid, packetId);
                            if (msg != null) {
                                chatMessage.setType(msg.getType());
                                chatMessage.setContent(msg.getContent());
                            }
                            break;
                        }
                    }
                    mChatContentView.notifyDataSetInvalidated(false);
                    break;
                case "com.edu.chengyichat_message_delete":
                    int position = intent.getIntExtra("CHAT_REMOVE_MESSAGE_POSITION", -1);
                    // The position comes from the list view; an index outside the current list is
                    // ignored.
                    if (position < 0 || position >= mChatMessages.size()) {
                        return;
                    }
                    deleteMessage(mChatMessages.get(position));
                    break;
                case "com.edu.chengyichat_history_empty":
                    mChatMessages.clear();
                    mChatContentView.notifyDataSetChanged();
                    break;
                case "com.edu.chengyiQC_FINISH":
                    // Operation code 1 means only the background changed; any other code closes
                    // the chat.
                    if (intent.getIntExtra("Operation_Code", 0) == 1) {
                        loadBackground();
                    } else {
                        finish();
                    }
                    break;
                case "com.edu.chengyiNAME_CHANGE":
                    // The new name is read from the database, not from the broadcast.
                    Friend friend = FriendDao.getInstance().getFriend(mLoginUserId, mRoomJid);
                    if (friend != null) {
                        mFriend = friend;
                        mNickName = friend.getNickName();
                        mTvTitle.setText(mNickName);
                    }
                    break;
            }
        }
    }

    /**
     * 通知服务器删除自己这边的一条群消息，服务器同意后再从本地删除。
     */
    private void deleteMessage(ChatMessage deleteMessage) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", deleteMessage.getPacketId());
        params.put("roomJid", mRoomJid);
        params.put("delete", "1");
        params.put("type", "2");
        HttpUtils.get().url(coreManager.getConfig().USER_DEL_CHATMESSAGE)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (result.getResultCode() != 1) {
                            showToast(result.getResultMsg());
                            return;
                        }
                        // The local delete runs only after the server agrees; if it fails locally,
                        // the row stays in the list.
                        if (ChatMessageDao.getInstance().deleteSingleChatMessage(mLoginUserId, mRoomJid, deleteMessage)) {
                            mChatMessages.remove(deleteMessage);
                            mChatContentView.notifyDataSetInvalidated(false);
                            showToast(R.string.msg_delete_success);
                        } else {
                            showToast(R.string.msg_delete_fail);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        showToast(R.string.net_exception);
                    }
                });
    }

    @Override
    public void finish() {
        // The draft is saved on every exit that goes through finish. Trimming makes
        // whitespace-only input clear the draft, and a null mFriend means initData gave up and
        // there is nothing to save.
        if (mFriend != null && mChatBottomView != null) {
            ChatUtils.saveDraft(this, mLoginUserId, mRoomJid,
                    mChatBottomView.getmChatEdit().getText().toString().trim(), mChatMessages);
        }
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRoomJid != null) {
            // Records the visible room in MyApplication.IsRingId; onPause replaces it with
            // "Empty".
            MyApplication.IsRingId = mRoomJid;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.IsRingId = "Empty";
        // Voice playback stops when the screen leaves the foreground.
        VoicePlayer.instance().stop();
    }

    @Override
    protected void onDestroy() {
        if (mChatBottomView != null) {
            // An unfinished voice recording is cancelled before teardown.
            mChatBottomView.recordCancel();
        }
        super.onDestroy();
        ListenerManager.getInstance().removeChatMessageListener(this);
        // All video players are released together with the screen.
        JCVideoPlayer.releaseAllVideos();
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }
}
