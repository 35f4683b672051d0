/*
 * Shows another user's profile, first filled from the local friend table and then completed from
 * the server. initData must run before initView, because initView reads otherImId and loginImId
 * and finishes early when the target id is missing. The server reply is kept in userInfo, and
 * nickName later uses it for the greeting message and for a new stranger contact. Adding a friend
 * goes through the IM HTTP client and may send a greeting. Sending a message opens a chat and
 * closes this screen.
 */
package com.edu.eduapp.function.chat.access;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.function.chat.ChatActivity;
import com.edu.eduapp.function.chat.details.SingleImagePreviewActivity;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.ImUserInfoBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.RoleListBean;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.xmpp.bean.AddAttentionResult;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.bean.User;
import com.edu.eduapp.xmpp.bean.message.NewFriendMessage;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.db.dao.NewFriendDao;
import com.edu.eduapp.xmpp.okhttp.HttpUtils;
import com.edu.eduapp.xmpp.okhttp.callback.BaseCallback;
import com.edu.eduapp.xmpp.okhttp.result.ObjectResult;
import com.edu.eduapp.xmpp.util.PreferenceUtils;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 个人资料（extra "otherImId"）：头像、名字、身份标签、状态、部门、电话。
 * 资料来自 app/msg/getUserInfo；可以加好友（IM 的 FRIENDS_ATTENTION_ADD，成功后发打招呼消息）和发消息。
 * 看自己的资料时没有操作栏。长按名字、电话、部门等复制文字，点头像看大图。
 */
public class BasicInfoActivity extends BaseActivity {

    /**
     * initView and showUserInfo use these views without null checks, except for mTvName in
     * showUserInfo, so they must be bound before initView runs.
     */
    TextView mTvTitle;
    ImageView mIvMore;
    View mViewSplit;
    TextView mTvAddFriend;
    TextView mTvSendMsg;
    ImageView mIvAvatar;
    TextView mTvName;
    TextView mTvDepartment;
    TextView mTvTelephone;
    TextView spareTelephone;
    LinearLayout mLlOperator;
    TextView userStatus;
    TextView userDepartment;
    FrameLayout BmOrBj;
    LinearLayout telAuth;
    FlowLayout flowLayout;

    private String otherImId;
    private String loginImId;
    /**
     * Null until loadUserInfo succeeds. It is set even when the name view is null, so nickName can
     * still use the server name.
     */
    private ImUserInfoBean userInfo;

    @Override
    protected int setLayout() {
        return R.layout.activity_basic_info;
    }

    @Override
    protected void initData() {
        // May be null or empty, in which case initView shows a toast and finishes before any view
        // work.
        otherImId = getIntent().getStringExtra("otherImId");
        loginImId = getImId();
    }

    @Override
    protected void initView() {
        mTvTitle.setText(R.string.basic_info_title);
        // 没有可用的“更多”操作
        mIvMore.setVisibility(View.GONE);
        // The phone badge and department row start hidden, and only showUserInfo shows them once
        // the server data supports it.
        telAuth.setVisibility(View.GONE);
        BmOrBj.setVisibility(View.GONE);
        if (TextUtils.isEmpty(otherImId)) {
            showToast(R.string.data_exception);
            finish();
            return;
        }
        // On one's own profile both actions would target oneself, so the whole action bar and its
        // divider are hidden.
        boolean isSelf = otherImId.equals(loginImId);
        mLlOperator.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        mViewSplit.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        AvatarHelper.getInstance().displayAvatar(otherImId, mIvAvatar);
        // 先显示本地的名字，资料回来后再补全
        Friend friend = FriendDao.getInstance().getFriend(loginImId, otherImId);
        if (friend != null) {
            mTvName.setText(friend.getNickName());
        }
        // A stored friend hides the add button straight away, so it does not flash while the
        // request is pending.
        updateFriendState(friend != null && friend.getStatus() == FriendDao.STATUS_FRIEND);
        loadUserInfo();
    }

    private void loadUserInfo() {
        // Both callbacks dismiss the dialog, so success, a server error and a network failure all
        // close it.
        showPromptDialog();
        Map<String, String> params = new HashMap<>();
        params.put("myImId", loginImId);
        params.put("otherImId", otherImId);
        HttpHelper.getInstance().getImUserInfo(params, LanguageUtil.getLanguage(this))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<ImUserInfoBean>>() {
                    @Override
                    public void onSuccess(Result<ImUserInfoBean> result) {
                        dismissPromptDialog();
                        // Any reply other than status 1000 with a non-null body counts as a
                        // failure and shows the server's message instead.
                        if (result.getStatus() == 1000 && result.getResult() != null) {
                            showUserInfo(result.getResult());
                        } else {
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        dismissPromptDialog();
                        showToast(msg);
                    }
                });
    }

    private void showUserInfo(ImUserInfoBean info) {
        userInfo = info;
        // The data is kept first, so a late reply still updates nickName even when the views are
        // not bound.
        if (mTvName == null) {
            return;
        }
        mTvName.setText(info.name);
        userStatus.setText(info.currentStatus);
        userStatus.setVisibility(TextUtils.isEmpty(info.currentStatus) ? View.GONE : View.VISIBLE);
        userDepartment.setText(info.identityName);
        userDepartment.setVisibility(TextUtils.isEmpty(info.identityName) ? View.GONE : View.VISIBLE);

        // Tags are rebuilt from scratch, so loading again does not duplicate them.
        flowLayout.removeAllViews();
        if (info.roleList != null) {
            for (RoleListBean role : info.roleList) {
                // Null roles and blank names are skipped, so a list with only blank entries leaves
                // the tag area empty.
                if (role == null || TextUtils.isEmpty(role.reoleName)) {
                    continue;
                }
                TextView tag = new TextView(this);
                tag.setText(role.reoleName);
                // Padding and margins are raw pixels, not dp.
                tag.setPadding(12, 4, 12, 4);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 10, 10);
                flowLayout.addView(tag, params);
            }
        }

        mTvDepartment.setText(info.depeName);
        BmOrBj.setVisibility(TextUtils.isEmpty(info.depeName) ? View.GONE : View.VISIBLE);

        // 好友能看到完整号码，其他人只看到打码的号码
        String tel = TextUtils.isEmpty(info.tel) ? info.getTelLook() : info.tel;
        mTvTelephone.setText(tel);
        spareTelephone.setText(info.getBackupNumber());
        // The spare row may be missing from the layout. Its text is set either way, and only the
        // row's visibility depends on the lookup.
        View spareRow = findViewById(R.id.spareTel);
        if (spareRow != null) {
            spareRow.setVisibility(TextUtils.isEmpty(info.getBackupNumber()) ? View.GONE : View.VISIBLE);
        }
        // The badge needs both telStatus 1 and a non-empty shown number. For example, telStatus 1
        // with both numbers empty keeps it hidden.
        telAuth.setVisibility(info.telStatus == 1 && !TextUtils.isEmpty(tel) ? View.VISIBLE : View.GONE);

        Friend friend = FriendDao.getInstance().getFriend(loginImId, otherImId);
        // Either relation 2 from the server or a stored friend record hides the add button. This
        // call never shows the button again once a local record says friend.
        updateFriendState(info.relation == 2 || (friend != null && friend.getStatus() == FriendDao.STATUS_FRIEND));
    }

    /**
     * Only the add button changes. The send-message button stays visible for friends and strangers
     * alike.
     */
    private void updateFriendState(boolean isFriend) {
        mTvAddFriend.setVisibility(isFriend ? View.GONE : View.VISIBLE);
    }

    /**
     * Dispatches by view id. Ids not listed fall through and are ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_add_friend:
                addFriend();
                break;
            case R.id.tv_send_msg:
                sendMessage();
                break;
            case R.id.iv_head:
                Intent intent = new Intent(this, SingleImagePreviewActivity.class);
                // 不含 http 的 image_uri 被当作用户 id，预览页显示他的头像大图
                intent.putExtra("image_uri", otherImId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 长按复制：名字、电话、备用电话、部门、状态
     */
    public boolean onLongClick(View view) {
        String text;
        switch (view.getId()) {
            case R.id.tv_name:
                text = mTvName.getText().toString();
                break;
            case R.id.tv_telephone:
            case R.id.userTel:
                text = mTvTelephone.getText().toString();
                break;
            case R.id.spareTelephone:
            case R.id.spareTel:
                text = spareTelephone.getText().toString();
                break;
            case R.id.BmOrBj:
                text = mTvDepartment.getText().toString();
                break;
            case R.id.status:
                text = userStatus.getText().toString();
                break;
            default:
                return false;
        }
        // Empty text still returns true, so the long press is consumed without copying or a toast.
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service nothing is copied and no toast is shown, but the press is
        // still consumed.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            showToast(R.string.edu_home_copied);
        }
        return true;
    }

    /**
     * 加好友：服务器回 type 1、3 时发打招呼消息；2、4 表示已经是好友
     */
    private void addFriend() {
        showPromptDialog();
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", otherImId);
        HttpUtils.get().url(coreManager.getConfig().FRIENDS_ATTENTION_ADD)
                .params(params)
                .build()
                .execute(new BaseCallback<AddAttentionResult>(AddAttentionResult.class) {
                    @Override
                    public void onResponse(ObjectResult<AddAttentionResult> result) {
                        dismissPromptDialog();
                        // resultCode 1 with data is the only success path. Example: type 3 sends
                        // the greeting and leaves the add button visible, type 4 hides it, and
                        // type 5 shows the failure toast.
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            int type = result.getData().getType();
                            if (type == 1 || type == 3) {
                                sayHello();
                                showToast(R.string.say_hello_success);
                            } else if (type == 2 || type == 4) {
                                showToast(R.string.edu_alumni_is_friends);
                                updateFriendState(true);
                            } else {
                                showToast(R.string.add_attention_failed);
                            }
                        } else {
                            showToast(result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        dismissPromptDialog();
                        showToast(R.string.net_exception);
                    }
                });
    }

    private void sayHello() {
        // The User carries only the target id and the display name into the greeting.
        User user = new User();
        user.setUserId(otherImId);
        user.setNickName(nickName());
        NewFriendMessage message = NewFriendMessage.createWillSendMessage(
                coreManager.getSelf(), 500, getString(R.string.hey_hello), user);
        // The greeting is stored locally through NewFriendDao before it is handed to coreManager
        // for sending.
        NewFriendDao.getInstance().createOrUpdateNewFriend(message);
        coreManager.sendNewFriendMessage(otherImId, message);
    }

    private String nickName() {
        // Prefers the server name. Before data arrives it falls back to whatever the name view
        // shows, which may be the local nickname or empty text.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.name)) {
            return userInfo.name;
        }
        return mTvName.getText().toString();
    }

    /**
     * 打开和这个人的单聊；本地还没有这个联系人时先建一个（陌生人）
     */
    private void sendMessage() {
        Friend friend = FriendDao.getInstance().getFriend(loginImId, otherImId);
        // A missing contact is saved as a stranger with zeroed flags, so ChatActivity always
        // receives a Friend. An existing record is passed on unchanged.
        if (friend == null) {
            friend = new Friend();
            friend.setOwnerId(loginImId);
            friend.setUserId(otherImId);
            friend.setNickName(nickName());
            friend.setTimeCreate(System.currentTimeMillis());
            friend.setStatus(FriendDao.STATUS_STRANGER);
            friend.setOfflineNoPushMsg(0);
            friend.setTopTime(0L);
            friend.setChatRecordTimeOut(0d);
            friend.setRoomFlag(0);
            // Resets a per-pair preference whose key joins otherImId and then loginImId, and does
            // this before the contact is saved.
            PreferenceUtils.putInt(MyApplication.getContext(), "message_read_fire" + otherImId + loginImId, 0);
            FriendDao.getInstance().createOrUpdateFriend(friend);
        }
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra(ChatActivity.FRIEND, friend);
        startActivity(intent);
        // The profile closes once the chat opens, so pressing back from the chat skips it.
        finish();
    }
}
