/*
 * Shows the settings screen for a one-to-one chat and carries out its actions. initData reads the
 * partner id from the launching intent and the signed-in account from stored preferences, then
 * loads the friend record. initView fills the name, avatar and both switches from that record and
 * wires the click handlers. Row taps open chat search, background setting or the partner's
 * profile, or confirm and run a server-side history wipe. Toggling either switch goes through one
 * shared request method that, on success, writes the change to the local friend table and
 * broadcasts a message UI update. A busy dialog is shown for each request and dismissed in every
 * callback branch.
 */
package com.edu.eduapp.function.chat.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import ch.ielse.view.SwitchView;

import com.edu.eduapp.LogUtil;
import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.dialog.NoTitleDialog;
import com.edu.eduapp.function.chat.access.BasicInfoActivity;
import com.edu.eduapp.function.search.SearchChatHistoryActivity;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.widget.CircleImageView;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.broadcast.MsgBroadcast;
import com.edu.eduapp.xmpp.db.dao.ChatMessageDao;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.okhttp.HttpUtils;
import com.edu.eduapp.xmpp.okhttp.callback.BaseCallback;
import com.edu.eduapp.xmpp.okhttp.result.ObjectResult;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Serves as the state listener for both the no-disturb and top-chat switches, telling them apart
 * by view id in toggleToOn and toggleToOff.
 */
public class ChatInfoActivity extends BaseActivity implements SwitchView.OnStateChangedListener {

    @BindView(R.id.img_back)
    ImageView mIvBack;
    @BindView(R.id.title)
    TextView mTvTitle;
    @BindView(R.id.chat_history_empty)
    RelativeLayout mRlCleanChatHistory;
    @BindView(R.id.sb_no_disturb)
    SwitchView mSvNoDisturb;
    @BindView(R.id.sb_top_chat)
    SwitchView mSvTopChat;
    @BindView(R.id.chat_history_search)
    RelativeLayout mRlSearchChatHistory;
    @BindView(R.id.avatar)
    CircleImageView mIvAvatar;
    @BindView(R.id.name)
    TextView mTvName;
    @BindView(R.id.set_background_rl)
    RelativeLayout mRlSetBackground;

    /**
     * Signed-in user's IM account from shared preferences; paired with mFriendId for the friend
     * lookup, the history wipe and the request's userId.
     */
    private String mLoginUserId;
    /**
     * Partner id from the "ChatObjectId" intent extra, sent as toUserId and passed to every screen
     * opened from here.
     */
    private String mFriendId;
    /**
     * Local friend record; null when no match was found, in which case initData finishes the
     * activity.
     */
    private Friend mFriend;

    @Override
    protected int setLayout() {
        return R.layout.activity_chat_info;
    }

    @Override
    protected void initView() {
        mTvTitle.setText(R.string.chat_info);
        // mFriend is assigned only in initData; when it is null only the title is set, and no
        // listener or switch state is wired.
        if (mFriend == null) {
            return;
        }
        // The remark name wins; TextUtils.isEmpty treats null and empty alike, so either falls
        // back to the nickname.
        String name = mFriend.getRemarkName();
        if (TextUtils.isEmpty(name)) {
            name = mFriend.getNickName();
        }
        mTvName.setText(name);
        GlideUtil.circleHead(mIvAvatar,this, AvatarHelper.getAvatarUrl(mFriend.getUserId(), true));
        mIvBack.setOnClickListener(v -> onClick(v));
        mRlCleanChatHistory.setOnClickListener(v -> onClick(v));
        mRlSearchChatHistory.setOnClickListener(v -> onClick(v));
        mRlSetBackground.setOnClickListener(v -> onClick(v));
        // topTime 不为0 说明被置顶了
        mSvTopChat.setOpened(mFriend.getTopTime() != 0);
        // No-disturb shows as on only when offlineNoPushMsg is exactly 1; any other value shows it
        // off.
        mSvNoDisturb.setOpened(mFriend.getOfflineNoPushMsg() == 1);
        mSvNoDisturb.setOnStateChangedListener(this);
        mSvTopChat.setOnStateChangedListener(this);
        mIvAvatar.setOnClickListener(v -> onClick(v));
    }

    @Override
    protected void initData() {
        mFriendId = getIntent().getStringExtra("ChatObjectId");
        mLoginUserId = UserSPUtil.getString(ChatInfoActivity.this, "imAccount");
        mFriend = FriendDao.getInstance().getFriend(mLoginUserId, mFriendId);
        // finish() only schedules the close, so the missing-friend case logs, shows a toast and
        // leaves mFriend null for initView's guard.
        if (mFriend == null) {
            LogUtil.e(getClass(), "初始化朋友数据出错");
            showToast(R.string.tip_friend_not_found);
            finish();
        }
    }

    private void onClick(View v) {
        // One handler for all clickable rows, dispatched by view id; the intent variable declared
        // in the search case is reused by later cases because a switch body shares one scope.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.chat_history_empty:
                final NoTitleDialog noTitleDialog = new NoTitleDialog();
                Bundle bundle = new Bundle();
                bundle.putString("text", getString(R.string.confirm_clean_chat_history));
                noTitleDialog.setArguments(bundle);
                // Cancel only dismisses; confirm dismisses first and then starts the server wipe.
                noTitleDialog.setLeftLisenter(() -> noTitleDialog.dismiss());
                noTitleDialog.setRightLisenter(() -> {
                    noTitleDialog.dismiss();
                    cleanHistory();
                });
                noTitleDialog.show(getSupportFragmentManager(), "ChatInfo_cleanHistory");

                break;
            case R.id.chat_history_search:
                Intent intent = new Intent(ChatInfoActivity.this, SearchChatHistoryActivity.class);
                intent.putExtra("userId", mFriendId);
                intent.putExtra("isSingleChat", true);
                startActivity(intent);
                break;
            case R.id.set_background_rl:
                intent = new Intent(ChatInfoActivity.this, SetChatBackgroundActivity.class);
                intent.putExtra("userId", mFriendId);
                startActivity(intent);
                break;
            case R.id.avatar:
                intent = new Intent(this, BasicInfoActivity.class);
                intent.putExtra("otherImId", mFriendId);
                startActivity(intent);
                break;
        }
    }

    private void cleanHistory() {
        showPromptDialog();
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // Type 0 selects single-chat clearing on the server, with toUserId naming the partner.
        params.put("type", String.valueOf(0)); // 0:单聊清空
        params.put("toUserId", mFriendId);

        HttpUtils.get().url(coreManager.getConfig().EMPTY_SERVER_MESSAGE)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        // Any result code other than 1 counts as failure and leaves local history
                        // untouched.
                        if (result.getResultCode() != 1) {
                            dismissPromptDialog();
                            showToast(R.string.msg_delete_fail);
                            return;
                        }
                        // 清空聊天记录成功之后更新朋友数据
                        FriendDao.getInstance().clearFriend(mLoginUserId, mFriendId);
                        // 删除消息记录
                        ChatMessageDao.getInstance().deleteMessageTable(mLoginUserId, mFriendId);
                        // Both broadcasts go out only after the friend row and message table have
                        // been cleared locally.
                        sendBroadcast(new Intent("com.edu.chengyichat_history_empty"));
                        MsgBroadcast.broadcastMsgUiUpdate(ChatInfoActivity.this);
                        showToast(R.string.msg_delete_success);
                        dismissPromptDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        dismissPromptDialog();
                        showToast(R.string.msg_delete_fail);
                    }
                });
    }


    private void updateTopAndDisturb(final int type, final boolean isChecked) {
        showPromptDialog();

        // offlineNoPushMsg carries isChecked as 1 or 0 for both types; type tells the server which
        // setting is meant, 0 for no-disturb and 2 for top chat as sent by the toggle handlers.
        Map<String, String> params = new HashMap();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", mLoginUserId);
        params.put("toUserId", mFriendId);
        params.put("type", String.valueOf(type));
        params.put("offlineNoPushMsg", String.valueOf(isChecked ? 1 : 0));

        HttpUtils.get().url(coreManager.getConfig().FRIENDS_NOPULL_MSG)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        // Only result code 1 writes to the local friend table; otherwise local
                        // data stays as it was, while the switch keeps the state the toggle
                        // handler already gave it.
                        if (result.getResultCode() == 1) {
                            if (type == 0) {// 消息免打扰
                                FriendDao.getInstance().updateOfflineNoPushMsgStatus(mFriendId, isChecked ? 1 : 0);
                                MsgBroadcast.broadcastMsgUiUpdate(getApplicationContext());
                            } else {// 聊天置顶
                                // Pinning stores the timeSend of the record loaded in initData as
                                // the friend's top time; unpinning calls resetTopFriend.
                                if (isChecked) {
                                    FriendDao.getInstance().updateTopFriend(mFriendId, mFriend.getTimeSend());
                                } else {
                                    FriendDao.getInstance().resetTopFriend(mFriendId);
                                }
                                MsgBroadcast.broadcastMsgUiUpdate(getApplicationContext());
                            }
                            showToast(R.string.modify_success);
                        } else {
                            showToast(R.string.tip_edit_failed);
                        }
                        dismissPromptDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        dismissPromptDialog();
                        showToast(R.string.net_exception);
                    }
                });
    }

    @Override
    public void toggleToOn(SwitchView view) {
        switch (view.getId()) {
            case R.id.sb_no_disturb: {
                updateTopAndDisturb(0, true);
                view.setOpened(true);
                break;
            }
            case R.id.sb_top_chat: {
                updateTopAndDisturb(2, true);
                view.setOpened(true);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void toggleToOff(SwitchView view) {
        switch (view.getId()) {
            case R.id.sb_no_disturb: {
                updateTopAndDisturb(0, false);
                view.setOpened(false);
                break;
            }
            case R.id.sb_top_chat: {
                updateTopAndDisturb(2, false);
                view.setOpened(false);
                break;
            }
            default:
                break;
        }
    }
}
