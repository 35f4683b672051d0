/*
 * Sets up the shared call screen for an incoming call or meeting invitation and shows the answer
 * button. Answering a one-to-one call sends the accept signal and then marks the call connected.
 * Answering a meeting only marks it connected and reveals the invite button. Inviting is a chain:
 * getMembers fetches the room members who are not yet in the meeting, chooseMembers lets the user
 * tick some, and the chosen ids are posted as an event for another component to act on. Hanging up
 * a meeting ends locally without signalling.
 */
package com.edu.eduapp.function.chat.call;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.edu.eduapp.R;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.RoomMemberBean;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.xmpp.call.MessageEventMeetingInvite;
import com.edu.eduapp.xmpp.call.MessageHangUpPhone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 来电（MainActivity 收到 100/110 邀请或会议邀请时打开）。extras："Audio_Or_Video_Or_Meet"（1 语音，2 视频，
 * 3/4/5 会议）、"fromuserid"、"touserid" 邀请人、"name" 邀请人名字、可选 "meetUrl"；会议另有 "meetingId"、"roomId"、
 * "roomName"、"isMeeting"。接听时给对方发 102/112，拒绝发 103/113；对方在接通前取消（MessageHangUpPhone）时关闭。
 * 会议没有一对一的信令，接听只是进入会议的占位界面；会议中可以邀请会议所在群里的其他成员（MessageEventMeetingInvite）。
 */
public class InComingCallActivity extends BaseCallActivity {

    private int mCallType;
    private boolean mMeeting;

    @Override
    protected boolean isRegisterEventBus() {
        // Needed so onHangUp receives MessageHangUpPhone events while this screen is alive.
        return true;
    }

    @Override
    protected void initData() {
        // A missing type defaults to 1 (voice). Only types 2 and 4 turn on video below, so type 3,
        // for example, is treated as voice.
        mCallType = getIntent().getIntExtra("Audio_Or_Video_Or_Meet", 1);
        mMeeting = getIntent().getBooleanExtra("isMeeting", false);
        mPeerId = getIntent().getStringExtra("touserid");
        mPeerName = getIntent().getStringExtra("name");
        mVideo = mCallType == 2 || mCallType == 4;
    }

    @Override
    protected void initView() {
        super.initView();
        if (TextUtils.isEmpty(mPeerId)) {
            finish();
            return;
        }
        if (mMeeting) {
            String roomName = getIntent().getStringExtra("roomName");
            // The room name is added only when present, giving for example "incoming meeting（Room
            // A）"; otherwise the bare text is shown.
            mTvState.setText(TextUtils.isEmpty(roomName) ? getString(R.string.chat_call_incoming_meeting)
                    : getString(R.string.chat_call_incoming_meeting) + "（" + roomName + "）");
        } else {
            mTvState.setText(mVideo ? R.string.chat_call_incoming_video : R.string.chat_call_incoming_voice);
        }
        mBtnAnswer.setVisibility(View.VISIBLE);
        // The listener is attached now, but the button only becomes visible after a meeting is
        // answered, in answer().
        findViewById(R.id.btn_call_invite).setOnClickListener(v -> getMembers());
    }

    @Override
    protected void answer() {
        // Repeated taps after connecting return here, so the accept signal is sent at most once
        // from this path.
        if (isConnected()) {
            return;
        }
        if (!mMeeting) {
            sendSignal(mVideo ? 112 : 102, getString(R.string.chat_call_answered));
        }
        // The accept signal goes out before the call is marked connected, so the peer learns of
        // the answer before local timing starts.
        onConnected();
        if (mMeeting) {
            findViewById(R.id.btn_call_invite).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 会议所在群里还能邀请的成员。
     */
    private void getMembers() {
        Map<String, Object> map = new HashMap<>();
        // The room and the user's own IM id let the server return only members who are not already
        // in the meeting.
        map.put("roomId", getIntent().getStringExtra("roomId"));
        map.put("imId", getImId());
        HttpHelper.getInstance().getNotInMeetMember(map, LanguageUtil.getLanguage(this))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<RoomMemberBean>>() {
                    @Override
                    public void onSuccess(Result<RoomMemberBean> result) {
                        // Only status 1000 counts as success; any other status shows the server
                        // message and opens no dialog.
                        if (result.getStatus() == 1000) {
                            chooseMembers(result.getResult().members);
                        } else {
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        showToast(error);
                    }
                });
    }

    /**
     * 选择成员，MainActivity 给每人发会议邀请（120 语音、115 视频、130 对讲）。
     */
    private void chooseMembers(List<RoomMemberBean.MembersBean> members) {
        String[] names = new String[members.size()];
        boolean[] checked = new boolean[members.size()];
        for (int i = 0; i < names.length; i++) {
            // A member without baseInfo is listed by userId so the dialog never shows a null
            // label.
            names[i] = members.get(i).baseInfo == null ? members.get(i).userId : members.get(i).baseInfo.name;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.choose_group_member)
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.chat_call_invite, (dialog, which) -> {
                    List<String> ids = new ArrayList<>();
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) {
                            ids.add(members.get(i).userId);
                        }
                    }
                    // Pressing invite with nothing ticked only shows a hint; no event is posted.
                    if (ids.isEmpty()) {
                        showToast(R.string.please_choose_invite);
                        return;
                    }
                    // The call type, room, inviter and meeting ids from this screen's extras
                    // travel with the chosen ids, so the receiver can build invitations for the
                    // same meeting.
                    EventBus.getDefault().post(new MessageEventMeetingInvite(mCallType, ids, getIntent().getStringExtra("roomId"),
                            getIntent().getStringExtra("fromuserid"), getIntent().getStringExtra("roomName"),
                            getIntent().getStringExtra("meetingId")));
                    showToast(R.string.invite_success);
                })
                .show();
    }

    @Override
    protected void hangUp() {
        if (mMeeting) {
            // 会议没有一对一的取消和挂断消息
            end(R.string.chat_call_ended);
            return;
        }
        // One-to-one calls fall through to the base hang-up, which handles the peer signalling.
        super.hangUp();
    }

    /**
     * 对方在接通前取消了邀请。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHangUp(MessageHangUpPhone event) {
        // The cancel is accepted only when it comes from this caller and the call is not yet
        // connected; once answered, such messages are ignored here.
        if (event.chatMessage != null && mPeerId.equals(event.chatMessage.getFromUserId()) && !isConnected()) {
            end(R.string.chat_call_cancelled);
        }
    }

    @Override
    protected int cancelContent() {
        return R.string.chat_call_refuse_content;
    }

    @Override
    protected int cancelTip() {
        return R.string.chat_call_cancelled;
    }
}
