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
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.edu.eduapp.function.chat.ChatActivity;
import com.edu.eduapp.function.chat.info.ChatInfoActivity;
import com.edu.eduapp.function.chat.info.PublicNumInfoActivity;
import com.edu.eduapp.function.chat.info.SetChatBackgroundActivity;
import com.edu.eduapp.function.contact.PublicNumActivity;
import com.edu.eduapp.function.homepage.MainActivity;
import com.edu.eduapp.function.other.WebViewActivity;
import com.edu.eduapp.widget.photopicker.PhotoPickerActivity;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.db.dao.ChatMessageDao;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.util.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The one-to-one chat, from the app's start, with the other side on the same prosody. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    static final String ME = "10002";
    static final String TEACHER = "10003";

    @Before
    public void newProcess() {
        ChatRun.newProcess();
    }

    static ChatRun.Peer teacher() throws Exception {
        return new ChatRun.Peer("1001001", TEACHER, "李老师");
    }

    static ChatMessage stored(String packetId) {
        return ChatMessageDao.getInstance().findMsgById(ME, TEACHER, packetId);
    }

    /** A message that came in shows on the messages tab; opening it shows it, marks it read, and a draft left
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
            Thread.sleep(600); // the main screen ignores the same start twice within 0.5 s (BaseActivity.startActivityCheck)
            chat = openFromMessages(main, "李老师");
            assertEquals("下午见", ((TextView) chat.findViewById(R.id.chat_bottom_edit)).getText().toString());
        }
    }

    /** What I asked from my other device while this phone was off comes from the server's history and is put
     * in time order with the answer this phone got meanwhile, within one second of it. */
    @Test
    public void newestMessagesComeFromServer() throws Exception {
        double t = Math.floor(System.currentTimeMillis() / 1000.0) - 30;
        String asked;
        try (ChatRun.Peer otherDevice = new ChatRun.Peer("2020001", ME, "张三")) {
            asked = otherDevice.send(otherDevice.msg(TEACHER, 1, "我在电脑上问的").put("timeSend", t + 0.2));
        }
        try (ChatRun.Peer teacher = teacher()) {
            teacher.send(teacher.msg(ME, 1, "老师回答了").put("timeSend", t + 0.9));
            await("archived", () -> server("/_test/history?user=" + ME + "&with=" + TEACHER, null).contains("老师回答了"));
        }
        ChatActivity chat = openFromMessages(logInOnline("2020001"), "李老师");
        awaitText(chat, "老师回答了");
        awaitText(chat, "我在电脑上问的");
        assertTrue(stored(asked).isMySend());
        await("question above answer", () -> ChatRun.above(chat, "我在电脑上问的", "老师回答了"));
    }

    /** Reading back past what the phone holds fetches the older page from the server. */
    @Test
    public void olderMessagesOnPullDown() throws Exception {
        double t = Math.floor(System.currentTimeMillis() / 1000.0) - 1000;
        try (ChatRun.Peer otherDevice = new ChatRun.Peer("2020001", ME, "张三")) {
            for (int i = 1; i <= 13; i++) otherDevice.send(otherDevice.msg(TEACHER, 1, "第" + i + "条").put("timeSend", t + i * 10));
            await("archived", () -> server("/_test/history?user=" + ME + "&with=" + TEACHER, null).contains("第13条"));
        }
        // a finger on the screen: the window is in touch mode, where the list holds no selection to jump back to
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ChatActivity chat = openFromContacts(logInOnline("2020001"), "李老师");
        awaitText(chat, "第13条");
        assertFalse(shows(chat, "第3条"));
        View list = chat.findViewById(R.id.chat_content_view);
        await("older page", () -> {
            ChatRun.dragDown(list);
            return shows(chat, "第1条");
        });
        assertTrue(ChatRun.above(chat, "第1条", "第2条"));
    }

    /** The subtitle shows the other person's roles; the phone button dials their number. */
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

    /** Someone without a phone number cannot be called. */
    @Test
    public void noPhoneNoCall() throws Exception {
        ChatActivity chat = openFromContacts(logInOnline("2020001"), "王五");
        await("roles", () -> "学生".contentEquals(((TextView) chat.findViewById(R.id.sub_title)).getText()));
        click(chat, R.id.img_right1);
        awaitToast(app().getString(R.string.not_hava_phone));
    }

    /** A text typed and sent shows as my bubble, reaches the other side and is marked delivered by its receipt. */
    @Test
    public void sendText() throws Exception {
        try (ChatRun.Peer teacher = teacher()) {
            ChatActivity chat = openFromContacts(logInOnline("2020001"), "李老师");
            type(chat, R.id.chat_bottom_edit, "你好，李老师");
            click(chat, R.id.chat_bottom_send);
            awaitText(chat, "你好，李老师");
            JSONObject got = teacher.await(1);
            assertEquals("你好，李老师", got.getString("content"));
            assertEquals(TEACHER, got.getString("toUserId"));
            await("delivered", () -> stored(got.optString("messageId")).getMessageState() == 1);
            assertEquals("", ((TextView) chat.findViewById(R.id.chat_bottom_edit)).getText().toString());
        }
    }

    /** Replying quotes the message; the other side gets type 94 carrying the quoted one. */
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

    /** Recalling my message asks the server, tells the other side (type 202) and leaves a tip in its place. */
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

    /** Deleting a message removes it here and from my history on the server. */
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

    /** With the chat open, a new message is appended, a read receipt marks mine read, a recall turns the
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
            assertFalse(shadowOf((View) chat.findViewById(R.id.chat_content_view)).getAnimations().isEmpty());
        }
    }

    /** Opens the chat with 李老师 from the messages tab and confirms "clear history" on its info screen. */
    static ChatActivity clearFromInfoScreen(MainActivity main) {
        ChatActivity chat = openFromMessages(main, "李老师");
        click(chat, R.id.img_right2);
        ChatInfoActivity info = follow(ChatInfoActivity.class);
        click(info, R.id.chat_history_empty);
        DialogFragment confirm = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("ChatInfo_cleanHistory");
        confirm.getDialog().findViewById(R.id.dialog_right).performClick();
        return chat;
    }

    /** Clearing the history from the chat's info screen empties the chat here and on the server. */
    @Test
    public void clearHistory() throws Exception {
        try (ChatRun.Peer teacher = teacher()) {
            MainActivity main = logInOnline("2020001");
            String id = teacher.send(ME, 1, "旧的聊天");
            await("message", () -> stored(id) != null);
            ChatActivity chat = clearFromInfoScreen(main);
            awaitToast(app().getString(R.string.msg_delete_success));
            assertNull(stored(id));
            await("chat emptied", () -> !shows(chat, "旧的聊天"));
            assertEquals("[]", server("/_test/history?user=" + ME + "&with=" + TEACHER, null).trim());
        }
    }

    /** When the server refuses to clear, the history here stays. */
    @Test
    public void refusedClearKeepsHistory() throws Exception {
        try (ChatRun.Peer teacher = teacher()) {
            MainActivity main = logInOnline("2020001");
            String id = teacher.send(ME, 1, "旧的聊天");
            await("message", () -> stored(id) != null);
            server("/_test/fail", "{\"path\":\"imApi/chat/clear\"}");
            clearFromInfoScreen(main);
            awaitToast(app().getString(R.string.msg_delete_fail));
            assertEquals("旧的聊天", stored(id).getContent());
        }
    }

    /** The do-not-disturb switch is stored on the server and for the conversation here. */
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

    /** Pictures and videos picked in the album are uploaded, then sent as type 2 and 6. */
    @Test
    public void sendAlbumPictureAndVideo() throws Exception {
        try (ChatRun.Peer teacher = teacher()) {
            ChatRun.gallery(ChatRun.file("photo.png", ChatRun.PNG), ChatRun.file("clip.mp4", new byte[2048]));
            ChatActivity chat = openFromContacts(logInOnline("2020001"), "李老师");
            shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            click(chat, R.id.chat_bottom_more);
            click(chat, R.id.chat_more_photo);
            ChatRun.pick(chat, 2, true);
            JSONObject image = teacher.await(2);
            JSONObject video = teacher.await(6);
            assertEquals(ChatRun.PNG.length, image.getInt("fileSize"));
            assertTrue(image.getString("content").contains("/files/"));
            assertEquals(2048, video.getInt("fileSize"));
            assertTrue(video.getString("content").contains("/files/"));
        }
    }

    /** The album's camera cell: the photo taken is sent, also when the system recreated the album while the camera was open. */
    @Test
    public void sendPhotoFromAlbumCamera() throws Exception {
        try (ChatRun.Peer teacher = teacher()) {
            ChatRun.gallery();
            ChatActivity chat = openFromContacts(logInOnline("2020001"), "李老师");
            shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            click(chat, R.id.chat_bottom_more);
            click(chat, R.id.chat_more_photo);
            PhotoPickerActivity picker = follow(PhotoPickerActivity.class);
            RecyclerView grid = ChatRun.find(picker.getWindow().getDecorView(), RecyclerView.class);
            await("camera cell", () -> grid.getChildCount() > 0);
            grid.getChildAt(0).performClick();
            Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
            Bundle saved = new Bundle();
            InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(picker, saved);
            PhotoPickerActivity again = Robolectric.buildActivity(PhotoPickerActivity.class, picker.getIntent()).setup(saved).get();
            // the camera app writes the photo where the picker asked for it
            Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Files.write(new File(app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()).toPath(), ChatRun.PNG);
            shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
            ChatRun.returnTo(chat, again);
            assertEquals(ChatRun.PNG.length, teacher.await(2).getInt("fileSize"));
        }
    }

    /** Holding the record button records a voice message, which is uploaded and sent as type 3; it can be
     * recalled while no voice plays (the voice branch of the recall). */
    @Test
    public void sendVoiceAndRecallIt() throws Exception {
        try (ChatRun.Peer teacher = teacher()) {
            ChatActivity chat = openFromContacts(logInOnline("2020001"), "李老师");
            shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            click(chat, R.id.chat_bottom_voice_switch);
            View record = chat.findViewById(R.id.chat_bottom_record);
            ChatRun.touch(record, MotionEvent.ACTION_DOWN, 10, 10);
            // the microphone: Robolectric's MediaRecorder writes nothing, so the test writes what it would have
            Object recorder = ReflectionHelpers.getField(chat.findViewById(R.id.chat_bottom_view), "mRecorder");
            java.nio.file.Files.write(((java.io.File) ReflectionHelpers.getField(recorder, "mFile")).toPath(), "#!AMR\n0000".getBytes());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            ChatRun.touch(record, MotionEvent.ACTION_UP, 10, 10);
            JSONObject voice = teacher.await(3);
            assertEquals(2, voice.getInt("timeLen"));
            String id = voice.getString("messageId");
            await("delivered", () -> stored(id).getMessageState() == 1);
            bubbleMenu(chat, "[语音]", "撤回");
            assertEquals(id, teacher.await(202).getString("content"));
            awaitText(chat, app().getString(R.string.you_withdraw_a_msg));
        }
    }

    /** A file chosen in the system's picker is uploaded and sent as type 9 with its name and size. */
    @Test
    public void sendFile() throws Exception {
        try (ChatRun.Peer teacher = teacher()) {
            File doc = ChatRun.file("课表.pdf", "%PDF-1.4 课表".getBytes("UTF-8"));
            ChatActivity chat = openFromContacts(logInOnline("2020001"), "李老师");
            chooseFile(chat, doc);
            JSONObject sent = teacher.await(9);
            assertEquals("课表.pdf", sent.getString("geographicStr"));
            assertEquals(doc.length(), sent.getInt("fileSize"));
            awaitText(chat, "课表.pdf");
        }
    }

    /** Taps "file" in the more panel; the system's document picker (a stand-in here) answers with the file. */
    static Intent chooseFile(ChatActivity chat, File doc) {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(chat, R.id.chat_bottom_more);
        click(chat, R.id.chat_more_file);
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        if (doc != null) {
            shadowOf(chat).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(doc)));
        } else {
            shadowOf(chat).receiveResult(picker, android.app.Activity.RESULT_CANCELED, null);
        }
        return picker;
    }

    /** Leaving the file picker without a file sends nothing and ends the picking. */
    @Test
    public void cancelFilePicker() throws Exception {
        ChatActivity chat = openFromContacts(logInOnline("2020001"), "李老师");
        chooseFile(chat, null);
        assertFalse(com.edu.eduapp.base.MyApplication.isSelectFile);
        assertNull(ChatMessageDao.getInstance().getLastChatMessage(ME, TEACHER));
    }

    /** Typing tells the other side (type 201) when my typing setting is on. */
    @Test
    public void typingNotice() throws Exception {
        try (ChatRun.Peer teacher = teacher()) {
            ChatActivity chat = openFromContacts(logInOnline("2020001"), "李老师");
            type(chat, R.id.chat_bottom_edit, "我");
            assertEquals(ME, teacher.await(201).getString("fromUserId"));
        }
    }

    /** With the setting off (王五's), typing tells nothing; only the message itself goes out. */
    @Test
    public void noTypingNoticeWhenOff() throws Exception {
        try (ChatRun.Peer zhang = new ChatRun.Peer("2020001", ME, "张三")) {
            ChatActivity chat = openFromContacts(logInOnline("2020002"), "张三");
            type(chat, R.id.chat_bottom_edit, "在吗");
            click(chat, R.id.chat_bottom_send);
            zhang.await(1);
            assertFalse(zhang.received.stream().anyMatch(m -> m.optInt("type") == 201));
        }
    }

    /** A file the server refused (too large) shows as failed; tapping the mark sends it again once it is let in. */
    @Test
    public void resendFailedFile() throws Exception {
        try (ChatRun.Peer teacher = teacher()) {
            server("/_test/config", "{\"maxUploadBytes\":10}");
            File doc = ChatRun.file("作业.doc", "第一章 作业内容".getBytes("UTF-8"));
            ChatActivity chat = openFromContacts(logInOnline("2020001"), "李老师");
            chooseFile(chat, doc);
            TextView failed = awaitText(chat, "!");
            assertEquals(2, ChatMessageDao.getInstance().getLastChatMessage(ME, TEACHER).getMessageState());
            server("/_test/config", "{\"maxUploadBytes\":0}");
            failed.performClick();
            assertEquals("作业.doc", teacher.await(9).getString("geographicStr"));
            await("sent", () -> ChatMessageDao.getInstance().getLastChatMessage(ME, TEACHER).getMessageState() == 1);
        }
    }

    /** A picture chosen as the chat's background is kept for this chat and shown behind it. */
    @Test
    public void chatBackground() throws Exception {
        File picture = ChatRun.file("bg.png", ChatRun.PNG);
        ChatRun.gallery(picture);
        ChatActivity chat = openFromContacts(logInOnline("2020001"), "李老师");
        click(chat, R.id.img_right2);
        ChatInfoActivity info = follow(ChatInfoActivity.class);
        click(info, R.id.set_background_rl);
        SetChatBackgroundActivity background = follow(SetChatBackgroundActivity.class);
        click(background, R.id.chat_bg_choose);
        ChatRun.pick(background, 1, false);
        awaitToast(app().getString(R.string.chat_bg_set_done));
        assertEquals(picture.getAbsolutePath(), PreferenceUtils.getString(app(), "chat_background_path" + TEACHER + ME, ""));
        await("background", () -> ((ImageView) chat.findViewById(R.id.chat_bg)).getDrawable() != null);
    }

    /** Follows public accounts the way my other device did (IM API), before this phone starts. */
    static void followOnOtherDevice(String... mpImIds) throws Exception {
        try (ChatRun.Peer otherDevice = new ChatRun.Peer("2020001", ME, "张三")) {
            for (String mp : mpImIds) {
                server("/imApi/friends/attention/add?access_token=" + otherDevice.token + "&toUserId=" + mp, null);
            }
        }
    }

    static ChatActivity openPublicAccount(String name) throws Exception {
        MainActivity main = logInOnline("2020001");
        click(main, R.id.rb_mail_list);
        ChatRun.clickRow(main, "公众号");
        PublicNumActivity list = follow(PublicNumActivity.class);
        ChatRun.clickRow(list, name);
        return follow(ChatActivity.class);
    }

    /** A public account's chat shows its menu; an entry opens its page; the info button its profile; the
     * keyboard switch gives the input bar back. */
    @Test
    public void publicAccountMenu() throws Exception {
        followOnOtherDevice("10101");
        ChatActivity chat = openPublicAccount("教务处");
        awaitText(chat, "教务服务");
        ChatRun.text(chat.getWindow().getDecorView(), "考试安排").performClick();
        assertEquals("https://portal.campus.example/notice/2", follow(WebViewActivity.class).getIntent().getStringExtra(WebViewActivity.EXTRA_URL));
        click(chat, R.id.img_right2);
        assertEquals("10101", follow(PublicNumInfoActivity.class).getIntent().getStringExtra("userId"));
        click(chat, R.id.chat_bottom_keyboard_switch);
        type(chat, R.id.chat_bottom_edit, "请问考试时间");
        click(chat, R.id.chat_bottom_send);
        awaitText(chat, "请问考试时间");
    }

    /** An account without a menu (code 3030303) shows no input bar. */
    @Test
    public void publicAccountWithoutMenu() throws Exception {
        followOnOtherDevice("10100");
        ChatActivity chat = openPublicAccount("校园新闻");
        await("no input bar", () -> !ChatRun.shows(chat, "考试安排") && chat.findViewById(R.id.chat_bottom_view).getVisibility() == View.GONE);
    }

    /** My computer (another log-in of my account) writes to this phone; the chat with it shows on the messages
     * tab, and my answer goes to the computer alone, addressed to my own id with the device as toId. */
    @Test
    public void chatWithMyComputer() throws Exception {
        try (ChatRun.Peer pc = new ChatRun.Peer("2020001", ME, "张三", "pc")) {
            MainActivity main = logInOnline("2020001");
            pc.send(pc.msg(ME, 1, "电脑上的课件发你了").put("toId", "android"));
            ChatActivity chat = openFromMessages(main, "我的电脑");
            awaitText(chat, "电脑上的课件发你了");
            type(chat, R.id.chat_bottom_edit, "收到");
            click(chat, R.id.chat_bottom_send);
            JSONObject answer = pc.await(1);
            assertEquals("收到", answer.getString("content"));
            assertEquals(ME, answer.getString("toUserId"));
            assertEquals("pc", answer.getString("toId"));
        }
    }
}
