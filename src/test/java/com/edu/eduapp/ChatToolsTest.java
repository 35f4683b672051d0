/*
 * Robolectric tests that drive the app's chat tools end to end: forwarding, contact cards, calls
 * and meetings, page sharing, location, picture preview, emoji, the QR card, history search and
 * the camera. Each test logs the app in as 2020001, whose IM id is 10002. GroupRun.Member objects
 * play the other users: they write to 10002 with sayTo, and awaitGot checks what the app sent
 * them. A chat is usually opened only after a Member has written to 10002, because the helpers
 * find the conversation by that text on the messages tab. Test server state is read and rewritten
 * through AppRun.server on the /_test/state paths.
 */
package com.edu.eduapp;

import static com.edu.eduapp.AppRun.app;
import static com.edu.eduapp.AppRun.await;
import static com.edu.eduapp.AppRun.awaitToast;
import static com.edu.eduapp.AppRun.click;
import static com.edu.eduapp.AppRun.follow;
import static com.edu.eduapp.GroupChatTest.logInIm;
import static com.edu.eduapp.GroupRun.awaitText;
import static com.edu.eduapp.GroupRun.awaitView;
import static com.edu.eduapp.GroupRun.clickText;
import static com.edu.eduapp.GroupRun.dialogClick;
import static com.edu.eduapp.GroupRun.longPress;
import static com.edu.eduapp.GroupRun.menu;
import static com.edu.eduapp.GroupRun.menuItems;
import static com.edu.eduapp.GroupRun.room;
import static com.edu.eduapp.GroupRun.tap;
import static com.edu.eduapp.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.edu.eduapp.common.CommonPersist;
import com.edu.eduapp.function.chat.access.AddFriendActivity;
import com.edu.eduapp.function.chat.details.SingleImagePreviewActivity;
import com.edu.eduapp.function.chat.info.ChatInfoActivity;
import com.edu.eduapp.function.chat.preview.ChatPreviewActivity;
import com.edu.eduapp.function.chat.tools.EmojiManagerActivity;
import com.edu.eduapp.function.chat.tools.QrCodeActivity;
import com.edu.eduapp.function.chat.tools.SendLocationActivity;
import com.edu.eduapp.function.other.WebViewActivity;
import com.edu.eduapp.function.search.SearchAllChatHistory;
import com.edu.eduapp.function.search.SearchChatHistoryActivity;
import com.edu.eduapp.function.search.SearchFileContent;
import com.edu.eduapp.function.search.SearchImgVideoContent;
import com.edu.eduapp.http.ServerSetting;
import com.edu.eduapp.video.VideoRecorderActivity;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.db.dao.ChatMessageDao;
import com.edu.eduapp.xmpp.db.dao.FriendDao;

import java.util.Arrays;

import me.devilsen.czxing.code.BarcodeReader;
import net.belterio.facefingerprint.httpnetwork.OneStepHttpConstant;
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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/** Forward, cards, preview, emoji, QR card, chat search, calls, location, camera. */
@RunWith(RobolectricTestRunner.class)
public class ChatToolsTest {
    /**
     * Calls GroupRun.newProcess before every test, so no test has to depend on what an earlier
     * test set up.
     */
    @Before
    public void newProcess() {
        GroupRun.newProcess();
    }

    /** Messages tab, the conversation showing this text. */
    static ChatActivity openChat(MainActivity main, String text) {
        // Switches to the messages tab first; clickText then finds the conversation by the text of
        // its last message, so that text must be unique and must already have arrived.
        click(main, R.id.rb_message);
        clickText(main, text);
        // Returns the ChatActivity the tap led to, so callers can go on driving the opened
        // conversation.
        return follow(ChatActivity.class);
    }

    /** 李老师 writes to me; I open the chat and long-press his message: forward. */
    static ForwardActivity forwardFromChat(MainActivity main, Member li, String text) throws Exception {
        // The message must reach 10002 before openChat runs, because openChat looks the
        // conversation up by this text.
        li.sayTo("10002", li.message("10002", 1, text));
        ChatActivity chat = openChat(main, text);
        longPress(chat, text);
        // Picks the forward entry from the long-press menu by its label.
        menu("转发");
        return follow(ForwardActivity.class);
    }

    /** A message forwarded to a recent chat reaches that person as my message. */
    @Test
    public void forwardToRecentChat() throws Exception {
        // The try block closes both Members at the end of the test, whichever way the test ends.
        try (Member li = new Member("1001001"); Member wang = new Member("2020002")) {
            MainActivity main = logInIm("2020001");
            // 王五 writes first so that a chat with him exists and is listed among the recent chats
            // on the forward page.
            wang.sayTo("10002", wang.message("10002", 1, "在吗"));
            ForwardActivity forward = forwardFromChat(main, li, "作业在这里");
            clickText(forward, "王五");
            // Confirms the send dialog; nothing is forwarded until this is clicked.
            dialogClick(R.id.dialog_right);
            // 王五 must receive a type 1 message with the forwarded text, and its sender must be
            // 10002, the logged-in user, not 李老师 who wrote it.
            JSONObject got = wang.awaitGot(1, "作业在这里");
            assertEquals("10002", got.getString("fromUserId"));
        }
    }

    /** A message forwarded to one of my groups is said in the room. */
    @Test
    public void forwardToGroup() throws Exception {
        // Creates a room with members 10002 and 10003 on the test server; its jid and name are
        // read from the returned object.
        JSONObject room = room("10002", "10003");
        try (Member li = new Member("1001001")) {
            // 李老师 joins the room so that his Member sees what is said there, which is how the
            // await below checks the forward.
            li.join(room.getString("jid"));
            ForwardActivity forward = forwardFromChat(logInIm("2020001"), li, "作业在这里");
            click(forward, R.id.tv_choose_group);
            clickText(follow(ForwardChooseGroup.class), room.getString("name"));
            dialogClick(R.id.dialog_right);
            // Polls everything 李老师 got until one message has the forwarded content and comes from
            // 10002; the sender check excludes his own original message.
            await("said in the room", () -> li.got.stream().anyMatch(m -> "作业在这里".equals(m.getString("content"))
                    && "10002".equals(m.getString("fromUserId"))));
        }
    }

    /** Forwarding to a friend I have no chat with sends it and opens our chat. */
    @Test
    public void forwardToSomeoneNew() throws Exception {
        try (Member li = new Member("1001001"); Member wang = new Member("2020002")) {
            ForwardActivity forward = forwardFromChat(logInIm("2020001"), li, "作业在这里");
            // The new-chat entry is used because 王五 has no conversation with 10002 yet.
            click(forward, R.id.tv_create_group_chat);
            clickText(follow(ForwardCreateNewChat.class), "王五");
            dialogClick(R.id.dialog_right);
            wang.awaitGot(1, "作业在这里");
            // After the send, the app opens the chat with the chosen friend, and its title must be
            // his name.
            ChatActivity chat = follow(ChatActivity.class);
            awaitText(chat, "作业在这里");
            assertEquals("王五", chat.<android.widget.TextView>findViewById(R.id.title).getText().toString());
        }
    }

    /** The card picker sends the chosen person's card; sending with nobody picked is refused. */
    @Test
    public void sendContactCard() throws Exception {
        try (Member li = new Member("1001001")) {
            MainActivity main = logInIm("2020001");
            li.sayTo("10002", li.message("10002", 1, "王五的联系方式？"));
            ChatActivity chat = openChat(main, "王五的联系方式？");
            // The bottom "more" panel must be opened before its card item can be clicked.
            click(chat, R.id.chat_bottom_more);
            click(chat, R.id.chat_more_card);
            SendCardActivity cards = follow(SendCardActivity.class);
            // Committing before any choice must only show a toast and leave the picker open.
            click(cards, R.id.btn_commit);
            awaitToast(app().getString(R.string.please_choose_card));
            clickText(cards, "王五");
            // After one pick, the commit button shows the send label formatted with the count 1,
            // which shows that the choice registered.
            awaitText(cards, app().getString(R.string.send_tag, 1));
            click(cards, R.id.btn_commit);
            // 李老师 must get a type 8 message for 王五, carrying 王五's id 10004 as objectId and his
            // role in geographicStr.
            JSONObject card = li.awaitGot(8, "王五");
            assertEquals("10004", card.getString("objectId"));
            assertEquals("学生", card.getString("geographicStr"));
            // The picker closes itself after sending.
            await("picker closed", cards::isFinishing);
        }
    }

    /** A voice call from the chat invites the other side (type 100) and opens the call screen, which connects when he answers. */
    @Test
    public void startVoiceCall() throws Exception {
        try (Member li = new Member("1001001")) {
            MainActivity main = logInIm("2020001");
            li.sayTo("10002", li.message("10002", 1, "方便通话吗"));
            ChatActivity chat = openChat(main, "方便通话吗");
            click(chat, R.id.chat_bottom_more);
            click(chat, R.id.chat_more_audio);
            // The audio item sends 李老师 a type 100 message with the voice-call text before the
            // dialing screen is checked.
            li.awaitGot(100, app().getString(R.string.voice_call));
            DialCallActivity call = follow(DialCallActivity.class);
            awaitText(call, app().getString(R.string.chat_call_dialing));
            // 李老师's type 102 reply is what moves the dialing screen to the in-call state.
            li.sayTo("10002", li.message("10002", 102, "已接听"));
            awaitText(call, "通话中");
        }
    }

    /** The phone button calls the other person's number once the phone permission is held; without it the user is told. */
    @Test
    public void phoneTheOtherPerson() throws Exception {
        try (Member li = new Member("1001001")) {
            MainActivity main = logInIm("2020001");
            li.sayTo("10002", li.message("10002", 1, "给我打电话"));
            ChatActivity chat = openChat(main, "给我打电话");
            // Waits for 李老师's role, 教师, to show in the chat before the phone button is pressed.
            awaitText(chat, "教师");
            // Without CALL_PHONE held, the press must only show the missing-permission toast.
            click(chat, R.id.img_right1);
            awaitToast(app().getString(R.string.no_call_phone_permissions));
            shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
            click(chat, R.id.img_right1);
            // Robolectric records started activities instead of running them, so the dial intent
            // is read back from the shadow application.
            Intent call = shadowOf(app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            // The number the app must dial for 李老师 in the test data.
            assertEquals("tel:13800000002", call.getDataString());
        }
    }

    /** An incoming voice invitation opens the incoming-call screen; answering tells the caller (102). */
    @Test
    public void answerIncomingCall() throws Exception {
        try (Member li = new Member("1001001")) {
            logInIm("2020001");
            li.sayTo("10002", li.message("10002", 1, "方便通话吗"));
            awaitConversation("方便通话吗"); // the app is online: the call is not kept for later
            // With the conversation already stored, a type 100 invitation from 李老师 must open the
            // incoming-call screen at once.
            li.sayTo("10002", li.message("10002", 100, "邀请你 语音通话"));
            InComingCallActivity call = follow(InComingCallActivity.class);
            awaitText(call, app().getString(R.string.chat_call_incoming_voice));
            awaitText(call, "李老师");
            click(call, R.id.btn_call_answer);
            // Answering sends 李老师 a type 102 message with the answered text, and the screen then
            // shows the in-call state.
            li.awaitGot(102, app().getString(R.string.chat_call_answered));
            awaitText(call, "通话中");
        }
    }

    /** Hanging up before the answer sends the cancel (103) and keeps it in the chat. */
    @Test
    public void cancelCallBeforeAnswer() throws Exception {
        try (Member li = new Member("1001001")) {
            MainActivity main = logInIm("2020001");
            li.sayTo("10002", li.message("10002", 1, "方便通话吗"));
            ChatActivity chat = openChat(main, "方便通话吗");
            click(chat, R.id.chat_bottom_more);
            // Uses the video item, so the invitation 李老师 waits for below is type 110 rather than
            // the voice call's 100.
            click(chat, R.id.chat_more_video);
            li.awaitGot(110, "");
            DialCallActivity call = follow(DialCallActivity.class);
            // Hangs up while the call is still dialing, before 李老师 has answered.
            click(call, R.id.btn_call_hangup);
            // The cancel arrives as type 113 with the cancel text, and the same text must then
            // show in the chat behind the call screen.
            li.awaitGot(113, app().getString(R.string.chat_call_cancel_content));
            awaitText(chat, app().getString(R.string.chat_call_cancel_content));
        }
    }

    /** In a voice meeting I was invited to, I invite two more members of its room and each gets the invite (120); picking nobody is refused. */
    @Test
    public void inviteToMeeting() throws Exception {
        JSONObject room = room("10003", "10002", "10004", "10005");
        // Reads the whole users list from the test server, so that one entry can be changed and
        // the list posted back.
        JSONArray users = JSON.parseArray(AppRun.server("/_test/state?name=users", null));
        // Changes the parsed list in place; the write below sends these same objects.
        users.stream().map(JSONObject.class::cast).filter(u -> "2020003".equals(u.getString("userId"))).forEach(u -> u.put("imLocked", false));
        JSONObject unlocked = new JSONObject();
        // The state endpoint takes the new value wrapped under a "value" key.
        unlocked.put("value", users);
        AppRun.server("/_test/state?name=users", unlocked.toJSONString()); // 赵六's IM account is locked in the seed
        // 王五 and 赵六 must be connected before the invites go out, so that their Members can receive
        // them.
        try (Member li = new Member("1001001"); Member wang = new Member("2020002"); Member zhao = new Member("2020003")) {
            logInIm("2020001");
            li.sayTo("10002", li.message("10002", 1, "会议马上开始"));
            awaitConversation("会议马上开始"); // the app is online: the invite is not kept for later
            // Builds a type 120 meeting invitation with the room id, jid and name and the value
            // meeting-1 in geographicStr, which the app must carry into the invites it sends on.
            ChatMessage invite = li.message("10002", 120, app().getString(R.string.tip_invite_voice_meeting));
            invite.setMeetingRoomId(room.getString("id"));
            invite.setMeetingRoomJid(room.getString("jid"));
            invite.setMeetingRoomName(room.getString("name"));
            invite.setGeographicStr("meeting-1");
            li.sayTo("10002", invite);
            InComingCallActivity call = follow(InComingCallActivity.class);
            // Answers the meeting invitation; the invite button is only awaited after that.
            click(call, R.id.btn_call_answer);
            tap(awaitView(call, R.id.btn_call_invite));
            // The picker lists, by name, the room's members other than me (10002).
            assertEquals(Arrays.asList("李老师", "王五", "赵六"), menuItems());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Pressing the positive button with nothing picked must be refused with a toast.
            awaitToast(app().getString(R.string.please_choose_invite));
            tap(awaitView(call, R.id.btn_call_invite));
            // Picks both names in the list before confirming.
            menu("王五");
            menu("赵六");
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Each invited Member must receive its own type 120 invite.
            for (Member m : new Member[]{wang, zhao}) {
                JSONObject got = m.awaitGot(120, app().getString(R.string.tip_invite_voice_meeting));
                // The three fields are joined into one string, so a single assertion checks that
                // the room id, then the room jid, then "meeting-1" all came through unchanged.
                assertEquals(room.getString("id") + room.getString("jid") + "meeting-1",
                        got.getString("meetingRoomId") + got.getString("meetingRoomJid") + got.getString("geographicStr"));
            }
        }
    }

    /** Waits until 李老师's message is stored in my conversation with him (the messages tab would show it). */
    static void awaitConversation(String content) {
        // Polls the stored friend row for owner 10002 and friend 10003 rather than the screen, so
        // it works before the messages tab is opened.
        await("conversation", () -> {
            Friend f = FriendDao.getInstance().getFriend("10002", "10003");
            // The row may not exist yet, hence the null check; the wait ends only once the row's
            // content equals the given text.
            return f != null && content.equals(f.getContent());
        });
    }

    /** A service page shared from its "more" menu reaches a recent chat as a type 15 card. */
    @Test
    public void shareServicePage() throws Exception {
        try (Member li = new Member("1001001")) {
            MainActivity main = logInIm("2020001");
            li.sayTo("10002", li.message("10002", 1, "你好"));
            // The conversation must exist so that 李老师 is listed among the recent chats on the
            // forward page.
            awaitConversation("你好");
            // Opens the timetable service from the home page, which shows it in a WebViewActivity.
            clickText(main, "课表查询");
            WebViewActivity web = follow(WebViewActivity.class);
            click(web, R.id.moreService);
            // The share entry lives in a popup window, reached through the shadow application's
            // latest popup rather than through the activity's views.
            shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.more_share).performClick();
            ForwardActivity forward = follow(ForwardActivity.class);
            clickText(forward, "李老师");
            dialogClick(R.id.dialog_right);
            awaitToast(app().getString(R.string.edu_share_success));
            // The card reaches 李老师 as type 15 titled with the service name, and its objectId is
            // the page address.
            JSONObject card = li.awaitGot(15, "课表查询");
            assertEquals("https://portal.campus.example/app/timetable", card.getString("objectId"));
        }
    }

    /** Opens 李老师's chat after he wrote this. */
    static ChatActivity chatWithLi(Member li, String text) throws Exception {
        // Logs in, has 李老师 write the text, then opens his chat; the order matters because openChat
        // finds the chat by its last message.
        MainActivity main = logInIm("2020001");
        li.sayTo("10002", li.message("10002", 1, text));
        return openChat(main, text);
    }

    /**
     * Opens the bottom "more" panel and then clicks the given item in it; the item can only be
     * clicked once the panel is open.
     */
    static void more(ChatActivity chat, int item) {
        click(chat, R.id.chat_bottom_more);
        click(chat, item);
    }

    /** "send location": without a fix nothing is sent; with the fix AMap's locating reports, the place goes as a type 4 map message.
     * (AMap's location and POI servers are not here: the test hands the page the location callback the SDK would make.) */
    @Test
    public void sendLocation() throws Exception {
        try (Member li = new Member("1001001")) {
            // Location permissions are granted up front so that the location page does not stop at
            // a permission request.
            shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
            ChatActivity chat = chatWithLi(li, "你在哪");
            more(chat, R.id.chat_more_location);
            SendLocationActivity place = follow(SendLocationActivity.class);
            // Before any fix arrives, pressing send must only show a toast asking for a place.
            click(place, R.id.right_btn);
            awaitToast(app().getString(R.string.please_choose_location));
            AMapLocation fix = new AMapLocation("gps");
            fix.setLatitude(39.999);
            fix.setLongitude(116.31);
            fix.setCity("北京市");
            fix.setPoiName("图书馆");
            fix.setAddress("北京市海淀区主校区图书馆");
            // Feeds the fix to the page directly through its listener method; the page then lists
            // the POI name, which is awaited next.
            place.onLocationChanged(fix);
            awaitText(place, "图书馆");
            click(place, R.id.right_btn);
            // Robolectric does not return activity results on its own, so the location page's
            // result code and intent are handed to the chat, and that is what makes the chat send.
            shadowOf(chat).receiveResult(place.getIntent(), shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
            // The map message arrives as type 4 with the address, the latitude as location_x, the
            // longitude as location_y and the POI name as geographicStr.
            JSONObject sent = li.awaitGot(4, "北京市海淀区主校区图书馆");
            assertEquals("39.999", sent.getString("location_x"));
            assertEquals("116.31", sent.getString("location_y"));
            assertEquals("图书馆", sent.getString("geographicStr"));
        }
    }

    /**
     * Builds a URL for a file served by the test server from the base held in the
     * ServerSetting.KEY system property, for example base + "/files/banner_1.png".
     */
    static String file(String name) {
        return System.getProperty(ServerSetting.KEY) + "/files/" + name;
    }

    /** Tapping a picture opens the preview, which downloads it; a long press offers saving, and saving puts it in the gallery. */
    @Test
    public void previewAndSavePicture() throws Exception {
        try (Member li = new Member("1001001")) {
            MainActivity main = logInIm("2020001");
            // A type 2 message whose content is the URL of a picture on the test server.
            li.sayTo("10002", li.message("10002", 2, file("banner_1.png")));
            // The messages tab shows a picture as "[图片]", so the chat is found by that text.
            ChatActivity chat = openChat(main, "[图片]");
            // A one-element array lets the polling lambda hand the found view out, since a lambda
            // can only capture effectively final locals.
            View[] bubble = new View[1];
            await("picture bubble", () -> (bubble[0] = pictureBubble(chat)) != null);
            bubble[0].performClick();
            ChatPreviewActivity preview = follow(ChatPreviewActivity.class);
            // The preview downloads the file, after which the stored message gets a file path; the
            // wait ends only once that path exists on disk.
            await("downloaded", () -> {
                ChatMessage m = ChatMessageDao.getInstance().getLastChatMessage("10002", "10003");
                return m.getFilePath() != null && new java.io.File(m.getFilePath()).exists();
            });
            // The progress view is hidden only after the download, so the image is ready for the
            // long press.
            await("progress hidden", () -> preview.findViewById(R.id.img_progress).getVisibility() != View.VISIBLE);
            // Saving to the gallery needs write access, which is granted just before the save.
            shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            GroupRun.awaitView(preview, R.id.image).performLongClick();
            // Picks the first entry of the long-press menu, the save action.
            dialogClick(R.id.menu_first);
            awaitToast("已保存到相册");
        }
    }

    /** The picture bubble shown in the chat, or null. */
    static View pictureBubble(ChatActivity chat) {
        // Searches the chat's view tree for an ImageView whose background is a ColorDrawable of
        // exactly this colour, which is how a shown picture bubble is recognised here; returns
        // null when there is none.
        return GroupRun.find(GroupRun.root(chat), v -> v instanceof ImageView
                && v.getBackground() instanceof ColorDrawable && ((ColorDrawable) v.getBackground()).getColor() == 0xFFEEEEEE);
    }

    /** Burn-after-read: such a picture is not shown in the chat, only "[图片]"; it opens in the preview that
     * blocks screenshots; closing it removes it from the chat. */
    @Test
    public void burnAfterReadPicture() throws Exception {
        try (Member li = new Member("1001001")) {
            MainActivity main = logInIm("2020001");
            ChatMessage picture = li.message("10002", 2, file("banner_1.png"));
            // Marks the picture as burn-after-read before 李老师 sends it.
            picture.setIsReadDel(1);
            li.sayTo("10002", picture);
            ChatActivity chat = openChat(main, "[图片]");
            // The chat shows the text "[图片]" in place of the picture, and no picture bubble may be
            // found.
            View bubble = awaitText(chat, "[图片]");
            assertNull(pictureBubble(chat));
            bubble.performClick();
            SingleImagePreviewActivity preview = follow(SingleImagePreviewActivity.class);
            ImageView image = preview.findViewById(R.id.image_view);
            // Waits until the preview has loaded the image into its view.
            await("picture shown", () -> image.getDrawable() != null);
            // FLAG_SECURE is tested as a bit in the window flags; that flag is what blocks
            // screenshots.
            assertTrue((preview.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
            // Backing out of the preview deletes the message: the text must vanish from the chat,
            // and the stored message must be gone by its packet id.
            preview.onBackPressed();
            await("picture gone from the chat", () -> GroupRun.text(GroupRun.root(chat), "[图片]") == null);
            assertNull(ChatMessageDao.getInstance().findMsgById("10002", "10003", picture.getPacketId()));
        }
    }

    /** A collected emoji from the emoji panel is sent as a picture. */
    @Test
    public void sendCollectedEmoji() throws Exception {
        try (Member li = new Member("1001001")) {
            ChatActivity chat = chatWithLi(li, "发个表情");
            // Waits until CommonPersist.emojis holds three entries, the data the panel is built
            // from.
            await("collected emoji", () -> CommonPersist.emojis != null && CommonPersist.emojis.size() == 3);
            click(chat, R.id.chat_bottom_emoji);
            // Child 0 of the collection row is the "+" entry, so child 1 is the first collected
            // emoji.
            tap(((ViewGroup) chat.findViewById(R.id.chat_bottom_collection)).getChildAt(1));
            // The emoji is sent as a type 2 picture matched by its file name, and its content is a
            // web URL.
            JSONObject sent = li.awaitGot(2, "emoji_1.png");
            assertTrue(sent.getString("content").startsWith("http"));
        }
    }

    /** The "+" of the emoji panel opens the manager; deleting needs a choice, then removes the chosen emoji on the server. */
    @Test
    public void manageCollectedEmoji() throws Exception {
        try (Member li = new Member("1001001")) {
            ChatActivity chat = chatWithLi(li, "发个表情");
            await("collected emoji", () -> CommonPersist.emojis != null && CommonPersist.emojis.size() == 3);
            click(chat, R.id.chat_bottom_emoji);
            // Child 0 is the "+" entry that opens the manager.
            tap(((ViewGroup) chat.findViewById(R.id.chat_bottom_collection)).getChildAt(0));
            EmojiManagerActivity manager = follow(EmojiManagerActivity.class);
            // Deleting with nothing chosen must be refused with a toast.
            click(manager, R.id.right_btn);
            awaitToast(app().getString(R.string.please_choose_delete_emoji));
            // Chooses the first emoji shown in the manager.
            tap(GroupRun.awaitView(manager, R.id.iv_emoji));
            click(manager, R.id.right_btn);
            awaitToast(app().getString(R.string.msg_delete_success));
            // Reads the emoji list the server keeps for 10002 after the delete; only the one with
            // id e2 may remain.
            JSONArray left = JSON.parseObject(AppRun.server("/_test/state?name=emojis", null)).getJSONArray("10002");
            assertEquals(1, left.size());
            assertEquals("e2", left.getJSONObject(0).getString("emojiId"));
        }
    }

    /** "my QR code" (add-friend page) shows a code that reads back as my user card, and the server holds its time for checking. */
    @Test
    public void myQrCode() {
        MainActivity main = logInIm("2020001");
        // The add-friend entry is in the popup that the messages tab's more button opens.
        click(main, R.id.rb_message);
        click(main, R.id.img_msg_more);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_msg_add_friend).performClick();
        click(follow(AddFriendActivity.class), R.id.tv_mine_qr_code);
        QrCodeActivity qr = follow(QrCodeActivity.class);
        // A one-element array carries the bitmap out of the polling lambda.
        Bitmap[] code = new Bitmap[1];
        await("code drawn", () -> {
            GroupRun.root(qr);
            Drawable d = qr.<ImageView>findViewById(R.id.iv_qr_code).getDrawable();
            // The wait ends only when the image view holds a bitmap drawable with a bitmap, which
            // is kept for decoding.
            return d instanceof BitmapDrawable && (code[0] = ((BitmapDrawable) d).getBitmap()) != null;
        });
        // Reads the text out of the bitmap with the barcode reader, decodes it with oneStepDecode
        // and parses the result as JSON.
        JSONObject card = JSON.parseObject(OneStepHttpConstant.oneStepDecode(BarcodeReader.getInstance().read(code[0]).getText()));
        assertEquals("USER", card.getString("urlType"));
        // The code must be a USER card that carries my IM id, 10002.
        assertEquals("10002", card.getString("IMId"));
        // The server keeps the issued codes; the newest entry's ts must equal the card's date,
        // which lets the server check the code later.
        JSONArray saved = JSON.parseArray(AppRun.server("/_test/state?name=qrcodes", null));
        assertEquals(card.getString("date"), saved.getJSONObject(saved.size() - 1).getString("ts"));
    }

    /** Opens "search chat history" from the chat's info page. */
    static SearchChatHistoryActivity searchInChat(ChatActivity chat) {
        // The right title button opens the chat info page, where the history search starts.
        click(chat, R.id.img_right2);
        click(follow(ChatInfoActivity.class), R.id.chat_history_search);
        return follow(SearchChatHistoryActivity.class);
    }

    /** A search in one chat lists the hit; tapping it opens the chat at that message. */
    @Test
    public void searchInOneChat() throws Exception {
        try (Member li = new Member("1001001")) {
            ChatActivity chat = chatWithLi(li, "早上好");
            // A second message gives the search a text to find in the open chat.
            li.sayTo("10002", li.message("10002", 1, "作业在这里"));
            awaitText(chat, "作业在这里");
            SearchChatHistoryActivity search = searchInChat(chat);
            // Typing into the search box lists the matching messages; the hit is then tapped by
            // its full text.
            type(search, R.id.editSearch, "作业");
            clickText(search, "作业在这里");
            ChatActivity at = follow(ChatActivity.class);
            // The chat opened from a search carries the "isserch" flag and, in "jilu_id", the send
            // time of the hit, here the last stored message, compared with a tolerance of 0.001.
            assertTrue(at.getIntent().getBooleanExtra("isserch", false));
            assertEquals(ChatMessageDao.getInstance().getLastChatMessage("10002", "10003").getDoubleTimeSend(),
                    at.getIntent().getDoubleExtra("jilu_id", 0), 0.001);
            awaitText(at, "作业在这里");
        }
    }

    /** The messages tab's search finds a message in any chat; tapping it opens that chat at the message. */
    @Test
    public void searchInAllChats() throws Exception {
        try (Member li = new Member("1001001")) {
            MainActivity main = logInIm("2020001");
            li.sayTo("10002", li.message("10002", 1, "作业在这里"));
            // A later message makes "晚上见" the conversation's last text, so the messages tab is
            // awaited by that text.
            li.sayTo("10002", li.message("10002", 1, "晚上见"));
            click(main, R.id.rb_message);
            awaitText(main, "晚上见");
            tap(GroupRun.awaitView(main, R.id.searchLayout));
            SearchAllChatHistory search = follow(SearchAllChatHistory.class);
            type(search, R.id.editSearch, "作业");
            // Taps the results row for messages containing the word, which opens the chat at the
            // first matching message.
            clickText(search, "包含“作业”");
            ChatActivity at = follow(ChatActivity.class);
            // The first stored message containing the word is the one the chat must open at,
            // identified by its send time in "jilu_id".
            ChatMessage hit = ChatMessageDao.getInstance().queryChatMessageByContent("10002", "10003", "作业").get(0);
            assertEquals(hit.getDoubleTimeSend(), at.getIntent().getDoubleExtra("jilu_id", 0), 0.001);
            awaitText(at, "作业在这里");
        }
    }

    /** The chat's pictures and files are found from the history search. */
    @Test
    public void findChatMedia() throws Exception {
        try (Member li = new Member("1001001")) {
            ChatActivity chat = chatWithLi(li, "资料发你");
            li.sayTo("10002", li.message("10002", 2, file("banner_1.png")));
            // A type 9 file message whose shown name is set through geographicStr.
            ChatMessage doc = li.message("10002", 9, file("banner_2.png"));
            doc.setGeographicStr("课表.pdf");
            li.sayTo("10002", doc);
            awaitText(chat, "课表.pdf");
            SearchChatHistoryActivity search = searchInChat(chat);
            // Opens the picture list, which must hold only the type 2 picture and not the type 9
            // file, so the count must be 1.
            click(search, R.id.s_image_tv);
            SearchImgVideoContent pictures = follow(SearchImgVideoContent.class);
            await("one picture", () -> ((RecyclerView) GroupRun.root(pictures).findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1);
            // The search page is still open under the picture page, so its file entry is clicked
            // next.
            click(search, R.id.s_file_tv);
            awaitText(follow(SearchFileContent.class), "课表.pdf");
        }
    }

    /** The camera button opens the camera; a photo taken and confirmed is uploaded and sent as a picture. */
    @Test
    public void takeAndSendPhoto() throws Exception {
        try (Member li = new Member("1001001")) {
            // Registers a back-facing camera with the Robolectric camera shadow so that the camera
            // page finds a camera to open.
            Camera.CameraInfo back = new Camera.CameraInfo();
            back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            ShadowCamera.addCameraInfo(0, back);
            shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
            ChatActivity chat = chatWithLi(li, "拍张照片");
            more(chat, R.id.chat_more_camera);
            VideoRecorderActivity camera = follow(VideoRecorderActivity.class);
            // Capture and then confirm, each awaited until its view exists, take the photo and
            // accept it.
            tap(GroupRun.awaitView(camera, R.id.jcamera_capture));
            tap(GroupRun.awaitView(camera, R.id.jcamera_confirm));
            // The confirmed photo is uploaded and reaches 李老师 as a type 2 message matched by
            // "/files/", with a web URL as its content.
            JSONObject sent = li.awaitGot(2, "/files/");
            assertTrue(sent.getString("content").startsWith("http"));
        }
    }
}
