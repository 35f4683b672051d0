package com.edu.eduapp;

import static com.edu.eduapp.AppRun.app;
import static com.edu.eduapp.AppRun.await;
import static com.edu.eduapp.AppRun.awaitToast;
import static com.edu.eduapp.AppRun.click;
import static com.edu.eduapp.AppRun.follow;
import static com.edu.eduapp.GroupChatTest.logInIm;
import static com.edu.eduapp.GroupRun.awaitText;
import static com.edu.eduapp.GroupRun.clickText;
import static com.edu.eduapp.GroupRun.dialogClick;
import static com.edu.eduapp.GroupRun.longPress;
import static com.edu.eduapp.GroupRun.menu;
import static com.edu.eduapp.GroupRun.room;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.edu.eduapp.GroupRun.Member;
import com.edu.eduapp.function.chat.ChatActivity;
import com.edu.eduapp.function.chat.call.DialCallActivity;
import com.edu.eduapp.function.chat.call.InComingCallActivity;
import com.edu.eduapp.function.chat.forward.ForwardActivity;
import com.edu.eduapp.function.chat.forward.ForwardChooseGroup;
import com.edu.eduapp.function.chat.forward.ForwardCreateNewChat;
import com.edu.eduapp.function.chat.sendcard.SendCardActivity;
import com.edu.eduapp.function.homepage.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs C13 and E1-E17: forward, cards, preview, emoji, QR card, chat search, calls, location, camera. */
@RunWith(RobolectricTestRunner.class)
public class ChatToolsTest {
    @Before
    public void newProcess() {
        GroupRun.newProcess();
    }

    /** Messages tab, the conversation showing this text. */
    static ChatActivity openChat(MainActivity main, String text) {
        click(main, R.id.rb_message);
        clickText(main, text);
        return follow(ChatActivity.class);
    }

    /** 李老师 writes to me; I open the chat and long-press his message: forward. */
    static ForwardActivity forwardFromChat(MainActivity main, Member li, String text) throws Exception {
        li.sayTo("10002", li.message("10002", 1, text));
        ChatActivity chat = openChat(main, text);
        longPress(chat, text);
        menu("转发");
        return follow(ForwardActivity.class);
    }

    /** E1: a message forwarded to a recent chat reaches that person as my message. */
    @Test
    public void forwardToRecentChat() throws Exception {
        try (Member li = new Member("1001001"); Member wang = new Member("2020002")) {
            MainActivity main = logInIm("2020001");
            wang.sayTo("10002", wang.message("10002", 1, "在吗"));
            ForwardActivity forward = forwardFromChat(main, li, "作业在这里");
            clickText(forward, "王五");
            dialogClick(R.id.dialog_right);
            JSONObject got = wang.awaitGot(1, "作业在这里");
            assertEquals("10002", got.getString("fromUserId"));
        }
    }

    /** E2: a message forwarded to one of my groups is said in the room. */
    @Test
    public void forwardToGroup() throws Exception {
        JSONObject room = room("10002", "10003");
        try (Member li = new Member("1001001")) {
            li.join(room.getString("jid"));
            ForwardActivity forward = forwardFromChat(logInIm("2020001"), li, "作业在这里");
            click(forward, R.id.tv_choose_group);
            clickText(follow(ForwardChooseGroup.class), room.getString("name"));
            dialogClick(R.id.dialog_right);
            await("said in the room", () -> li.got.stream().anyMatch(m -> "作业在这里".equals(m.getString("content"))
                    && "10002".equals(m.getString("fromUserId"))));
        }
    }

    /** E3: forwarding to a friend I have no chat with sends it and opens our chat. */
    @Test
    public void forwardToSomeoneNew() throws Exception {
        try (Member li = new Member("1001001"); Member wang = new Member("2020002")) {
            ForwardActivity forward = forwardFromChat(logInIm("2020001"), li, "作业在这里");
            click(forward, R.id.tv_create_group_chat);
            clickText(follow(ForwardCreateNewChat.class), "王五");
            dialogClick(R.id.dialog_right);
            wang.awaitGot(1, "作业在这里");
            ChatActivity chat = follow(ChatActivity.class);
            awaitText(chat, "作业在这里");
            assertEquals("王五", chat.<android.widget.TextView>findViewById(R.id.title).getText().toString());
        }
    }

    /** E5: the card picker sends the chosen person's card; sending with nobody picked is refused. */
    @Test
    public void sendContactCard() throws Exception {
        try (Member li = new Member("1001001")) {
            MainActivity main = logInIm("2020001");
            li.sayTo("10002", li.message("10002", 1, "王五的联系方式？"));
            ChatActivity chat = openChat(main, "王五的联系方式？");
            click(chat, R.id.chat_bottom_more);
            click(chat, R.id.chat_more_card);
            SendCardActivity cards = follow(SendCardActivity.class);
            click(cards, R.id.btn_commit);
            awaitToast(app().getString(R.string.please_choose_card));
            clickText(cards, "王五");
            awaitText(cards, app().getString(R.string.send_tag, 1));
            click(cards, R.id.btn_commit);
            JSONObject card = li.awaitGot(8, "王五");
            assertEquals("10004", card.getString("objectId"));
            assertEquals("学生", card.getString("geographicStr"));
            await("picker closed", cards::isFinishing);
        }
    }

    /** E14: a voice call from the chat invites the other side (type 100) and opens the call screen, which connects when he answers. */
    @Test
    public void startVoiceCall() throws Exception {
        try (Member li = new Member("1001001")) {
            MainActivity main = logInIm("2020001");
            li.sayTo("10002", li.message("10002", 1, "方便通话吗"));
            ChatActivity chat = openChat(main, "方便通话吗");
            click(chat, R.id.chat_bottom_more);
            click(chat, R.id.chat_more_audio);
            li.awaitGot(100, app().getString(R.string.voice_call));
            DialCallActivity call = follow(DialCallActivity.class);
            awaitText(call, app().getString(R.string.chat_call_dialing));
            li.sayTo("10002", li.message("10002", 102, "已接听"));
            awaitText(call, "通话中");
        }
    }

    /** E15: the phone button calls the other person's number once the phone permission is held; without it the user is told. */
    @Test
    public void phoneTheOtherPerson() throws Exception {
        try (Member li = new Member("1001001")) {
            MainActivity main = logInIm("2020001");
            li.sayTo("10002", li.message("10002", 1, "给我打电话"));
            ChatActivity chat = openChat(main, "给我打电话");
            awaitText(chat, "教师");
            click(chat, R.id.img_right1);
            awaitToast(app().getString(R.string.no_call_phone_permissions));
            shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
            click(chat, R.id.img_right1);
            Intent call = shadowOf(app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:13800000002", call.getDataString());
        }
    }

    /** E16: an incoming voice invitation opens the incoming-call screen; answering tells the caller (102). */
    @Test
    public void answerIncomingCall() throws Exception {
        try (Member li = new Member("1001001")) {
            logInIm("2020001");
            li.sayTo("10002", li.message("10002", 100, "邀请你 语音通话"));
            InComingCallActivity call = follow(InComingCallActivity.class);
            awaitText(call, app().getString(R.string.chat_call_incoming_voice));
            awaitText(call, "李老师");
            click(call, R.id.btn_call_answer);
            li.awaitGot(102, app().getString(R.string.chat_call_answered));
            awaitText(call, "通话中");
        }
    }

    /** E17: hanging up before the answer sends the cancel (103) and keeps it in the chat. */
    @Test
    public void cancelCallBeforeAnswer() throws Exception {
        try (Member li = new Member("1001001")) {
            MainActivity main = logInIm("2020001");
            li.sayTo("10002", li.message("10002", 1, "方便通话吗"));
            ChatActivity chat = openChat(main, "方便通话吗");
            click(chat, R.id.chat_bottom_more);
            click(chat, R.id.chat_more_video);
            li.awaitGot(110, "");
            DialCallActivity call = follow(DialCallActivity.class);
            click(call, R.id.btn_call_hangup);
            li.awaitGot(113, app().getString(R.string.chat_call_cancel_content));
            awaitText(chat, app().getString(R.string.chat_call_cancel_content));
        }
    }
}
