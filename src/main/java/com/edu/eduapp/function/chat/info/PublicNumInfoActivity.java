/*
 * Shows one public account's profile and lets the user either follow it or open its chat from the
 * same button. initView wires the clicks and starts loadPublicUser. That request fills the shared
 * user field, and updateUI paints the views from it. isFollowed reads user on every click, so the
 * button's action always matches the last profile loaded. After a successful follow, attention
 * saves a local friend record, reloads the profile so the button turns into enter, and posts
 * RefreshPublicEvent for other screens.
 */
package com.edu.eduapp.function.chat.info;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.event.RefreshPublicEvent;
import com.edu.eduapp.function.chat.ChatActivity;
import com.edu.eduapp.function.homepage.service.LookSubscribeActivity;
import com.edu.eduapp.xmpp.bean.AddAttentionResult;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.bean.User;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.okhttp.HttpUtils;
import com.edu.eduapp.xmpp.okhttp.callback.BaseCallback;
import com.edu.eduapp.xmpp.okhttp.result.ObjectResult;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 公众号资料（extra "userId" 是公众号的 IM id）：IM USER_GET_URL 取资料，显示头像、名称、类型、简介和主体。
 * 没关注时按钮是“关注”（FRIENDS_ATTENTION_ADD，fromAddType 5），关注后是“进入”（打开公众号聊天）；
 * “查看历史消息”打开 LookSubscribeActivity。
 */
public class PublicNumInfoActivity extends BaseActivity {

    private ImageView ivAvatar;
    private ImageView ivType;
    private TextView tvName;
    private TextView tvInformation;
    private TextView subContent;
    private TextView joinOrSub;
    /**
     * IM id of the public account; it drives the avatar, the profile request, the history screen
     * and the local friend lookup.
     */
    private String userId;
    /**
     * Last profile the server returned; null until the first successful load, and replaced on
     * every reload.
     */
    private User user;

    @Override
    protected int setLayout() {
        return R.layout.activity_public_num_info;
    }

    @Override
    protected void initView() {
        userId = getIntent().getStringExtra("userId");
        TextView title = findViewById(R.id.title);
        title.setText(R.string.edu_home_public_info);
        ivAvatar = findViewById(R.id.iv_avatar);
        ivType = findViewById(R.id.iv_type);
        tvName = findViewById(R.id.tv_name);
        tvInformation = findViewById(R.id.tv_information);
        subContent = findViewById(R.id.subContent);
        joinOrSub = findViewById(R.id.joinOrSub);
        // Kept hidden until updateUI runs, so the follow or enter button cannot be pressed before
        // a profile exists.
        joinOrSub.setVisibility(View.GONE);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        // The back and history listeners are set before the id check below, so they still respond
        // when the id is missing.
        findViewById(R.id.subMain).setOnClickListener(v -> {
            Intent intent = new Intent(this, LookSubscribeActivity.class);
            intent.putExtra("imAccount", userId);
            startActivity(intent);
        });
        joinOrSub.setOnClickListener(v -> {
            if (isFollowed()) {
                enter();
            } else {
                attention();
            }
        });
        // With no id, nothing is requested and the action button never appears.
        if (TextUtils.isEmpty(userId)) {
            showToast(R.string.data_exception);
            return;
        }
        AvatarHelper.getInstance().subscribeAvatar(userId, ivAvatar);
        loadPublicUser();
    }

    /**
     * Counts as followed only when the friend relation has status 2; a missing profile, a missing
     * relation or any other status such as 1 means not followed, so the button shows follow.
     */
    private boolean isFollowed() {
        return user != null && user.getFriends() != null && user.getFriends().getStatus() == 2;
    }

    private void loadPublicUser() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", userId);
        // Both callbacks dismiss this dialog, so it closes on success, on a server refusal and on
        // a network failure alike.
        showPromptDialog();
        HttpUtils.get().url(coreManager.getConfig().USER_GET_URL)
                .params(params)
                .build()
                .execute(new BaseCallback<User>(User.class) {
                    @Override
                    public void onResponse(ObjectResult<User> result) {
                        dismissPromptDialog();
                        // Success needs result code 1 and non-null data; anything else shows the
                        // server's message and leaves the previous user in place.
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            user = result.getData();
                            updateUI();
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

    private void updateUI() {
        tvName.setText(user.getNickName());
        tvInformation.setText(user.getDescription());
        subContent.setText(user.getAccountSubject());
        // The subject line takes no space when the account has no subject.
        subContent.setVisibility(TextUtils.isEmpty(user.getAccountSubject()) ? View.GONE : View.VISIBLE);
        ivType.setVisibility(View.VISIBLE);
        // The mpType value picks the badge: 5, 4 and 3 each have their own drawable, and any other
        // value hides the badge.
        switch (user.getMpType()) {
            case 5:
                ivType.setImageResource(R.drawable.edu_subscribe);
                break;
            case 4:
                ivType.setImageResource(R.drawable.edu_subscribe2);
                break;
            case 3:
                ivType.setImageResource(R.drawable.edu_subscribe1);
                break;
            default:
                ivType.setVisibility(View.GONE);
                break;
        }
        joinOrSub.setVisibility(View.VISIBLE);
        joinOrSub.setText(isFollowed() ? R.string.edu_join_subscribe : R.string.edu_attention_sub);
    }

    private void enter() {
        // The local record is keyed by the logged-in IM id plus the account id. If it is absent,
        // one is created from the loaded profile and looked up again; if it is still missing, the
        // chat is not opened.
        Friend friend = FriendDao.getInstance().getFriend(getImId(), userId);
        if (friend == null) {
            FriendDao.getInstance().createPublicFriend(user, getImId());
            friend = FriendDao.getInstance().getFriend(getImId(), userId);
        }
        if (friend == null) {
            showToast(R.string.data_exception);
            return;
        }
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("friend", friend);
        startActivity(intent);
    }

    private void attention() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", userId);
        params.put("fromAddType", "5");
        showPromptDialog();
        HttpUtils.get().url(coreManager.getConfig().FRIENDS_ATTENTION_ADD)
                .params(params)
                .build()
                .execute(new BaseCallback<AddAttentionResult>(AddAttentionResult.class) {
                    @Override
                    public void onResponse(ObjectResult<AddAttentionResult> result) {
                        dismissPromptDialog();
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            int type = result.getData().getType();
                            // Types 2 and 4 count as followed and 5 as refused; any other type
                            // only closes the dialog with no message.
                            if (type == 2 || type == 4) {
                                showToast(R.string.add_attention_success);
                                // The local record is created before the reload so that a later
                                // enter finds it without a second insert.
                                FriendDao.getInstance().createPublicFriend(user, getImId());
                                // 刷新为已关注
                                loadPublicUser();
                                EventBus.getDefault().post(new RefreshPublicEvent());
                            } else if (type == 5) {
                                showToast(R.string.add_attention_fail);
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
}
