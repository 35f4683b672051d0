/*
 * Runs a one-to-one chat screen around a single in-memory list, mChatMessages, which
 * ChatContentView draws and every path here edits before asking the view to redraw. Local history
 * is paged in from ChatMessageDao, older pages come from the server once the local store runs dry,
 * and recent server history is merged in when the screen opens. Outgoing messages are built by the
 * send methods, appended to the list, then stamped, saved and sent by sendMessage, with media
 * uploaded first through UploadEngine. Incoming messages, send-state changes, read receipts,
 * recalls and deletions arrive through ChatMessageListener callbacks, RefreshBroadcastReceiver and
 * EventBus subscribers, and each one updates the list and then the view. initView reads mFriend
 * and mLoginUserId, which only initData assigns, so it depends on initData having run first.
 */
package com.edu.eduapp.function.chat;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.edu.eduapp.CombAppConfig;
import com.edu.eduapp.Constants;
import com.edu.eduapp.LogUtil;
import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.event.CloseChatEvent;
import com.edu.eduapp.event.MessageEventGpu;
import com.edu.eduapp.event.RefreshBlackEvent;
import com.edu.eduapp.event.SendCardEvent;
import com.edu.eduapp.function.chat.access.BasicInfoActivity;
import com.edu.eduapp.function.chat.call.DialCallActivity;
import com.edu.eduapp.function.chat.info.ChatInfoActivity;
import com.edu.eduapp.function.chat.info.PublicNumInfoActivity;
import com.edu.eduapp.function.chat.sendcard.SendCardActivity;
import com.edu.eduapp.function.chat.tools.SendLocationActivity;
import com.edu.eduapp.holder.chat.MessageEventClickFire;
import com.edu.eduapp.http.bean.ImUserInfoBean;
import com.edu.eduapp.http.bean.RoleListBean;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.utils.HtmlUtils;
import com.edu.eduapp.utils.InputUtil;
import com.edu.eduapp.utils.MediaFileUtil;
import com.edu.eduapp.utils.NetworkUtils;
import com.edu.eduapp.utils.ToastUtil;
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
import com.edu.eduapp.xmpp.bean.PublicMenu;
import com.edu.eduapp.xmpp.bean.VideoFile;
import com.edu.eduapp.xmpp.bean.assistant.GroupAssistantDetail;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.bean.message.ChatRecord;
import com.edu.eduapp.xmpp.bean.message.NewFriendMessage;
import com.edu.eduapp.xmpp.broadcast.MsgBroadcast;
import com.edu.eduapp.xmpp.call.MessageEventSipEVent;
import com.edu.eduapp.xmpp.call.MessageEventSipPreview;
import com.edu.eduapp.xmpp.db.dao.ChatMessageDao;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.db.dao.NewFriendDao;
import com.edu.eduapp.xmpp.db.dao.VideoFileDao;
import com.edu.eduapp.xmpp.downloader.Downloader;
import com.edu.eduapp.xmpp.okhttp.HttpUtils;
import com.edu.eduapp.xmpp.okhttp.callback.BaseCallback;
import com.edu.eduapp.xmpp.okhttp.callback.ListCallback;
import com.edu.eduapp.xmpp.okhttp.result.ArrayResult;
import com.edu.eduapp.xmpp.okhttp.result.ObjectResult;
import com.edu.eduapp.xmpp.util.PreferenceUtils;
import com.edu.eduapp.xmpp.util.TimeUtils;
import com.edu.eduapp.xmpp.util.log.FileUtils;
import com.edu.eduapp.xmpp.xmpp.ListenerManager;
import com.edu.eduapp.xmpp.xmpp.XmppMessageHandler;
import com.edu.eduapp.xmpp.xmpp.helper.FileDataHelper;
import com.edu.eduapp.xmpp.xmpp.helper.PrivacySettingHelper;
import com.edu.eduapp.xmpp.xmpp.helper.UploadEngine;
import com.edu.eduapp.xmpp.xmpp.listener.ChatMessageListener;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * One activity serves as the content view's event listener, the bottom bar's listener, a global
 * chat-message listener, a scroll listener and the presenter's view, so all of those callbacks
 * land on the same fields.
 */
public class ChatActivity extends BaseActivity implements ChatContentView.MessageEventListener, ChatBottomView.ChatBottomListener,
        ChatMessageListener, AbsListView.OnScrollListener, ChatPresenter.ChatView {
    /**
     * Intent extra key under which the caller puts the serialized Friend that initData reads;
     * without it the activity finishes at once.
     */
    public static final String FRIEND = "friend";
    /**
     * Request codes handed to startActivityForResult and matched case by case in onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_PHOTO = 2;
    private static final int REQUEST_CODE_SELECT_VIDEO = 3;
    private static final int REQUEST_CODE_SELECT_Locate = 5;
    private static final int REQUEST_CODE_SELECT_FILE = 7;
    @BindView(R.id.img_back)
    ImageView mIvBack;
    @BindView(R.id.img_right1)
    ImageView mIvPhone;
    @BindView(R.id.img_right2)
    ImageView mIvInfo;
    @BindView(R.id.chat_bottom_view)
    ChatBottomView mChatBottomView;
    @BindView(R.id.chat_content_view)
    ChatContentView mChatContentView;
    @BindView(R.id.title)
    TextView mTvTitle;
    @BindView(R.id.sub_title)
    TextView mTvSubTitle;
    @BindView(R.id.chat_bg)
    ImageView mIvChatBg;
    /**
     * The reply preview views below are filled by onMessageReplay and hidden again by the
     * closeReplay button or cancelReplay.
     */
    @BindView(R.id.replayName)
    TextView replayName;
    @BindView(R.id.replayContent)
    TextView replayContent;
    @BindView(R.id.replayView)
    LinearLayout replayView;
    private AudioManager mAudioManager;
    /**
     * Users who have blacklisted the logged-in user, loaded in initData and reloaded on
     * RefreshBlackEvent; isInBlackList scans it, so it must be non-null before any send.
     */
    private List<Friend> mBlackList;
    private Friend mFriend;
    private String mLoginUserId;
    private String mLoginNickName;
    /**
     * Double-precision send time of the message a search result points at; loadData queries by it
     * and then looks for the list row with exactly this value to scroll to.
     */
    private double mSearchTime;
    /**
     * Set from the intent; loadData turns it back off after the first search load, so later
     * pull-to-refresh loads page normally.
     */
    private boolean isSearch;
    private boolean isNotificationComing;
    /**
     * User details from the presenter, null until onInfoResponse runs; the phone button reads its
     * tel field, so a tap before the reply shows the no-phone toast.
     */
    private ImUserInfoBean mCacheImBean;
    /**
     * Scratch list that the synchronizeChatHistory worker thread fills with newly saved messages
     * and then hands to the UI thread to merge.
     */
    private List<ChatMessage> chatMessages;

    /**
     * Only assigned for device chats, to the user's own id; sendMessage and sendMsg use it as the
     * recipient in that case.
     */
    private String userId;
    /**
     * Set to null in initData when no friend was passed, so onDestroy skips unregistering a
     * receiver that was never registered.
     */
    private RefreshBroadcastReceiver receiver = new RefreshBroadcastReceiver();
    /**
     * The same list instance is handed to ChatContentView through setData, so it is kept oldest
     * first (older pages prepended, new messages appended) and each change is followed by a notify
     * call on the view.
     */
    private List<ChatMessage> mChatMessages = new ArrayList<>();
    /**
     * Gson JSON of the message being answered; while non-empty, the next sendText turns into a
     * reply and then clears it.
     */
    private String replayMessage;

    @Override
    protected int setLayout() {
        return R.layout.activity_chat;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void initData() {
        // The presenter answers getUserInfo through onInfoResponse or onInfoFail on this activity.
        ChatPresenter presenter = new ChatPresenter(this, this);
        presenter.setLife(this);
        mLoginUserId = coreManager.getSelf().getUserId();
        //如果我被拉黑，我不能发出消息给对应的用户，不能给我发消息。
        mBlackList = FriendDao.getInstance().getBlacklistsToMe(mLoginUserId);
        mLoginNickName = coreManager.getSelf().getNickName();
        // 单聊
        mFriend = (Friend) getIntent().getSerializableExtra(FRIEND);
        // Search and notification flags come from the launching intent; onNewIntent re-reads only
        // the search pair.
        isSearch = getIntent().getBooleanExtra("isserch", false);
        mSearchTime = getIntent().getDoubleExtra("jilu_id", 0);
        isNotificationComing = getIntent().getBooleanExtra("is_notification_bar_coming", false);

        // Without a friend nothing else can work; the receiver is nulled before returning so
        // onDestroy does not unregister it.
        if (mFriend == null) {
            receiver = null;
            showToast(R.string.tip_friend_not_found);
            finish();
            return;
        }
        // A device chat is addressed to the user's own account, with the device id put into toId
        // by sendMessage.
        if (mFriend.getIsDevice() == 1) {
            userId = mLoginUserId;
        }

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Downloads go to the app directory, then a folder named after the user id, then the
        // standard music folder name.
        Downloader.getInstance().init(MyApplication.getInstance().mAppDir      // 初始化下载器
                + File.separator
                + mLoginUserId
                + File.separator
                + Environment.DIRECTORY_MUSIC);

        // 监听消息
        ListenerManager.getInstance().addChatMessageListener(this);

        // 注册刷新广播
        IntentFilter filter = new IntentFilter();
        // Every action added here has a case in RefreshBroadcastReceiver.onReceive; the receiver
        // is registered with a permission, so only senders holding it can deliver these actions.
        filter.addAction("com.edu.chengyiIsRead");
        filter.addAction("Refresh");
        filter.addAction("com.edu.chengyiTYPE_INPUT");
        filter.addAction("com.edu.chengyiMSG_BACK");
        filter.addAction("com.edu.chengyiNAME_CHANGE");
        filter.addAction("com.edu.chengyiMULTI_LOGIN_READ_DELETE");
        filter.addAction("com.edu.chengyichat_message_delete");
        filter.addAction("com.edu.chengyishow_more_select_menu");
        filter.addAction("com.edu.chengyiTYPE_DELALL");
        filter.addAction("com.edu.chengyichat_history_empty");
        filter.addAction("com.edu.chengyiQC_FINISH");
        registerReceiver(receiver, filter, "com.edu.chengyi.REGISTER_INFO", null);

        // 需要判断是否是特殊类型
        if (this.mFriend.getStatus() == FriendDao.STATUS_PUBLIC) {
            initSpecialMenu();

            // 订阅
            mChatContentView.setSubscribe();
        } else {
            // Fetches role list, phone and blacklist state for the peer; the result fills
            // mCacheImBean and the subtitle.
            presenter.getUserInfo(mLoginUserId, mFriend.getUserId());
        }
    }

    @Override
    protected void initView() {
        // A null friend means initData already called finish, so no view setup is done.
        if (mFriend == null) {
            return;
        }
        if (mFriend.getStatus() == FriendDao.STATUS_PUBLIC) {// 公众号或是企业号
            mIvPhone.setVisibility(View.GONE);
            mIvInfo.setImageResource(R.drawable.img_public_num_info);
        }

        setTitle();

        // 底部输入布局
        mChatBottomView.setChatBottomListener(this);

        //如果添加了设备标识,则使用独特的Adapter.
        if (mFriend.getIsDevice() == 1) {// 设备
            mChatBottomView.setEquipment(true);
            // 消息列表
            mChatContentView.setChatListType(ChatContentView.ChatListType.DEVICE);
        }
        // 消息列表
        mChatContentView.setToUserId(mFriend.getUserId());
        // The view keeps this list rather than a copy, which is why later code edits mChatMessages
        // directly and then only notifies.
        mChatContentView.setData(mChatMessages);
        mChatContentView.setChatBottomView(mChatBottomView);
        mChatContentView.setMessageEventListener(this);
        mChatContentView.setRefreshListener(this::onRefresh);

        mChatContentView.addOnScrollListener(this);

        // Opening from a notification broadcasts the friend and resets the unread badge count;
        // otherwise the unread messages are marked read in the local database.
        if (isNotificationComing) {
            // 发广播
            Intent intent = new Intent();
            intent.setPackage("com.edu.chengyi");
            intent.putExtra("friend", mFriend);
            intent.setAction("com.edu.chengyinotify_msg_subscript");

            sendBroadcast(intent);

            MsgBroadcast.broadcastMsgNumReset(this);
        } else {
            FriendDao.getInstance().markUserMessageRead(mLoginUserId, mFriend.getUserId());
        }

        // First page: on an empty local store this shows nothing and does not fall back to the
        // server, because the server sync below handles opening.
        loadData(true);

        loadBackground();

        // Merges the latest server messages into the list; skipped offline, leaving only local
        // history.
        if (NetworkUtils.isNet(MyApplication.getContext())) {
            // 同步服务器聊天记录
            synchronizeChatHistory();
        }
        // 获取草稿
        ChatUtils.getDraft(this, mChatBottomView.getmChatEdit(), mLoginUserId, mFriend.getUserId());
    }

    /**
     * Uses the remark name when one is set, else the nickname; names over 10 characters keep their
     * first 9 and get "...", so a 12-character name shows as 9 characters plus the dots, while a
     * 10-character name is shown whole.
     */
    private void setTitle() {
        String Title;
        if (TextUtils.isEmpty(mFriend.getRemarkName())) {
            Title = mFriend.getNickName();
        } else {
            Title = mFriend.getRemarkName();
        }
        if (Title.length() > 10) {
            Title = Title.substring(0, 9) + "...";
            mTvTitle.setText(Title);
        } else {
            mTvTitle.setText(Title);
        }
    }

    /**
     * Only a search intent reloads: the shown list is cleared, paging is re-enabled and loadData
     * runs with isSearch set, which loads around mSearchTime and scrolls to the match.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        isSearch = intent.getBooleanExtra("isserch", false);
        if (isSearch) {
            mSearchTime = intent.getDoubleExtra("jilu_id", 0);

            if (mChatMessages != null) {
                mChatMessages.clear();
            }
            mHasMoreData = true;
            mChatContentView.setNeedRefresh(true);
            loadData(false);
        }
    }

    @OnClick({R.id.img_back, R.id.img_right1, R.id.img_right2, R.id.closeReplay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_right1:// 电话
                if (!NetworkUtils.isNet(this)) {
                    ToastUtil.show(R.string.edu_get_phone_failed);
                    return;
                }
                // The call button depends on the phone number from the presenter reply; before it
                // arrives or when it is empty, a toast is shown instead.
                if (mCacheImBean != null && !TextUtils.isEmpty(mCacheImBean.tel)) {
                    call(mCacheImBean.tel);
                } else {
                    showToast(R.string.not_hava_phone);
                    return;
                }
                break;
            case R.id.img_right2:
                Intent intent = new Intent();
                if (mFriend.getStatus() == FriendDao.STATUS_PUBLIC) {// 如果是公众号或是企业号跳到公众号或是企业号的详情
                    intent.setClass(this, PublicNumInfoActivity.class);
                    intent.putExtra("userId", mFriend.getUserId());
                } else {
                    intent.setClass(this, ChatInfoActivity.class);
                    intent.putExtra("ChatObjectId", mFriend.getUserId());
                }
                startActivity(intent);
                break;
            case R.id.closeReplay:
                replayView.setVisibility(View.GONE);
                cancelReplay();
                break;
        }
    }

    /**
     * Pull-down loads the next older local page; when the local store has none left, loadData
     * falls through to getNetSingle.
     */
    private void onRefresh() {
        // 下拉加载更多数据
        loadData(false);
    }

    // 未登录时尝试重连，始终返回false以便消息继续发送
    public boolean isAuthenticated() {
        // Because the method returns false in both cases, the "if (isAuthenticated()) return"
        // guards in the send methods never stop a send; the only effect is the reconnect attempt
        // while logged out.
        if (!coreManager.isLogin()) {
            coreManager.autoReconnect(this);
        }
        return false;
    }

    /**
     * 判断我是否被对方拉黑
     */
    public boolean isInBlackList() {
        // Matches by user id against the list of users who blacklisted me; sendMessage, sendMsg
        // and onSendAgain all consult it.
        for (Friend friend : mBlackList) {
            if (friend.getUserId().equals(mFriend.getUserId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断对方是否在黑名单中
     */
    public boolean isBlackMe() {
        // Reads the blacklist from NewFriendDao on every call and treats a null list as not
        // blacklisted; onMessageSendStateChange uses it to force the failed state.
        List<NewFriendMessage> newFriends  = NewFriendDao.getInstance().getBlackList();
        if(newFriends==null){
            return false;
        }
        for (NewFriendMessage friend : newFriends) {
            if (friend.getUserId().equals(mFriend.getUserId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the same loaded animation on the message list, the input bar and the background
     * together; onNewMessage calls it for messages of type 84.
     */
    private void shake() {
        //加载动画
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_to);
        mChatContentView.startAnimation(shake);
        mChatBottomView.startAnimation(shake);
        mIvChatBg.startAnimation(shake);


    }

    /**
     * ACTION_CALL dials directly and needs the CALL_PHONE permission, which call() requests at
     * runtime on Android 6.0 and later.
     */
    private void callPhone(String phoneNumber) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    private void call(final String mobile) {
        // 兼容6.0或者以上系统
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            XXPermissions.with(this)
                    .constantRequest()
                    .permission(Manifest.permission.CALL_PHONE)
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            // isAll is false when only part of the requested set was granted,
                            // which here means the call permission was not granted.
                            if (isAll) {
                                callPhone(mobile);
                            } else {
                                showToast(R.string.no_call_phone_permissions);
                            }
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            showToast(R.string.no_call_phone_permissions);
                        }
                    });
        } else {
            callPhone(mobile);
        }
    }

    /**
     * Copied onto outgoing text, image, voice, video and collection messages; this class only
     * reads it, so those messages carry 0.
     */
    private int isReadDel = 0; // 阅后即焚标识

    // 发送视频文件
    private void sendVideo(File file) {
        if (!file.exists()) return;
        // 判断是否认证过
        if (isAuthenticated()) return;

        long fileLen = file.length();

        // 创建一条视频消息
        final ChatMessage message = new ChatMessage();
        message.setType(6);
        message.setFromUserId(mLoginUserId);
        message.setFromUserName(mLoginNickName);
        message.setContent("");
        message.setFilePath(file.getAbsolutePath());
        message.setFileSize((int) fileLen);
        message.setIsReadDel(isReadDel); // 阅后即焚标识
        // 刷新评论界面
        mChatMessages.add(message);
        mChatContentView.notifyDataSetInvalidated(true);

        // 发送该消息
        sendMessage(message);
    }

    /**
     * Shared send path for every message built in this class: stamps sender, route, expiry,
     * encryption, resend count, packet id and time, saves the message locally, then either uploads
     * its file or hands it to sendMsg.
     */
    private void sendMessage(final ChatMessage message) {
        // A blocked message is only marked failed (state 2) and still saved below, so its failed
        // bubble survives a reload; sendMsg then refuses to transmit it.
        if (isInBlackList()) {
            showToast(R.string.be_pulled_black);
            message.setMessageState(2);
        }
        if(FriendDao.getInstance().getFriend(mLoginUserId, mFriend.getUserId()).getStatus()==FriendDao.STATUS_BLACKLIST){
            showToast(R.string.user_has_been_blacklisted);
            message.setMessageState(2);
        }
        // 发送该消息
        message.setFromUserId(mLoginUserId);
        //获取当前的隐私状态
        PrivacySetting privacySetting = PrivacySettingHelper.getPrivacySettings(this);
        // The multiple-devices privacy setting decides the fromId value stamped on the message.
        final boolean isMultipleDevices = privacySetting.getMultipleDevices() == 1;// 是否开启多点登录
        //如果当前属于多端登录,那么发送消息就用精简版发送,否则就用youjob发送.
        if (isMultipleDevices) {
            message.setFromId("android");
        } else {
            message.setFromId("youjob");
        }
        if (mFriend.getIsDevice() == 1) {// 设备
            message.setToUserId(userId);
            message.setToId(mFriend.getUserId());
        } else {
            message.setToUserId(mFriend.getUserId());
            // A record timeout of N days sets the delete time N * 86400 seconds after now, e.g. 7
            // days gives now + 604800; -1 or 0 means no expiry and stores -1, which loadData never
            // treats as expired because it requires a delete time above 0.
            if (mFriend.getChatRecordTimeOut() != -1 && mFriend.getChatRecordTimeOut() != 0) {// 默认不设置
                message.setDeleteTime(TimeUtils.sk_time_current_time()
                        + (long) (mFriend.getChatRecordTimeOut() * 24 * 60 * 60));
            } else {
                message.setDeleteTime(-1);
            }
        }
        // 是否加密
        boolean isEncrypt = privacySetting.getIsEncrypt() == 1;
        if (isEncrypt) {
            message.setIsEncrypt(1);
        } else {
            message.setIsEncrypt(0);
        }

        // 决定是否需要重发以及重发次数
        message.setReSendCount(ChatMessageDao.fillReCount(message.getType()));
        // 设置消息包号
        message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        //设置消息发送时间
        message.setDoubleTimeSend(TimeUtils.sk_time_current_time_double());

        // 落地一条消息
        ChatMessageDao.getInstance().saveNewSingleChatMessage(mLoginUserId, mFriend.getUserId(), message);

        // 图片、语音、视频、文件需要先上传
        if (message.getType() == 2 ||
                message.getType() == 3 ||
                message.getType() == 6 ||
                message.getType() == 9) {
            if (!message.isUpload()) {
                if (mFriend.getIsDevice() == 1) {
                    UploadEngine.uploadImFile(coreManager.getSelfStatus().accessToken, coreManager.getSelf().getUserId(), mFriend.getUserId(), message, mUploadResponse);
                } else {
                    UploadEngine.uploadImFile(coreManager.getSelfStatus().accessToken, coreManager.getSelf().getUserId(), mFriend.getUserId(), message, mUploadResponse);
                }
            } else {
                sendMsg(message);
            }
        } else {
            sendMsg(message);
        }
    }

    private void sendMsg(final ChatMessage message) {
        if (isInBlackList()) {
            return;
        }
        if(FriendDao.getInstance().getFriend(mLoginUserId, mFriend.getUserId()).getStatus()==FriendDao.STATUS_BLACKLIST){
            return;
        }
        // 判断是否认证过
        if (isAuthenticated()) {
            return;
        }
        if (mFriend.getIsDevice() == 1) {
            // Device chats are sent to the user's own id, others to the friend's id.
            coreManager.sendChatMessage(userId, message);
        } else {
            coreManager.sendChatMessage(mFriend.getUserId(), message);
        }
    }

    private void loadData(final boolean isFirst) {
        // The paging cursor is the oldest shown message's send time; with nothing shown it starts
        // just above the newest stored message (+2), so a query for messages before the cursor can
        // include that newest one, or at the current time when the store is empty.
        if (mChatMessages.size() > 0) {// 默认第一条
            mMinId = mChatMessages.get(0).getTimeSend();
        } else {
            ChatMessage chatMessage = ChatMessageDao.getInstance().getLastChatMessage(mLoginUserId, mFriend.getUserId());
            if (chatMessage != null && chatMessage.getTimeSend() != 0) {
                mMinId = chatMessage.getTimeSend() + 2;
            } else {
                mMinId = TimeUtils.sk_time_current_time();
            }
        }

        final List<ChatMessage> dataBeen;
        // A search loads the messages around mSearchTime instead of a normal page of mPageSize.
        if (isSearch) {
            dataBeen = ChatMessageDao.getInstance().searchMessagesByTime(mLoginUserId, mFriend.getUserId(), mSearchTime);
        } else {
            dataBeen = ChatMessageDao.getInstance().getSingleChatMessages(mLoginUserId, mFriend.getUserId(), mMinId, mPageSize);// 查询20条数据
        }
        if (dataBeen != null && dataBeen.size() > 0) {
            // The list changes are posted to the looper of the calling thread, so they run after
            // the current callback instead of inside it.
            Handler handler = new Handler();
            handler.post(() -> {
                long currentTime = TimeUtils.sk_time_current_time();
                //判断是否属于阅后即焚，如果超过超出了阅读的时间就删除。
                for (int i = 0; i < dataBeen.size(); i++) {
                    ChatMessage msg = dataBeen.get(i);
                    // Messages whose delete time has passed are removed from the database here
                    // instead of being shown.
                    if (msg.getDeleteTime() > 0 && msg.getDeleteTime() < currentTime) {
                        // 该消息已经过期，立即删除
                        ChatMessageDao.getInstance().deleteSingleChatMessage(mLoginUserId, mFriend.getUserId(), msg.getPacketId());
                    } else {
                        mChatMessages.add(0, msg);
                    }
                }
                // The search flag is consumed on this load; the scroll target is the last row
                // whose double send time equals mSearchTime, or row 0 if none match.
                if (isSearch) {
                    isSearch = false;
                    int position = 0;
                    for (int i = 0; i < mChatMessages.size(); i++) {
                        if (mChatMessages.get(i).getDoubleTimeSend() == mSearchTime) {
                            position = i;
                        }
                    }
                    mChatContentView.notifyDataSetInvalidated(position);
                } else {
                    // 展示数据
                    if (isFirst) {
                        mChatContentView.notifyDataSetInvalidated(true);
                    } else {
                        mChatContentView.notifyDataSetAddedItemsToTop(dataBeen.size());
                    }
                }
                mChatContentView.headerRefreshingCompleted();
                if (!mHasMoreData) {
                    mChatContentView.setNeedRefresh(false);
                }
            });
        } else {
            // An empty local page during pull-to-refresh means the server may still have older
            // history.
            if (!isFirst) {
                //调用方法
                getNetSingle();
            }
        }
    }

    // 设置聊天背景，本地背景不存在时加载网络背景
    public void loadBackground() {
        // Both preference keys combine the friend id and the login id, so each conversation has
        // its own background; "reset" is the default when nothing is stored.
        String localImage = PreferenceUtils.getString(this, "chat_background_path" + mFriend.getUserId() + mLoginUserId, "reset");// 背景地址
        String networkImage = PreferenceUtils.getString(this, "chat_background" + mFriend.getUserId() + mLoginUserId, "reset");// 背景地址
        // The background is cleared when the local path is empty or no network image is stored;
        // otherwise a local file wins and the network URL is the fallback.
        if (TextUtils.isEmpty(localImage) || networkImage.equals("reset")) {
            // 清除背景图片
            mIvChatBg.setImageDrawable(null);
        } else {
            File imageFile = new File(localImage);
            if (imageFile.exists()) {
                // GIF backgrounds are detected by a case-insensitive file ending and shown through
                // GifDrawable to animate; a read failure leaves the previous drawable in place.
                if (localImage.toLowerCase().endsWith("gif")) {
                    try {
                        GifDrawable gifFromPath = new GifDrawable(imageFile);
                        mIvChatBg.setImageDrawable(gifFromPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    GlideUtil.localPicture(mIvChatBg, this, imageFile.getPath());
                }
            } else {
                GlideUtil.loadNetPic(mIvChatBg, networkImage, R.drawable.default_picture_background, 0);
            }
        }
    }

    /**
     * Public accounts get the call button hidden and the input bar hidden until the menu request
     * answers; result code 1 shows the bar and fills its menu, 3030303 keeps it hidden, and any
     * other code shows the server message.
     */
    private void initSpecialMenu() {
        mIvPhone.setVisibility(View.INVISIBLE);
        mIvInfo.setImageResource(R.drawable.img_public_num_info);
        mChatBottomView.setVisibility(View.GONE);

        mChatBottomView.setPublicChatMenu();
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", mFriend.getUserId());
        HttpUtils.get().url(coreManager.getConfig().USER_GET_PUBLIC_MENU)
                .params(params)
                .build()
                .execute(new ListCallback<PublicMenu>(PublicMenu.class) {
                    @Override
                    public void onResponse(ArrayResult<PublicMenu> result) {
                        switch (result.getResultCode()) {
                            case 1:
                                mChatBottomView.setVisibility(View.VISIBLE);
                                List<PublicMenu> data = result.getData();
                                if (data != null && data.size() > 0 && mChatBottomView != null) {
                                    mChatBottomView.fillRoomMenu(data);
                                }
                                break;
                            case 3030303:
                                mChatBottomView.setVisibility(View.GONE);
                                break;
                            default:
                                showToast(result.getResultMsg());
                                break;
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        showToast(R.string.net_exception);
                    }
                });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // ListView positions count header views, so they are subtracted to get indexes into
        // mChatMessages; with one header, firstVisibleItem 3, visibleItemCount 5 and
        // totalItemCount 21 map to subList(2, 7).
        if (view instanceof ListView) {
            firstVisibleItem -= ((ListView) view).getHeaderViewsCount();
            totalItemCount -= ((ListView) view).getHeaderViewsCount();
        }
        // A negative index means a header row is at the top; no flag change is made then.
        if (firstVisibleItem >= 0 && visibleItemCount > 0) {
            boolean readDel = false;
            List<ChatMessage> messages = mChatMessages.subList(firstVisibleItem, Math.min(firstVisibleItem + visibleItemCount, totalItemCount));
            for (ChatMessage listMessages : messages) {
                if (listMessages.getIsReadDel()) {// 阅读即焚
                    readDel = true;
                    break;
                }
            }
            // While any visible message is burn-after-reading, FLAG_SECURE blocks screenshots and
            // screen recording of the window; scrolling them out of view clears the flag again.
            if (readDel) {// 禁止截屏(黑屏截屏),录屏
                Window window = getWindow();
                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            } else {// 允许截屏
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

    /**
     * 分页加载数据
     */
    private long mMinId = 0;
    private int mPageSize = 20;
    private boolean mHasMoreData = true;

    /**
     * 网络获取数据
     */
    public void getNetSingle() {
        Map<String, String> params = new HashMap<>();
        long maxId;
        if (mChatMessages != null && mChatMessages.size() > 0) {
            maxId = mChatMessages.get(0).getTimeSend();
        } else {
            maxId = TimeUtils.sk_time_current_time();
        }

        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("receiver", mFriend.getUserId());
        params.put("startTime", "1262275200000");// 历史消息的开始时间，指定为2010年01月01日的时间戳
        // The send time is multiplied by 1000 for the endTime parameter, e.g. an oldest send time
        // of 1,700,000 gives 1700000000; pageIndex stays 0 because moving endTime is what advances
        // the pages.
        params.put("endTime", String.valueOf(maxId * 1000));// 历史消息的结束时间，即每次翻页都需要改变该值
        params.put("pageSize", String.valueOf(Constants.MSG_ROMING_PAGE_SIZE));
        params.put("pageIndex", "0");
        HttpUtils.get().url(coreManager.getConfig().GET_CHAT_MSG)
                .params(params)
                .build()
                .execute(new ListCallback<ChatRecord>(ChatRecord.class) {
                    @Override
                    public void onResponse(ArrayResult<ChatRecord> result) {
                        // On a non-success code refreshFailed keeps pull-to-refresh enabled so the
                        // user can retry.
                        if (result.getResultCode() != 1) {
                            showToast(result.getResultMsg());
                            refreshFailed();
                            return;
                        }
                        List<ChatRecord> data = result.getData();
                        if (data != null && data.size() > 0) {
                            long currentTime = TimeUtils.sk_time_current_time();
                            for (int i = 0; i < data.size(); i++) {
                                ChatRecord chatRecord = data.get(i);
                                // The record body arrives with quotes escaped as &quot;. They are
                                // unescaped before ChatMessage parses the body.
                                String contentNew = chatRecord.getBody().replaceAll("&quot;", "\"");
                                final ChatMessage chatMessage = new ChatMessage(contentNew);

                                // Server messages whose delete time has passed are skipped and
                                // never saved.
                                if (chatMessage.getDeleteTime() > 1 && chatMessage.getDeleteTime() < currentTime) {
                                    // 该消息已经过期，不再处理
                                    continue;
                                }

                                if (!TextUtils.isEmpty(chatMessage.getFromUserId())) {
                                    if (chatMessage.getFromUserId().equals(mLoginUserId)) {
                                        chatMessage.setMySend(true);
                                    }
                                }
                                chatMessage.setSendRead(chatRecord.getIsRead() > 0);
                                chatMessage.setUpload(true);
                                chatMessage.setUploadSchedule(100);
                                chatMessage.setMessageState(1);
                                // Server records may carry no packet id; the record's messageId is
                                // used, else a random one, because the list and DAO match messages
                                // by packet id.
                                if (TextUtils.isEmpty(chatMessage.getPacketId())) {// 设置包id,网络消息没有packetId
                                    if (!TextUtils.isEmpty(chatRecord.getMessageId())) {
                                        chatMessage.setPacketId(chatRecord.getMessageId());
                                    } else {
                                        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
                                    }
                                }
                                if (ChatMessageDao.getInstance().roamingMessageFilter(chatMessage.getType())) {
                                    ChatMessageDao.getInstance().saveRoamingChatMessage(mLoginUserId, mFriend.getUserId(), chatMessage);
                                }
                            }

                            // A full page suggests more history: if MSG_ROMING_PAGE_SIZE were 20,
                            // a reply of 20 keeps paging on and a reply of 12 turns it off.
                            mHasMoreData = data.size() == Constants.MSG_ROMING_PAGE_SIZE;

                            notifyChatAdapter();
                        } else {
                            // 服务器上也没有消息记录了，不处理
                            mHasMoreData = false;
                            if (mChatContentView != null) {
                                mChatContentView.headerRefreshingCompleted();
                                mChatContentView.setNeedRefresh(false);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        showToast(R.string.edu_loading_failed);
                        refreshFailed();
                    }
                });
    }

    /**
     * Restores the ability to pull again after a failed server page and stops the refresh spinner.
     */
    private void refreshFailed() {
        mHasMoreData = true;
        if (mChatContentView != null) {
            mChatContentView.headerRefreshingCompleted();
            mChatContentView.setNeedRefresh(true);
        }
    }


    /**
     * With clustering on, a meeting room is requested first and its meetUrl passed on; an empty
     * reply or an error still places the call, just without a URL.
     */
    private void dial(final int type) {
        // 去创建房间
        if (MyApplication.IS_OPEN_CLUSTER) {
            Map<String, String> params = new HashMap<>();
            params.put("access_token", coreManager.getSelfStatus().accessToken);
            String lineName = PreferenceUtils.getString(this, "cluster_area");
            if (!TextUtils.isEmpty(lineName)) {
                params.put("area", lineName);
            }

            params.put("toUserId", mFriend.getUserId());
            HttpUtils.get().url(coreManager.getConfig().OPEN_MEET)
                    .params(params)
                    .build()
                    .execute(new BaseCallback<String>(String.class) {
                        @Override
                        public void onResponse(ObjectResult<String> result) {
                            if (!TextUtils.isEmpty(result.getData())) {
                                JSONObject jsonObject = JSONObject.parseObject(result.getData());
                                String callUrl = jsonObject.getString("meetUrl");

                                realDial(type, callUrl);
                            } else {
                                realDial(type, null);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            realDial(type, null);
                        }
                    });
        } else {
            realDial(type, null);
        }
    }


    /**
     * 同步服务器上面的聊天记录到本地
     */
    private void synchronizeChatHistory() {
        mChatContentView.setNeedRefresh(false);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("receiver", mFriend.getUserId());
        params.put("pageSize", String.valueOf(10));
        HttpUtils.get().url(coreManager.getConfig().GET_CHAT_MSG)
                .params(params)
                .build()
                .execute(new ListCallback<ChatRecord>(ChatRecord.class) {
                    @Override
                    public void onResponse(ArrayResult<ChatRecord> result) {
                        if (result.getResultCode() != 1) {
                            showToast(result.getResultMsg());
                            refreshFailed();
                            return;
                        }
                        // The download time is recorded as soon as the server answers
                        // successfully, before the records are parsed.
                        FriendDao.getInstance().updateDownloadTime(mLoginUserId, mFriend.getUserId(), mFriend.getTimeSend());
                        final List<ChatRecord> data = result.getData();
                        if (data != null && data.size() > 0) {
                            // Parsing, decrypting and saving run on a plain worker thread; the
                            // list is touched only inside the post to the UI thread below.
                            Thread thread = new Thread(() -> {
                                chatMessages = new ArrayList<>();
                                for (int i = 0; i < data.size(); i++) {
                                    ChatRecord chatRecord = data.get(i);
                                    String contentNew = chatRecord.getBody().replaceAll("&quot;", "\"");
                                    final ChatMessage chatMessage = new ChatMessage(contentNew);
                                    if (!TextUtils.isEmpty(chatMessage.getFromUserId())) {
                                        if (chatMessage.getFromUserId().equals(mLoginUserId)) {
                                            chatMessage.setMySend(true);
                                        }
                                    }
                                    chatMessage.setSendRead(chatRecord.getIsRead() > 0);
                                    chatMessage.setUpload(true);
                                    chatMessage.setUploadSchedule(100);
                                    chatMessage.setMessageState(1);
                                    if (TextUtils.isEmpty(chatMessage.getPacketId())) {// 设置包id,网络消息没有packetId
                                        if (!TextUtils.isEmpty(chatRecord.getMessageId())) {
                                            chatMessage.setPacketId(chatRecord.getMessageId());
                                        } else {
                                            chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
                                        }
                                    }
                                    if (ChatMessageDao.getInstance().roamingMessageFilter(chatMessage.getType())) {
                                        ChatMessageDao.getInstance().decryptDES(chatMessage);
                                        ChatMessageDao.getInstance().handlerRoamingSpecialMessage(chatMessage);
                                        // saveNewSingleChatMessage's true result selects which
                                        // messages get added, so records already loaded from the
                                        // database are not added twice.
                                        if (ChatMessageDao.getInstance().saveNewSingleChatMessage(mLoginUserId, mFriend.getUserId(), chatMessage)) {
                                            chatMessages.add(chatMessage);
                                        }
                                    }
                                }
                                // The title view serves only to post to the UI thread; a null view
                                // stops the merge.
                                if (mTvTitle == null) return;
                                mTvTitle.post(() -> {
                                    // 把同步的消息保存到adapter里面
                                    for (int i = chatMessages.size() - 1; i >= 0; i--) {
                                        mChatMessages.add(chatMessages.get(i));
                                    }
                                    //根据时间排序
                                    Comparator<ChatMessage> comparator = (first, second) -> Double.compare(first.getDoubleTimeSend(), second.getDoubleTimeSend());
                                    Collections.sort(mChatMessages, comparator);
                                    if (mChatContentView != null) {
                                        mChatContentView.notifyDataSetInvalidated(true);
                                        mChatContentView.setNeedRefresh(true);
                                    }
                                });
                            });
                            thread.start();
                        } else {
                            // 服务器上也没有消息记录了，不处理
                            if (mChatContentView != null) {
                                mChatContentView.headerRefreshingCompleted();
                                mChatContentView.setNeedRefresh(true);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        if (mChatContentView != null) {
                            mChatContentView.headerRefreshingCompleted();
                            mChatContentView.setNeedRefresh(true);
                        }
                        showToast(R.string.net_exception);
                    }
                });
    }


    /**
     * Sends an invite message (type 1 voice, type 2 video) to the friend first and then opens the
     * call screen; a meeting URL, when present, travels in the message file path and in the
     * meetUrl extra.
     */
    private void realDial(final int type, String callUrl) {
        ChatMessage msg = new ChatMessage();
        if (type == 1) {
            msg.setType(XmppMessageHandler.TYPE_INVITE_VOICE);
            msg.setContent(getString(R.string.invite_you) + " " + getString(R.string.voice_call));
        } else if (type == 2) {
            msg.setType(XmppMessageHandler.TYPE_INVITE_VIDEO);
            msg.setContent(getString(R.string.invite_you) + " " + getString(R.string.video_call));
        }
        msg.setFromUserId(mLoginUserId);
        msg.setFromUserName(mLoginNickName);
        msg.setToUserId(mFriend.getUserId());

        if (!TextUtils.isEmpty(callUrl)) {
            msg.setFilePath(callUrl);
        }

        msg.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        msg.setDoubleTimeSend(TimeUtils.sk_time_current_time_double());
        coreManager.sendChatMessage(mFriend.getUserId(), msg);
        Intent intent = new Intent(this, DialCallActivity.class);
        // Any type other than 1 or 2 opens the call screen in talk mode.
        if (type == 1) {
            intent.putExtra("isvoice", true);
        } else if (type == 2) {
            intent.putExtra("isvoice", false);
        } else {
            intent.putExtra("isTalk", true);
        }
        intent.putExtra("fromuserid", mLoginUserId);
        intent.putExtra("touserid", mFriend.getUserId());
        intent.putExtra("username", mFriend.getNickName());

        if (!TextUtils.isEmpty(callUrl)) {
            intent.putExtra("meetUrl", callUrl);
        }
        startActivity(intent);
    }

    /**
     * Luban压缩图
     */
    private void album(ArrayList<String> files, boolean original) {
        // With the original option every picked path is sent as-is, one image message each.
        if (original) {
            //直接发送原图
            Log.e("zq", "原图发送，不压缩，开始发送");
            for (int i = 0; i < files.size(); i++) {
                sendImage(new File(files.get(i)));
            }
            Log.e("zq", "原图发送，不压缩，发送结束");
            return;
        }
        List<File> sendOriginalFile = new ArrayList<>();
        // The list is walked from the end so removing index i does not shift entries still to be
        // visited; GIFs and paths not ending in a listed extension are sent uncompressed and taken
        // out of the compression batch.
        for (int i = files.size() - 1; i >= 0; i--) {
            //过滤GIF 和  不需要压缩的图片
            if (PicformatUtil.isGif(files.get(i))){
                sendOriginalFile.add(new File(files.get(i)));
                files.remove(i);
                continue;
            }
            List<String> formals = Arrays.asList("jpg", "jpeg", "png", "webp","gif");
            boolean isFormat = false;
            for (int j = 0; j < formals.size(); j++) {
                // The extension test is case-sensitive, so "photo.JPG" does not match "jpg" and is
                // sent as an original.
                if (files.get(i).endsWith(formals.get(j))) {
                    isFormat = true;
                    break;
                }
            }
            if (!isFormat) {
                sendOriginalFile.add(new File(files.get(i)));
                files.remove(i);
            }
        }
        //发送原图
        if (sendOriginalFile.size() > 0) {
            for (File file : sendOriginalFile) {
                sendImage(file);
            }
        }
        // The remaining files are compressed by Luban with a 100 KB ignore threshold; onSuccess
        // fires once per output file and sends it as an image.
        Luban.with(this)
                .load(files)                     //传入要压缩的图片列表
                .ignoreBy(100)                                  //忽略不压缩图片的大小
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                        Log.e("zq", "开始压缩");
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        sendImage(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                    }
                }).launch();    //启动压缩
    }

    /**
     * Runs after getNetSingle has saved server pages: recomputes the cursor as loadData does,
     * reads the next local page and prepends it in reversed order; an empty page ends paging.
     */
    private void notifyChatAdapter() {
        if (mChatMessages.size() > 0) {// 默认第一条
            mMinId = mChatMessages.get(0).getTimeSend();
        } else {
            ChatMessage chatMessage = ChatMessageDao.getInstance().getLastChatMessage(mLoginUserId, mFriend.getUserId());
            if (chatMessage != null && chatMessage.getTimeSend() != 0) {
                mMinId = chatMessage.getTimeSend() + 2;
            } else {
                mMinId = TimeUtils.sk_time_current_time();
            }
        }
        // 查询消息数据，20条一分页
        List<ChatMessage> dataBeen = ChatMessageDao.getInstance().getSingleChatMessages(mLoginUserId, mFriend.getUserId(), mMinId, mPageSize);// 查询20条数据
        if (dataBeen == null || dataBeen.size() == 0) {
            mHasMoreData = false;
            if (mChatContentView != null) {
                mChatContentView.headerRefreshingCompleted();
                mChatContentView.setNeedRefresh(false);
            }
        } else {
            // 把同步的消息保存到adapter里面
            for (int i = 0; i < dataBeen.size(); i++) {// 插入到最前面
                ChatMessage chatMessage = dataBeen.get(i);
                //全部插入后只刷新一次
                mChatMessages.add(0, chatMessage);
            }

            if (mChatContentView != null) {
                mChatContentView.notifyDataSetAddedItemsToTop(dataBeen.size());
                mChatContentView.headerRefreshingCompleted();
            }
            if (!mHasMoreData) {
                if (mChatContentView != null) {
                    mChatContentView.setNeedRefresh(false);
                }
            }
        }
    }

    /**
     * Builds a type 9 file message; the lower-cased name is used as the file type name, while
     * geographicStr ends up holding the name in its original case, e.g. "/sdcard/Report.PDF" gives
     * "report.pdf" and "Report.PDF".
     */
    private void sendFile(File file) {
        if (!file.exists()) return;
        // 判断是否认证过
        if (isAuthenticated()) return;

        long fileLen = file.length();

        // 创建一条文件消息
        final ChatMessage message = new ChatMessage();
        message.setType(9);
        message.setFromUserId(mLoginUserId);
        message.setFromUserName(mLoginNickName);
        message.setContent("");

        message.setDoubleTimeSend(TimeUtils.sk_time_current_time_double());
        // 设置文件类型
        String filePath = file.getAbsolutePath();
        message.setFileTypeName(getFileName(filePath));
        //文件名
        message.setGeographicStr(getFileName(filePath));

        message.setFilePath(filePath);

        message.setFileSize((int) fileLen);
        // 设置文件名
        message.setGeographicStr(file.getName());

        // 刷新评论界面
        mChatMessages.add(message);
        mChatContentView.notifyDataSetInvalidated(true);

        // 发送该消息
        sendMessage(message);
    }

    // 获取文件名
    private String getFileName(String path) {
        // Returns everything after the last "/" in lower case; a path with no slash gives
        // lastIndexOf -1, so the whole string is returned lower-cased.
        if (TextUtils.isEmpty(path)) return "";
        int startPos = path.lastIndexOf("/");
        return path.substring(startPos + 1).toLowerCase();// 不带path
    }

    /**
     * Builds a type 2 message; the two values from FileDataHelper are stored in the location_x and
     * location_y fields.
     */
    private void sendImage(File file) {
        if (!file.exists()) return;
        // 判断是否认证过
        if (isAuthenticated()) return;

        long fileLen = file.length();

        // 创建一条图片消息
        final ChatMessage message = new ChatMessage();
        message.setType(2);
        message.setFromUserId(mLoginUserId);
        message.setFromUserName(mLoginNickName);
        message.setContent("");
        message.setFilePath(file.getAbsolutePath());
        message.setFileSize((int) fileLen);

        int[] ints = FileDataHelper.getImageParamByIntsFile(file.getAbsolutePath());
        message.setLocation_x(String.valueOf(ints[0]));
        message.setLocation_y(String.valueOf(ints[1]));

        message.setIsReadDel(isReadDel); // 阅后即焚标识

        // 刷新评论界面
        mChatMessages.add(message);
        mChatContentView.notifyDataSetInvalidated(true);

        // 发送该消息
        sendMessage(message);
    }

    /**
     * Builds a type 4 message whose content is a static-map URL, which takes longitude before
     * latitude, while location_x holds latitude and location_y longitude; the address goes into
     * objectId.
     */
    private void sendLocate(double latitude, double longitude, String address, String geographicStr) {
        // 判断是否认证过
        if (isAuthenticated()) return;

        // 创建一条地理位置消息
        final ChatMessage message = new ChatMessage();
        message.setType(4);
        message.setFromUserId(mLoginUserId);
        message.setFromUserName(mLoginNickName);
        message.setContent("http://restapi.amap.com/v3/staticmap?location=" + longitude + "," + latitude + "&zoom=12" +
                "&size=600*300&markers=mid,,A:" + longitude + "," + latitude + "&key=YOUR_AMAP_KEY");
        message.setLocation_x(latitude + "");
        message.setLocation_y(longitude + "");
        message.setObjectId(address);
        message.setGeographicStr(geographicStr);
        // 刷新评论界面
        mChatMessages.add(message);
        mChatContentView.notifyDataSetInvalidated(true);
        // 发送该消息
        sendMessage(message);
    }

    //发送名片
    private void sendCard(String userId,String userName,String roles) {
        // 判断是否认证过
        if (isAuthenticated())return;
        // 创建一条名片消息
        final ChatMessage message = new ChatMessage();
        message.setType(8);
        message.setFromUserId(mLoginUserId);
        message.setFromUserName(mLoginNickName);
        message.setContent(userName);
        //userId
        message.setObjectId(userId);
        //角色名称
        message.setGeographicStr(roles);
        // 刷新评论界面
        mChatMessages.add(message);
        mChatContentView.notifyDataSetInvalidated(true);
        // 发送该消息
        sendMessage(message);
    }


    /**
     * 拍照
     *
     * @param file 拍摄的图片
     */
    private void photograph(File file) {
        //压缩前数据
        String path = file.getPath();
        long filesize = file.length() / 1024;
        LogUtil.e(ChatActivity.class, "压缩前图片路径:" + path + "压缩前图片大小:" + filesize + "KB");
        //压缩文件,不过多容错
        Luban.with(this)
                .load(file)
                .ignoreBy(100)                                  //忽略不压缩图片的大小
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                        LogUtil.e(ChatActivity.class, "开始压缩");
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        String filePath = file.getPath();
                        long fileSize = file.length() / 1024;
                        LogUtil.e(ChatActivity.class, "压缩成功，压缩后图片位置:" + filePath + "压缩后图片大小:" + fileSize + "KB");
                        sendImage(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        LogUtil.e(ChatActivity.class, "压缩失败,原图上传");
                        sendImage(file);
                    }
                }).launch();    //启动压缩
    }

    /**
     * Upload progress is matched by packet id and stored as the message's upload schedule, which
     * the adapter redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(EventUploadFileRate event) {
        for (int i = 0; i < mChatMessages.size(); i++) {
            if (mChatMessages.get(i).getPacketId().equals(event.getPacketId())) {
                mChatMessages.get(i).setUploadSchedule(event.getRate());
                mChatContentView.notifyDataSetChanged();
                break;
            }
        }
    }


    /**
     * Maps SIP event numbers to preview events: 102 to 200 with true, 112 to 201 with false, 132
     * to 202 with false; other numbers are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(MessageEventSipEVent messageEventSip) {
        if (messageEventSip.number == 102) {
            EventBus.getDefault().post(new MessageEventSipPreview(200, mFriend.getUserId(), true, mFriend));
        } else if (messageEventSip.number == 112) {
            EventBus.getDefault().post(new MessageEventSipPreview(201, mFriend.getUserId(), false, mFriend));
        } else if (messageEventSip.number == 132) {
            EventBus.getDefault().post(new MessageEventSipPreview(202, mFriend.getUserId(), false, mFriend));
        }
    }

    /**
     * The event carries a file path of a captured photo, which goes through compression and then
     * sendImage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(MessageEventGpu message) {
        Log.e(TAG, "helloEventBus: " + message.event);
        photograph(new File(message.event));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(EventUploadCancel event) {
        removeMessage(event.getPacketId());
    }

    /**
     * Drops the first row with this packet id from the list and the local database; a message not
     * currently shown is left in the database.
     */
    private void removeMessage(String packetId) {
        for (int i = 0; i < mChatMessages.size(); i++) {
            if (mChatMessages.get(i).getPacketId().equals(packetId)) {
                mChatMessages.remove(i);
                mChatContentView.notifyDataSetChanged();
                ChatMessageDao.getInstance().deleteSingleChatMessage(mLoginUserId, mFriend.getUserId(), packetId);
                break;
            }
        }
    }

    // 获取视频录制完成发送过来的消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(MessageVideoFile event) {
        VideoFile videoFile = new VideoFile();
        videoFile.setCreateTime(TimeUtils.f_long_2_str(System.currentTimeMillis()));
        videoFile.setFileLength(event.timelen);
        videoFile.setFileSize(event.length);
        videoFile.setFilePath(event.path);
        videoFile.setOwnerId(coreManager.getSelf().getUserId());
        // 插入视频文件
        VideoFileDao.getInstance().addVideoFile(videoFile);

        String path = event.path;
        if (TextUtils.isEmpty(path)) {
            showToast(R.string.record_failed);
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            showToast(R.string.record_failed);
            return;
        }
        sendVideo(file);
    }

    // 录制的小视频(不是自带的)
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(MessageLocalVideoFile event) {
        sendVideo(event.file);
    }

    // 阅后即焚的图片看完关闭：删除这条消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(MessageEventClickFire event) {
        if ("delete".equals(event.action)) {
            removeMessage(event.packedId);
        }
    }

    // 发送名片
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(SendCardEvent event) {
        String objectId = event.getUserId();
        String userName = event.getUserName();
        if (!TextUtils.isEmpty(objectId) && !TextUtils.isEmpty(userName)) {
            sendCard(objectId, userName, event.getRoles());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeEventBus(CloseChatEvent event) {
        if (event.getCloseWho() == 0) {
            finish();
        }
    }

    /**
     * Inner class, so it reads and edits the activity's fields directly; registered with no
     * handler, it runs on the main thread alongside the other list edits.
     */
    public class RefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                // callFinish sends this action; for the friend being viewed, the friend row is
                // removed and the in-memory status set to 0.
                case "com.edu.chengyiTYPE_DELALL":
                    String toUserId = intent.getStringExtra("toUserId");
                    if (Objects.equals(mFriend.getUserId(), toUserId)) {
                        FriendDao.getInstance().removeFriend(mLoginUserId, mFriend.getUserId());
                        mFriend.setStatus(0);
                    }
                    break;

                // Marks the matching message as read; when isReadChange is set, its type and
                // content are replaced from the stored copy, and playing voice or video for it is
                // stopped first so the player does not keep a message that changed form.
                case "com.edu.chengyiIsRead":// 阅读回执
                    Bundle extras = intent.getExtras();
                    if (extras == null) {
                        return;
                    }
                    String packetId = extras.getString("packetId");
                    boolean isReadInfo = extras.getBoolean("isReadChange");
                    for (int j = 0; j < mChatMessages.size(); j++) {
                        ChatMessage chatMessage = mChatMessages.get(j);
                        if (chatMessage.getPacketId().equals(packetId)) {
                            chatMessage.setSendRead(true);
                            if (isReadInfo) {
                                ChatMessage msg = ChatMessageDao.getInstance().findMsgById(mLoginUserId, mFriend.getUserId(), packetId);
                                if (msg != null) {
                                    if (chatMessage.getType() == 3) {// 语音切换为普通消息类型，需要停止播放
                                        if (!TextUtils.isEmpty(VoicePlayer.instance().getVoiceMsgId())) {
                                            if (packetId.equals(VoicePlayer.instance().getVoiceMsgId())) {
                                                VoicePlayer.instance().stop();
                                            }
                                        }
                                    } else if (chatMessage.getType() == 6) {
                                        // 视频切换为普通消息类型，需要停止视频播放
                                        if (!TextUtils.isEmpty(JCMediaManager.CURRENT_PLAYING_URL)) {
                                            if (chatMessage.getContent().equals(JCMediaManager.CURRENT_PLAYING_URL)) {
                                                JCVideoPlayer.releaseAllVideos();
                                            }
                                        }
                                    }
                                    chatMessage.setType(msg.getType());
                                    chatMessage.setContent(msg.getContent());
                                }
                            }
                            mChatContentView.notifyDataSetInvalidated(false);
                            break;
                        }
                    }
                    break;
                // Gives the first row lacking a packet id the broadcast one, marking it unread and
                // from the friend; rows that already have ids are left alone.
                case "Refresh":
                    Bundle extras1 = intent.getExtras();
                    if (extras1 == null) {
                        return;
                    }
                    String packetId1 = extras1.getString("packetId");
                    for (int j = 0; j < mChatMessages.size(); j++) {
                        ChatMessage chatMessage = mChatMessages.get(j);
                        if (chatMessage.getPacketId() == null) {
                            chatMessage.setSendRead(false);
                            chatMessage.setFromUserId(mFriend.getUserId());
                            chatMessage.setPacketId(packetId1);
                            break;
                        }
                    }
                    mChatContentView.notifyDataSetInvalidated(false);
                    break;

                // A recall: the matching row takes its type and content from the stored copy,
                // after stopping voice playback if that message is playing.
                case "com.edu.chengyiMSG_BACK":
                    String packetId2 = intent.getStringExtra("packetId");
                    if (TextUtils.isEmpty(packetId2)) {
                        return;
                    }
                    for (ChatMessage chatMessage : mChatMessages) {
                        if (packetId2.equals(chatMessage.getPacketId())) {
                            if (chatMessage.getType() == 3) {
                                if (!TextUtils.isEmpty(VoicePlayer.instance().getVoiceMsgId())) {
                                    if (packetId2.equals(VoicePlayer.instance().getVoiceMsgId())) {
                                        //如果撤回正在播放的消息，就停止播放
                                        VoicePlayer.instance().stop();
                                    }
                                }
                            }
                            ChatMessage msg = ChatMessageDao.getInstance().findMsgById(mLoginUserId, mFriend.getUserId(), packetId2);
                            chatMessage.setType(msg.getType());
                            chatMessage.setContent(msg.getContent());
                            break;
                        }
                    }
                    mChatContentView.notifyDataSetInvalidated(true);
                    break;
                case "com.edu.chengyiTYPE_INPUT":
                    break;
                // Reloads the friend from the database so a changed remark name shows in the
                // title.
                case "com.edu.chengyiNAME_CHANGE":
                    mFriend = FriendDao.getInstance().getFriend(mLoginUserId, mFriend.getUserId());
                    // 修改头部的名字(备注可能会修改)
                    setTitle();
                    break;
                // Removes the row only from the shown list; this case does not touch the database.
                case "com.edu.chengyiMULTI_LOGIN_READ_DELETE":// 多点登录阅读后删除消息
                    String multiLoginReadDelete = intent.getStringExtra("MULTI_LOGIN_READ_DELETE_PACKET");
                    if (!TextUtils.isEmpty(multiLoginReadDelete)) {
                        for (int i = 0; i < mChatMessages.size(); i++) {
                            if (mChatMessages.get(i).getPacketId().equals(multiLoginReadDelete)) {
                                mChatMessages.remove(i);
                                mChatContentView.notifyDataSetInvalidated(true);
                                break;
                            }
                        }
                    }
                    break;
                // The position extra is range-checked against the list; the server delete is
                // requested before the local delete, and the row leaves the list only when the
                // local delete succeeds.
                case "com.edu.chengyichat_message_delete":
                    if (mChatMessages == null || mChatMessages.size() == 0) {
                        return;
                    }
                    int removeMessage = intent.getIntExtra("CHAT_REMOVE_MESSAGE_POSITION", -1);
                    if (removeMessage < 0 || removeMessage >= mChatMessages.size()) {
                        return;
                    }
                    ChatMessage deleteMessage = mChatMessages.get(removeMessage);

                    // 通知服务器,删除消息
                    deleteMessage(deleteMessage.getPacketId());

                    boolean delete = ChatMessageDao.getInstance().deleteSingleChatMessage(mLoginUserId, mFriend.getUserId(), deleteMessage);
                    if (delete) {
                        mChatMessages.remove(removeMessage);
                        mChatContentView.notifyDataSetInvalidated(true);
                        showToast(R.string.msg_delete_success);
                    } else {
                        showToast(R.string.msg_delete_fail);
                    }
                    break;
                case "com.edu.chengyishow_more_select_menu": // 多选了消息
                    break;
                case "com.edu.chengyichat_history_empty": // 清除聊天记录
                    mChatMessages.clear();
                    mChatContentView.notifyDataSetChanged();
                    break;
                // An operation code of 1 reloads the background; any other value, including a
                // missing extra read as 0, closes the chat.
                case "com.edu.chengyiQC_FINISH":
                    int operation_code = intent.getIntExtra("Operation_Code", 0);
                    if (operation_code == 1) {
                        loadBackground();
                    } else {
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * Server-side delete for one message with delete=1; both callbacks are empty, so the result is
     * ignored and the local delete in the receiver goes ahead either way.
     */
    private void deleteMessage(String messageID) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", messageID);
        params.put("delete", "1");
        params.put("type", "1");

        HttpUtils.get().url(coreManager.getConfig().USER_DEL_CHATMESSAGE)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The flag clickFile set before opening the picker is cleared on every return from the
        // file picker, including cancel.
        if (requestCode == REQUEST_CODE_SELECT_FILE) {
            // Clears the flag that clickFile set before opening the picker, whatever the picker returned.
            MyApplication.isSelectFile = false;
        }
        if (resultCode == RESULT_OK) {
            // An OK result without data is treated as a failed pick, whichever request it was.
            if (data == null) {
                showToast(R.string.c_photo_album_failed);
                return;
            }

            boolean isOriginal;
            ArrayList<String> photos;
            ArrayList<String> arrayList;
            double latitude;
            double longitude;
            String address, geographicStr;
            List<VideoFile> list;
            File file;
            String videoFilePath;
            switch (requestCode) {
                case REQUEST_CODE_PICK_PHOTO:
                    isOriginal = data.getBooleanExtra("select_result_Original", false);
                    photos = data.getStringArrayListExtra("select_result");
                    arrayList = new ArrayList<>();
                    if (photos != null) {
                        for (String photo : photos) {
                            // Videos in the photo selection are sent one by one as video messages;
                            // the rest go to album with the original option.
                            if (MediaFileUtil.isVideoFileType(photo)) {
                                file = new File(photo);
                                sendVideo(file);
                            } else {
                                arrayList.add(photo);
                            }
                        }
                        album(arrayList, isOriginal);
                    }
                    break;
                case REQUEST_CODE_SELECT_VIDEO:
                    // The picker returns the chosen videos as a JSON array; entries with an empty
                    // path or a missing file are skipped.
                    list = JSON.parseArray(data.getStringExtra("video_list"), VideoFile.class);
                    if (list == null || list.size() == 0) {
                        LogUtil.e(ChatActivity.class, "选择列表为空");
                        return;
                    }
                    for (VideoFile videoFile : list) {
                        //需要验证下是否有存在 如果不存在则不发送
                        String filePath = videoFile.getFilePath();
                        if (TextUtils.isEmpty(filePath)) {
                            LogUtil.e(ChatActivity.class, "文件路径为空");
                            continue;
                        }
                        file = new File(filePath);
                        if (!file.exists()) {
                            LogUtil.e(ChatActivity.class, "创建文件失败");
                            continue;
                        }
                        sendVideo(file);
                    }
                    break;
                case REQUEST_CODE_SELECT_Locate:
                    latitude = data.getDoubleExtra("latitude", 0);
                    longitude = data.getDoubleExtra("longitude", 0);
                    address = data.getStringExtra("address");
                    geographicStr = data.getStringExtra("geographicStr");
                    // A zero latitude or longitude, or an empty address, is treated as location
                    // being unavailable and nothing is sent.
                    if (latitude == 0 || longitude == 0 || TextUtils.isEmpty(address)) {
                        showToast(R.string.please_open_location);
                        return;
                    }
                    sendLocate(latitude, longitude, address, geographicStr);
                    break;
                case REQUEST_CODE_SELECT_FILE:
                    // A content URI that FileUtils cannot resolve to a path gives null and is
                    // reported as an unsupported file.
                    videoFilePath = FileUtils.getPath(this, data.getData());
                    LogUtil.e(ChatActivity.class, "conversionFile: " + videoFilePath);
                    if (videoFilePath == null) {
                        showToast(R.string.tip_file_not_supported);
                        return;
                    }
                    File file1 = new File(videoFilePath);
                    sendFile(file1);
                    break;
                case ChatContentView.REQUEST_CODE_INVITE_CONFIRM:
                    mChatContentView.setInviteHandled(data.getStringExtra("messageId"));
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * The input text and current list are saved as a draft whenever the screen closes, and
     * initView restores the draft next time.
     */
    @Override
    public void finish() {

        if (mFriend != null) {
            ChatUtils.saveDraft(this, mLoginUserId, mFriend.getUserId(), mChatBottomView.getmChatEdit().getText().toString().trim(), mChatMessages);
        }

        super.finish();
    }

    @Override
    protected void onDestroy() {

        // A recording in progress is cancelled before teardown; afterwards the listener, video
        // players and receiver are released.
        if (mChatBottomView != null) {
            mChatBottomView.recordCancel();
        }
        super.onDestroy();

        ListenerManager.getInstance().removeChatMessageListener(this);

        JCVideoPlayer.releaseAllVideos();


        if (receiver != null)
            unregisterReceiver(receiver); // 注销刷新广播


    }

    /**
     * The open chat's friend id is published while in the foreground and replaced with "Empty" in
     * onPause, where voice playback is also stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mFriend != null) {
            MyApplication.IsRingId = mFriend.getUserId();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.IsRingId = "Empty";
        VoicePlayer.instance().stop();
    }

    /**
     * Volume keys adjust the music stream, the one voice and video playback use here, and consume
     * the event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessageClick(ChatMessage chatMessage) {
    }

    @Override
    public void onMessageLongClick(ChatMessage chatMessage) {
    }

    @Override
    public void sendAt() {
        //@
    }

    @Override
    public void sendAtMessage(String content) {
        sendText(content);
    }

    /**
     * 文字
     */
    @Override
    public void sendText(String content) {
        // Empty text is dropped; a pending reply turns the message into type 94 with the replied
        // message's JSON in objectId, then the reply state is cleared so only one message carries
        // it.
        if (TextUtils.isEmpty(content)) return;
        if (isAuthenticated()) return;

        // 创建一条文本消息
        final ChatMessage message = new ChatMessage();
        message.setType(1);
        message.setFromUserId(mLoginUserId);
        message.setFromUserName(mLoginNickName);
        message.setContent(content);
        if (!TextUtils.isEmpty(replayMessage)) {
            // 回复消息
            message.setType(94);
            message.setObjectId(replayMessage);
            replayMessage = null;
            mChatBottomView.resetReplay();
        }
        message.setIsReadDel(isReadDel);
        // 刷新评论界面
        mChatMessages.add(message);
        mChatContentView.notifyDataSetInvalidated(true);
        // 发送该消息
        sendMessage(message);
    }

    /**
     * Type 5 messages carry only the GIF URL as content, with no file to upload.
     */
    @Override
    public void sendGif(String url) {
        if (TextUtils.isEmpty(url)) return;
        // 判断是否认证过
        if (isAuthenticated()) return;

        // 创建一条GIF消息
        final ChatMessage message = new ChatMessage();
        message.setType(5);
        message.setFromUserId(mLoginUserId);
        message.setFromUserName(mLoginNickName);
        message.setContent(url);
        // 刷新评论界面
        mChatMessages.add(message);
        mChatContentView.notifyDataSetInvalidated(true);

        // 发送该消息
        sendMessage(message);
    }

    /**
     * A collected image already has a remote URL in its content, so it is marked uploaded and
     * sendMessage skips the upload step.
     */
    @Override
    public void sendCollection(String content) {
        // 判断是否认证过
        if (isAuthenticated()) return;

        // 创建一条图片消息
        final ChatMessage message = new ChatMessage();
        message.setType(2);
        message.setFromUserId(mLoginUserId);
        message.setFromUserName(mLoginNickName);
        message.setContent(content);
        message.setUpload(true);
        message.setIsReadDel(isReadDel); // 阅后即焚标识
        // 刷新评论界面
        mChatMessages.add(message);
        mChatContentView.notifyDataSetInvalidated(true);

        // 发送该消息
        sendMessage(message);
    }

    /**
     * 语音消息
     *
     * @param filePath 语音文件路径
     * @param timeLen  语音时长
     */
    @Override
    public void sendVoice(String filePath, int timeLen) {
        // A missing file gives a length of 0 rather than an error; the duration is passed through
        // as given.
        if (TextUtils.isEmpty(filePath)) return;
        if (isAuthenticated()) return;

        File file = new File(filePath);
        long fileLen = file.length();

        // 创建一条语音消息
        final ChatMessage message = new ChatMessage();
        message.setType(3);
        message.setFromUserId(mLoginUserId);
        message.setFromUserName(mLoginNickName);
        message.setContent("");
        message.setFilePath(filePath);
        message.setFileSize((int) fileLen);
        message.setTimeLen(timeLen);
        message.setIsReadDel(isReadDel); // 阅后即焚标识
        // 刷新评论界面
        mChatMessages.add(message);
        mChatContentView.notifyDataSetInvalidated(true);

        // 发送该消息
        sendMessage(message);
    }

    @Override
    public void stopVoicePlay() {
        VoicePlayer.instance().stop();
    }

    // 点击了相册
    @Override
    public void clickPhoto() {
        // Opens the multi-select picker with an empty preselection; the result comes back under
        // REQUEST_CODE_PICK_PHOTO.
        XXPermissions.with(this)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (isAll) {
                            //选择原图
                            ArrayList<String> paths = new ArrayList<>();
                            PhotoPickerIntent intent = new PhotoPickerIntent(ChatActivity.this);
                            intent.setSelectModel(SelectModel.MULTI);
                            intent.setFromChat(true);
                            intent.setSelectedPaths(paths);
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

    //点击了拍摄
    @Override
    public void clickCamera() {
        mChatBottomView.reset();
        startActivity(new Intent(this, VideoRecorderActivity.class));
    }

    /**
     * 点击了语音
     */
    @Override
    public void clickAudio() {
        // An active call blocks a new one; otherwise a voice call is dialed only while logged in.
        if (CallUtil.isCall(context)) {// 判断有在通话中
            showToast(R.string.edu_calling);
        } else {
            // 判断跟服务器断开了没
            if (coreManager.isLogin()) {
                dial(1);
            } else {
                showToast("您已离线，请重新连接");
            }
        }

    }

    /**
     * 点击了发送
     *
     * @param content 发送的文字
     */
    @Override
    public void clickBottomSend(String content) {
        sendText(content);
    }


    /**
     * 点击了视频聊天
     */
    @Override
    public void clickVideoChat() {
        if (CallUtil.isCall(context)) {// 判断有在通话中
            showToast(R.string.edu_calling);
        } else {
            // 判断跟服务器断开了没
            if (coreManager.isLogin()) {
                dial(2);
            } else {
                showToast("您已离线，请重新连接");
            }
        }

    }

    @Override
    public void LongAvatarClick(ChatMessage chatMessage) {
        //点击了头像，并且长按
    }

    @Override
    public void clickLocation() {
        Intent intent = new Intent(this, SendLocationActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT_Locate);
    }

    @Override
    public void clickCard() {
        Intent intent = new Intent(this, SendCardActivity.class);
        startActivity(intent);
    }

    @Override
    public void clickFile() {
        // Sets the select-file flags before opening the system picker; onActivityResult clears the
        // first one again.
        XXPermissions.with(this)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (isAll) {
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
     * 输入状态变化
     */
    @Override
    public void onInputState() {
        // 发送正在输入状态
        //获取当前的隐私状态
        PrivacySetting privacySetting = PrivacySettingHelper.getPrivacySettings(this);
        //是否开启了正在输入提示 0 为关闭 1为开启
        boolean typingOn = privacySetting.getIsTyping() == 1;
        // A typing notice goes out only when the typing privacy setting is on and the user is
        // logged in; it is not added to the list or saved.
        if (typingOn) {
            if (coreManager.isLogin()) {
                // 发送正在输入状态消息
                ChatMessage msg = new ChatMessage();
                msg.setType(XmppMessageHandler.TYPE_INPUT);
                msg.setFromUserId(mLoginUserId);
                msg.setFromUserName(mLoginNickName);
                msg.setToUserId(mFriend.getUserId());
                msg.setDoubleTimeSend(TimeUtils.sk_time_current_time_double());
                msg.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
                coreManager.sendChatMessage(mFriend.getUserId(), msg);
            }
        }
    }

    @Override
    public void onEmptyTouch() {
        mChatBottomView.reset();// 隐藏软键盘
    }

    @Override
    public void clickGroupAssistant(GroupAssistantDetail groupAssistantDetail) {
        //点击了群助手
    }

    @Override
    public void onMyAvatarClick() {
        // The keyboard is hidden first and the profile opened 100 ms later.
        mChatBottomView.reset();// 先隐藏软键盘
        mChatBottomView.postDelayed(() -> {
            Intent intent = new Intent(this, BasicInfoActivity.class);
            intent.putExtra("otherImId", mLoginUserId);
            startActivity(intent);
        }, 100);
    }

    @Override
    public void onNickNameClick(String name) {

    }

    @Override
    public void onFriendAvatarClick(String fromUserId) {
        mChatBottomView.reset();// 先隐藏软键盘，再跳转
        mChatBottomView.postDelayed(() -> {
            Intent intent = new Intent();
            // Public-account chats open the account details; other chats open the sender's
            // profile.
            if (mFriend.getStatus() == FriendDao.STATUS_PUBLIC) {// 如果是公众号或是企业号跳到公众号或是企业号的详情
                intent.setClass(this, PublicNumInfoActivity.class);
                intent.putExtra("userId", fromUserId);
            } else {
                intent.setClass(this, BasicInfoActivity.class);
                intent.putExtra("otherImId", fromUserId);
            }
            startActivity(intent);
        }, 100);
    }

    @Override
    public void onTipMessageClick(ChatMessage message) {
        //点击了提示信息
    }

    @Override
    public void onMessageReplay(ChatMessage message) {//回复消息
        // The replied message is kept as Gson JSON and a short preview with smileys rendered is
        // shown above the input.
        replayMessage = new Gson().toJson(message);
        replayView.setVisibility(View.VISIBLE);
        replayName.setText(message.getFromUserName());
        CharSequence content = HtmlUtils.addSmileysToMessage(ChatMessage.getSimpleContent(context, message.getType(), message.getContent()), false);
        replayContent.setText(content);
        InputUtil.showKeyBoard(this, mChatBottomView.getmChatEdit());
    }

    @Override
    public void cancelReplay() {//取消回复
        replayMessage = null;
        replayView.setVisibility(View.GONE);
    }

    /**
     * Resends a failed message: blocked chats are ignored; a message whose file never uploaded has
     * its stored state reset to 0 and is uploaded again, anything else is sent directly to the
     * friend.
     */
    @Override
    public void onSendAgain(ChatMessage message) {
        if (isInBlackList()) return;
        if(FriendDao.getInstance().getFriend(mLoginUserId, mFriend.getUserId()).getStatus()==FriendDao.STATUS_BLACKLIST)return;
        // 图片、语音、视频、文件、位置
        if (message.getType() == 2 ||
                message.getType() == 3 ||
                message.getType() == 6 ||
                message.getType() == 9||
                message.getType() == 4) {
            if (!message.isUpload()) {
                ChatMessageDao.getInstance().updateMessageSendState(mLoginUserId, mFriend.getUserId(), message.get_id(), 0);
                UploadEngine.uploadImFile(coreManager.getSelfStatus().accessToken, coreManager.getSelf().getUserId(), mFriend.getUserId(), message, mUploadResponse);
            } else {
                // 判断是否认证过
                if (isAuthenticated()) return;
                coreManager.sendChatMessage(mFriend.getUserId(), message);
            }
        } else {
            // 判断是否认证过
            if (isAuthenticated()) return;
            coreManager.sendChatMessage(mFriend.getUserId(), message);
        }
    }

    /**
     * Upload results for sendMessage and onSendAgain: success sends the message on through
     * sendMsg, failure marks the row with the same _id as failed in both the list and the
     * database.
     */
    private UploadEngine.ImFileUploadResponse mUploadResponse = new UploadEngine.ImFileUploadResponse() {
        @Override
        public void onSuccess(String tag, ChatMessage data) {
            sendMsg(data);
        }

        @Override
        public void onFailure(String tag, ChatMessage data) {
            for (int i = 0; i < mChatMessages.size(); i++) {
                ChatMessage chatMsg = mChatMessages.get(i);
                if (data.get_id() == chatMsg.get_id()) {
                    chatMsg.setMessageState(2);// 标记发送失败
                    ChatMessageDao.getInstance().updateMessageSendState(mLoginUserId, mFriend.getUserId(), data.get_id(), 2);
                    mChatContentView.notifyDataSetInvalidated(false);
                    break;
                }
            }
        }
    };

    /**
     * Recall: the server is asked to delete with delete=2, and only on success is a TYPE_BACK
     * message carrying the recalled packet id sent and the local row turned into a tip.
     */
    @Override
    public void onMessageBack(final ChatMessage chatMessage, int position) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", chatMessage.getPacketId());
        params.put("delete", "2");
        params.put("type", "1");

        HttpUtils.get().url(coreManager.getConfig().USER_DEL_CHATMESSAGE)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (chatMessage.getType() == 3) {
                            if (VoicePlayer.instance().getVoiceMsgId().equals(chatMessage.getPacketId())) {
                                VoicePlayer.instance().stop();
                            }
                        } else if (chatMessage.getType() == 6) {
                            JCVideoPlayer.releaseAllVideos();
                        }

                        ChatMessage msg = new ChatMessage();
                        msg.setType(XmppMessageHandler.TYPE_BACK);
                        msg.setFromUserId(mLoginUserId);
                        msg.setFromUserName(coreManager.getSelf().getNickName());
                        msg.setToUserId(mFriend.getUserId());
                        msg.setContent(chatMessage.getPacketId());
                        msg.setDoubleTimeSend(TimeUtils.sk_time_current_time_double());
                        msg.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
                        coreManager.sendChatMessage(mFriend.getUserId(), msg);

                        // 将当前消息替换为撤回提示
                        ChatMessage backMessage = mChatMessages.get(position);
                        ChatMessageDao.getInstance().updateMessageBack(mLoginUserId, mFriend.getUserId(), backMessage.getPacketId(),
                                getString(R.string.you));

                        backMessage.setType(XmppMessageHandler.TYPE_TIP);
                        backMessage.setContent(getString(R.string.you_withdraw_a_msg));

                        if (mChatContentView != null) {
                            mChatContentView.notifyDataSetInvalidated(true);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        showToast(R.string.net_exception);
                    }
                });
    }

    /**
     * Codes 103 and 104 place a voice call and 113 and 114 a video call; other codes and the
     * logged-out state do nothing.
     */
    @Override
    public void onCallListener(int callType) {
        if (!coreManager.isLogin()) {
            return;
        }
        switch (callType) {
            case 103:
            case 104:
                LogUtil.e(ChatActivity.class, "dialAudioCall");
                dial(1);
                break;
            case 113:
            case 114:
                LogUtil.e(ChatActivity.class, "dialVideoCall");
                dial(2);
                break;
        }
    }

    @Override
    public void onMessageSendStateChange(int messageState, String packetId) {
        LogUtil.e(ChatActivity.class, messageState + "，" + packetId);
        // 展示数据
        if (TextUtils.isEmpty(packetId)) {
            return;
        }

        // Rows already in state 1 keep it; otherwise the new state is applied, then forced to 2
        // when the peer has blacklisted me.
        for (int i = 0; i < mChatMessages.size(); i++) {
            ChatMessage chatMessage = mChatMessages.get(i);
            if (packetId.equals(chatMessage.getPacketId())) {
                if (chatMessage.getMessageState() == 1) {// 不需要修改为失败
                    break;
                }
                chatMessage.setMessageState(messageState);// 设置状态
                //对方拉黑我将状态改为失败
                if(isBlackMe()){
                    chatMessage.setMessageState(2);
                }
                mChatContentView.notifyDataSetInvalidated(true);
                break;
            }
        }
    }

    /**
     * 收到新消息
     *
     * @return 是否已处理该消息
     */
    @Override
    public boolean onNewMessage(String fromUserId, ChatMessage message, boolean isGroup) {
        // Group messages are left for other listeners; returning true tells the caller this screen
        // consumed the message.
        if (isGroup) {
            return false;
        }

        // Duplicates are detected only against the last row, so a repeat of an older message is
        // not caught here.
        if (mChatMessages.size() > 0 && mChatMessages.get(mChatMessages.size() - 1).getPacketId().equals(message.getPacketId())) {
            LogUtil.e(ChatActivity.class, "收到一条重复消息");
            return false;
        }
        String thePacketId;
        // In a device chat only messages already stored locally are shown.
        if (mFriend.getIsDevice() == 1) {// 设备
            thePacketId = message.getPacketId();
            ChatMessage msg = ChatMessageDao.getInstance().findMsgById(mLoginUserId, mFriend.getUserId(), thePacketId);
            if (msg == null) {
                // 本地没有该消息，不处理
                return false;
            }
        }

        // 自己发送的消息或者是属于当前会话的消息，都放到队尾
        // 不是自己的消息或者是不属于当前会话的消息，不处理
        if (fromUserId.equals(mLoginUserId) && !TextUtils.isEmpty(message.getToUserId()) && message.getToUserId().equals(mFriend.getUserId())) {
            // 如果是发送给当前好友的自己的消息，直接拼接到尾部
            message.setMySend(true);
            message.setMessageState(1);
            mChatMessages.add(message);
            if (mChatContentView.shouldScrollToBottom()) {
                mChatContentView.notifyDataSetInvalidated(true);
            } else {
                mChatContentView.notifyDataSetChanged();
            }
            if (message.getType() == 84) {
                shake();
            }
            return true;
        } else if (mFriend.getUserId().compareToIgnoreCase(fromUserId) == 0) {
            // 当前好友发来的消息，判断是否刷新界面
            mChatMessages.add(message);
            if (mChatContentView.shouldScrollToBottom()) {
                mChatContentView.notifyDataSetInvalidated(true);
            } else {
                Vibrator vibrator = (Vibrator) MyApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                long[] pattern = {100, 400, 100, 400};   // 停止 开启 停止 开启
                if (vibrator != null) {
                    vibrator.vibrate(pattern, -1);           //-1：不重复
                }
                mChatContentView.notifyDataSetChanged();
            }
            if (message.getType() == 84) {
                shake();
            }
            return true;
        }
        return false;
    }

    /**
     * Sends the delete-all action to the app's own package; a matching open chat removes the
     * friend row.
     */
    public static void callFinish(Context ctx, String content, String toUserId) {
        // 发广播
        Intent intent = new Intent();
        intent.setPackage("com.edu.chengyi");
        intent.putExtra("content", content);
        intent.putExtra("toUserId", toUserId);
        intent.setAction("com.edu.chengyiTYPE_DELALL");
        ctx.sendBroadcast(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshBlack(RefreshBlackEvent event) {
        Log.d(TAG, "refreshBlack: 有人拉黑了我");
        mBlackList = FriendDao.getInstance().getBlacklistsToMe(mLoginUserId);
    }

    @Override
    public void onInfoResponse(ImUserInfoBean imUserInfo) {
        mCacheImBean = imUserInfo;
        if (imUserInfo != null && imUserInfo.roleList != null && imUserInfo.roleList.size() != 0) {
            StringBuilder roles = new StringBuilder();
            for (RoleListBean item : imUserInfo.roleList) {
                roles.append(item.reoleName + "、");
            }
            roles.deleteCharAt(roles.length() - 1);
            String title = roles.toString();
            if (title.length() > 10) {
                title = title.substring(0, 9) + "...";
                mTvSubTitle.setText(title);
            } else {
                mTvSubTitle.setText(title);
            }
            mTvSubTitle.setVisibility(View.VISIBLE);
        } else {
            mTvSubTitle.setVisibility(View.GONE);
        }

        //同步拉黑状态
        if(imUserInfo!=null&&imUserInfo.isBeenBlack==1){
            NewFriendDao.getInstance().changeNewFriendState(imUserInfo.imId, 19);
        }
    }

    @Override
    public void onInfoFail(String desc) {
        LogUtil.e(ChatActivity.class, desc);
        showToast(desc);
    }
}
