/*
 * Shows the invitation screen for a group reached by scanning a group QR code, and lets the user
 * join that group. It reads the QRRule passed in the "rule" extra, fetches the room from ROOM_GET,
 * and fills in the avatar, latest notice, member count and a row of member avatars. Joining calls
 * ROOM_JOIN, posts EventCreateGroupFriend on the EventBus, then opens MucChatActivity and closes
 * this screen. The shared field mucRoom stays null until the room load succeeds, so the join and
 * member-list actions depend on that load finishing first.
 */
package com.edu.eduapp.function.homepage.service;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.function.chat.MucChatActivity;
import com.edu.eduapp.function.chat.info.ProhibitActivity;
import com.edu.eduapp.function.chat.notice.NoticeListActivity;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.widget.CircleImageView;
import com.edu.eduapp.xmpp.bean.EventCreateGroupFriend;
import com.edu.eduapp.xmpp.bean.message.MucRoom;
import com.edu.eduapp.xmpp.bean.message.MucRoomMember;
import com.edu.eduapp.xmpp.okhttp.HttpUtils;
import com.edu.eduapp.xmpp.okhttp.callback.BaseCallback;
import com.edu.eduapp.xmpp.okhttp.result.ObjectResult;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 扫一扫，扫码加入聊天类
 */
public class QRGroupActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.avatar)
    CircleImageView avatar;
    @BindView(R.id.groupNotify)
    TextView groupNotify;
    @BindView(R.id.ll_room_member)
    LinearLayout mLlRoomMember;
    @BindView(R.id.tv_room_number)
    TextView roomNumber;
    @BindView(R.id.joinGroup)
    CheckBox joinGroup;

    /**
     * Set by initView from the intent and read by every later request; it must be present, because
     * initView reads it at once.
     */
    private QRRule qrRule;
    /**
     * Null until upDataUI runs after a successful ROOM_GET, and joinRoom and the lookMember branch
     * both read it.
     */
    private MucRoom mucRoom;

    @Override
    protected int setLayout() {
        return R.layout.activity_qrgroup;
    }

    @Override
    protected void initView() {
        title.setText(R.string.edu_group_Invitation);

        // ScanQRActivity puts this rule under the "rule" key when it routes a GROUP code here.
        qrRule = (QRRule) getIntent().getSerializableExtra("rule");

        // Builds the heading from the inviter's getIMN value, a localized joining phrase, the
        // group name and a localized group-chat suffix, joined in that order.
        String text = qrRule.getIMN() + getString(R.string.edu_group_Invitation_join) + qrRule.getGroupName() + getString(R.string.group_chat);

        name.setText(text);

        // Uses INVISIBLE rather than GONE so the layout keeps its space, and the button cannot be
        // tapped before mucRoom is loaded.
        joinGroup.setVisibility(View.INVISIBLE);

        loadMembers();
    }

    @OnClick({R.id.img_back, R.id.tv_all_notify, R.id.joinGroup, R.id.lookMember})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_all_notify:
                Intent noticeIntent = new Intent();
                noticeIntent.setClass(QRGroupActivity.this, NoticeListActivity.class);
                // Takes the room id from the QR rule, not from mucRoom, so the notice list can
                // open even before the room load finishes.
                noticeIntent.putExtra("mRole", 3);
                noticeIntent.putExtra("mRoomId", qrRule.getGroupId());
                startActivity(noticeIntent);
                break;
            case R.id.joinGroup:
                joinRoom();
                break;
            case R.id.lookMember:
                // Guards against opening the member list before loadMembers has set mucRoom, or
                // after that load failed.
                if (mucRoom == null) {
                    showToast(R.string.data_exception);
                    return;
                }

                Intent intent2 = new Intent();
                intent2.setClass(this, ProhibitActivity.class);
                intent2.putExtra("roomId", mucRoom.getId());
                intent2.putExtra("roomJid", mucRoom.getJid());
                intent2.putExtra("useType", ProhibitActivity.LOOK_GROUP);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Shows a progress dialog, requests the room with the caller's access token, and hands the
     * result to upDataUI. The dialog is dismissed on success, on failure and on network error
     * alike.
     */
    private void loadMembers() {
        showPromptDialog();

        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", qrRule.getGroupId());
        params.put("pageSize", "10");
        HttpUtils.get().url(coreManager.getConfig().ROOM_GET)
                .params(params)
                .build()
                .execute(new BaseCallback<MucRoom>(MucRoom.class) {

                    @Override
                    public void onResponse(ObjectResult<MucRoom> result) {
                        // A response counts as valid only when the result code is 1 and data is
                        // present; anything else shows the data-exception toast.
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            upDataUI(result.getData());
                        } else {
                            showToast(R.string.data_exception);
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

    /**
     * Called only from the join button, which upDataUI makes visible after setting mucRoom, so
     * mucRoom is non-null here.
     */
    private void joinRoom() {
        showPromptDialog();
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", mucRoom.getId());
        params.put("type", "2");

        HttpUtils.get().url(coreManager.getConfig().ROOM_JOIN)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        dismissPromptDialog();
                        if (result.getResultCode() == 1) {
                            //发送事件
                            EventBus.getDefault().post(new EventCreateGroupFriend(mucRoom));
                            // Posts the chat launch through the title view's handler with a 500 ms
                            // delay, so it runs on the UI thread after the event has been posted.
                            title.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    interMucChat(mucRoom.getJid(), mucRoom.getName());
                                }
                            }, 500);
                        } else {
                            // On a non-success code the server's own message is shown, and the
                            // screen stays open so the user can retry.
                            showToast(result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        dismissPromptDialog();
                        showToast(R.string.data_exception);
                    }
                });
    }

    private void interMucChat(String jid, String nickName) {
        Intent intent = new Intent(this, MucChatActivity.class);
        intent.putExtra("userId", jid);
        intent.putExtra("nickName", nickName);
        intent.putExtra("isGroupChat", true);
        startActivity(intent);
        // Finishes this screen, so pressing back in the chat does not return to the invitation.
        finish();
    }

    /**
     * Stores the room, then redraws every room-dependent view. It shows the join button and sets
     * its state from whether the current user already has a member record in the room.
     */
    private void upDataUI(MucRoom myRoomItem) {
        mucRoom = myRoomItem;

        GlideUtil.circleHead(avatar, this, AvatarHelper.getGroupAvatarUrl(myRoomItem.getJid(), true));

        List<MucRoom.Notice> notices = myRoomItem.getNotices();

        if (notices != null && !notices.isEmpty()) {
            String content = getLastNoticeText(notices);
            groupNotify.setText(content);
        } else {
            groupNotify.setText(getString(R.string.no_notice));
        }
        // The count comes from getUserSize, not from the size of the members list, which may hold
        // fewer entries.
        roomNumber.setText(getString(R.string.group_member_tag, String.valueOf(myRoomItem.getUserSize())));
        // Clears earlier avatars so a repeated call does not append a second row.
        mLlRoomMember.removeAllViews();
        for (MucRoomMember mucRoomMember : myRoomItem.getMembers()) {
            CircleImageView avatarImageView = new CircleImageView(this);
            // LinearLayout.LayoutParams takes raw pixels, so the 142 size and the 30 left margin
            // are not scaled by screen density.
            LinearLayout.LayoutParams llParmas = new LinearLayout.LayoutParams(142, 142);
            llParmas.setMargins(30, 0, 0, 0);
            avatarImageView.setLayoutParams(llParmas);
            AvatarHelper.getInstance().displayAvatar(mucRoomMember.getUserId(), avatarImageView);
            avatarImageView.setOnClickListener(v -> {
            });
            mLlRoomMember.addView(avatarImageView);
            // The check runs after the add, so indices 0 to 6 are added and the loop stops after
            // the seventh avatar. With 10 distinct members, seven avatars appear.
            if (myRoomItem.getMembers().indexOf(mucRoomMember) > 5)
                break;
        }
        joinGroup.setVisibility(View.VISIBLE);
        getImId();
        // A null member record means the user has not joined, so the button is enabled; otherwise
        // it is disabled and shows the already-joined text.
        boolean notMember = myRoomItem.getMember() == null;


        if (notMember) {
            joinGroup.setEnabled(true);
            joinGroup.setText(R.string.edu_join_group);
        } else {
            joinGroup.setEnabled(false);
            joinGroup.setText(R.string.edu_join_group_ok);
        }
    }

    /**
     * Finds the notice with the largest time by starting from a placeholder whose time is 0 and
     * keeping only strictly greater times. For times 5, 9, 9 it returns the first notice with time
     * 9. If no time is above 0, it returns the placeholder's text, which this method never sets.
     */
    private String getLastNoticeText(List<MucRoom.Notice> notices) {
        MucRoom.Notice lastnotice = new MucRoom.Notice();
        lastnotice.setTime(0);
        for (MucRoom.Notice notice : notices) {
            if (notice.getTime() > lastnotice.getTime()) {
                lastnotice = notice;
            }
        }
        return lastnotice.getText();
    }
}
