package com.edu.eduapp;

import static com.edu.eduapp.AppRun.await;
import static com.edu.eduapp.AppRun.click;
import static com.edu.eduapp.AppRun.type;
import static com.edu.eduapp.ChatRun.logInOnline;
import static com.edu.eduapp.ChatRun.openFromContacts;
import static org.junit.Assert.assertEquals;

import com.edu.eduapp.function.chat.ChatActivity;
import com.edu.eduapp.function.homepage.MainActivity;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.db.dao.ChatMessageDao;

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
        ChatRun.newProcess();
    }

    /** C10: text typed and sent reaches the other side; the bubble turns delivered. */
    @Test
    public void sendText() throws Exception {
        try (ChatRun.Peer teacher = new ChatRun.Peer("1001001", TEACHER, "李老师")) {
            MainActivity main = logInOnline("2020001");
            ChatActivity chat = openFromContacts(main, "李老师");
            type(chat, R.id.chat_bottom_edit, "你好，李老师");
            click(chat, R.id.chat_bottom_send);
            JSONObject got = teacher.await(1);
            assertEquals("你好，李老师", got.getString("content"));
            ChatMessage stored = ChatMessageDao.getInstance().findMsgById(ME, TEACHER, got.getString("messageId"));
            await("delivered", () -> ChatMessageDao.getInstance().findMsgById(ME, TEACHER, stored.getPacketId()).getMessageState() == 1);
        }
    }
}
