package com.edu.eduapp;

import static com.edu.eduapp.AppRun.app;
import static com.edu.eduapp.AppRun.await;
import static com.edu.eduapp.AppRun.awaitToast;
import static com.edu.eduapp.AppRun.click;
import static com.edu.eduapp.AppRun.follow;
import static com.edu.eduapp.AppRun.server;
import static com.edu.eduapp.AppRun.type;
import static com.edu.eduapp.ChatRun.awaitText;
import static com.edu.eduapp.ChatRun.bubbleMenu;
import static com.edu.eduapp.ChatRun.logInOnline;
import static com.edu.eduapp.ChatRun.openFromContacts;
import static com.edu.eduapp.ChatRun.openFromMessages;
import static com.edu.eduapp.ChatRun.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.edu.eduapp.function.chat.ChatActivity;
import com.edu.eduapp.function.chat.info.ChatInfoActivity;
import com.edu.eduapp.function.homepage.MainActivity;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.db.dao.ChatMessageDao;
import com.edu.eduapp.xmpp.db.dao.FriendDao;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs C6-C12, C14-C25: the one-to-one chat, from the app's start, with the other side on the same prosody. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    static final String ME = "10002";
    static final String TEACHER = "10003";

    @Before
    public void newProcess() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ChatRun.newProcess();
    }

    static ChatRun.Peer teacher() throws Exception {
        return new ChatRun.Peer("1001001", TEACHER, "李老师");
    }

    static ChatMessage stored(String packetId) {
        return ChatMessageDao.getInstance().findMsgById(ME, TEACHER, packetId);
    }

    /** C6: a message that came in shows on the messages tab; opening it shows it, marks it read, and a draft left
     * there comes back. A message whose time is up is dropped. */
    @Test
    public void openChatFromMessagesTab() throws Exception {
        try (ChatRun.Peer teacher = teacher()) {
            MainActivity main = logInOnline("2020001");
            JSONObject gone = teacher.msg(ME, 1, "过期的消息").put("deleteTime", System.currentTimeMillis() / 1000 - 60);
            teacher.send(gone);
            teacher.send(ME, 1, "在吗？");
            await("unread", () -> FriendDao.getInstance().getFriend(ME, TEACHER) != null
                    && FriendDao.getInstance().getFriend(ME, TEACHER).getUnReadNum() == 2);
            ChatActivity chat = openFromMessages(main, "李老师");
            awaitText(chat, "在吗？");
            assertEquals(0, FriendDao.getInstance().getFriend(ME, TEACHER).getUnReadNum());
            assertFalse(shows(chat, "过期的消息"));
            assertNull(stored(gone.getString("messageId")));
            type(chat, R.id.chat_bottom_edit, "下午见");
            click(chat, R.id.img_back);
            chat = openFromMessages(main, "李老师");
            assertEquals("下午见", ((TextView) chat.findViewById(R.id.chat_bottom_edit)).getText().toString());
        }
    }

    /** C7: what I sent from my other device while this one was off comes from the server's history when the chat opens. */
    @Test
    public void newestMessagesComeFromServer() throws Exception {
        try (ChatRun.Peer otherDevice = new ChatRun.Peer("2020001", ME, "张三")) {
            String id = otherDevice.send(TEACHER, 1, "我在电脑上发的");
            await("archived", () -> server("/_test/history?user=" + ME + "&with=" + TEACHER, null).contains(id));
            ChatActivity chat = openFromContacts(logInOnline("2020001"), "李老师");
            awaitText(chat, "我在电脑上发的");
            assertTrue(stored(id).isMySend());
        }
    }

    /** C9: the subtitle shows the other person's roles; the phone button dials their number. */
    @Test
    public void rolesAndPhone() throws Exception {
        ChatActivity chat = openFromContacts(logInOnline("2020001"), "李老师");
        await("roles", () -> "教师".contentEquals(((TextView) chat.findViewById(R.id.sub_title)).getText()));
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(chat, R.id.img_right1);
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
    }

    /** C9 refusal: someone without a phone number cannot be called. */
    @Test
    public void noPhoneNoCall() throws Exception {
        ChatActivity chat = openFromContacts(logInOnline("2020001"), "王五");
        await("info", () -> ChatRun.infoLoaded(chat));
        click(chat, R.id.img_right1);
        awaitToast(app().getString(R.string.not_hava_phone));
    }

    /** C11: replying quotes the message; the other side gets type 94 carrying the quoted one. */
    @Test
    public void replyToMessage() throws Exception {
        try (ChatRun.Peer teacher = teacher()) {
            MainActivity main = logInOnline("2020001");
            teacher.send(ME, 1, "明天交作业");
            await("message", () -> FriendDao.getInstance().getFriend(ME, TEACHER) != null);
            ChatActivity chat = openFromMessages(main, "李老师");
            bubbleMenu(chat, "明天交作业", "回复");
            assertEquals(View.VISIBLE, chat.findViewById(R.id.replayView).getVisibility());
            type(chat, R.id.chat_bottom_edit, "好的");
            click(chat, R.id.chat_bottom_send);
            JSONObject reply = teacher.await(94);
            assertEquals("好的", reply.getString("content"));
            assertTrue(reply.getString("objectId").contains("明天交作业"));
        }
    }

    /** C17: recalling my message asks the server, tells the other side (type 202) and leaves a tip in its place. */
    @Test
    public void recallMessage() throws Exception {
        try (ChatRun.Peer teacher = teacher()) {
            ChatActivity chat = openFromContacts(logInOnline("2020001"), "李老师");
            type(chat, R.id.chat_bottom_edit, "发错了");
            click(chat, R.id.chat_bottom_send);
            String id = teacher.await(1).getString("messageId");
            await("delivered", () -> stored(id).getMessageState() == 1);
            bubbleMenu(chat, "发错了", "撤回");
            assertEquals(id, teacher.await(202).getString("content"));
            awaitText(chat, app().getString(R.string.you_withdraw_a_msg));
            assertEquals(10, stored(id).getType());
            assertTrue(server("/_test/state?name=recalled", null).contains(id));
        }
    }

    /** C18: deleting a message removes it here and from my history on the server. */
    @Test
    public void deleteMessage() throws Exception {
        try (ChatRun.Peer teacher = teacher()) {
            MainActivity main = logInOnline("2020001");
            String id = teacher.send(ME, 1, "广告消息");
            await("message", () -> stored(id) != null);
            ChatActivity chat = openFromMessages(main, "李老师");
            bubbleMenu(chat, "广告消息", "删除");
            awaitToast(app().getString(R.string.msg_delete_success));
            await("row removed", () -> !shows(chat, "广告消息"));
            assertNull(stored(id));
            await("hidden", () -> server("/_test/state?name=hidden", null).contains(ME + "|" + id));
        }
    }

    /** C20: with the chat open, a new message is appended, a read receipt marks mine read, a recall turns the
     * other side's message into a tip, and a shake shakes the chat. */
    @Test
    public void receiveLive() throws Exception {
        try (ChatRun.Peer teacher = teacher()) {
            ChatActivity chat = openFromContacts(logInOnline("2020001"), "李老师");
            type(chat, R.id.chat_bottom_edit, "老师好");
            click(chat, R.id.chat_bottom_send);
            String mine = teacher.await(1).getString("messageId");
            String theirs = teacher.send(ME, 1, "你好呀");
            awaitText(chat, "你好呀");
            teacher.send(ME, 26, mine);
            awaitText(chat, "已读");
            teacher.send(ME, 202, theirs);
            await("recalled", () -> !shows(chat, "你好呀") && shows(chat, "撤回了一条消息"));
            teacher.send(ME, 84, "");
            awaitText(chat, "[戳一戳]");
            assertFalse(shadowOf(chat.findViewById(R.id.chat_content_view)).getAnimations().isEmpty());
        }
    }

    /** C21: clearing the history from the chat's info screen empties the chat here and on the server. */
    @Test
    public void clearHistory() throws Exception {
        try (ChatRun.Peer teacher = teacher()) {
            MainActivity main = logInOnline("2020001");
            String id = teacher.send(ME, 1, "旧的聊天");
            await("message", () -> stored(id) != null);
            ChatActivity chat = openFromMessages(main, "李老师");
            click(chat, R.id.img_right2);
            ChatInfoActivity info = follow(ChatInfoActivity.class);
            click(info, R.id.chat_history_empty);
            DialogFragment confirm = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("ChatInfo_cleanHistory");
            confirm.getDialog().findViewById(R.id.dialog_right).performClick();
            awaitToast(app().getString(R.string.msg_delete_success));
            assertNull(stored(id));
            await("chat emptied", () -> !shows(chat, "旧的聊天"));
            assertEquals("[]", server("/_test/history?user=" + ME + "&with=" + TEACHER, null).trim());
        }
    }

    /** C22: the do-not-disturb switch is stored on the server and for the conversation here. */
    @Test
    public void muteChat() throws Exception {
        ChatActivity chat = openFromContacts(logInOnline("2020001"), "李老师");
        click(chat, R.id.img_right2);
        ChatInfoActivity info = follow(ChatInfoActivity.class);
        click(info, R.id.sb_no_disturb);
        awaitToast(app().getString(R.string.modify_success));
        Friend friend = FriendDao.getInstance().getFriend(ME, TEACHER);
        assertEquals(1, friend.getOfflineNoPushMsg());
        assertTrue(server("/_test/state?name=friend_prefs", null).replace(" ", "").contains("\"" + ME + "|" + TEACHER + "\":{\"offlineNoPushMsg\":1"));
    }
}
