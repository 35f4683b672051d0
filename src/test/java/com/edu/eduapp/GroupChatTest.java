/*
 * Drives the app's group-chat screens end to end under Robolectric. Each test resets process
 * state, builds rooms on the server through GroupRun.room, logs an account in and walks the UI by
 * taps and text waits. It then checks the server's room state, the local database, or messages
 * that a second member received over Smack. The first id given to room(...) is the owner:
 * room("10002", ...) makes the logged-in account the owner and room("10003", ...) makes it a plain
 * member. The Member for 1001001 is IM id 10003, and chatInGroup shows the logged-in 2020001
 * answering as 10002.
 */
package com.edu.eduapp;

import static com.edu.eduapp.AppRun.app;
import static com.edu.eduapp.AppRun.await;
import static com.edu.eduapp.AppRun.awaitToast;
import static com.edu.eduapp.AppRun.click;
import static com.edu.eduapp.AppRun.follow;
import static com.edu.eduapp.AppRun.logIn;
import static com.edu.eduapp.AppRun.server;
import static com.edu.eduapp.GroupRun.awaitText;
import static com.edu.eduapp.GroupRun.clickText;
import static com.edu.eduapp.AppRun.type;
import static com.edu.eduapp.GroupRun.dialogClick;
import static com.edu.eduapp.GroupRun.type;
import static com.edu.eduapp.GroupRun.menu;
import static com.edu.eduapp.GroupRun.menuItems;
import static com.edu.eduapp.GroupRun.room;
import static com.edu.eduapp.GroupRun.roomState;
import static com.edu.eduapp.GroupRun.tap;
import static com.edu.eduapp.GroupRun.awaitView;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.edu.eduapp.function.chat.ChatActivity;
import com.edu.eduapp.function.chat.info.ProhibitActivity;
import com.edu.eduapp.function.chat.info.SearchProhibitActivity;
import com.edu.eduapp.function.chat.info.SearchRoomActivity;
import com.edu.eduapp.function.chat.invite.InviteConfirmActivity;
import com.edu.eduapp.function.chat.notice.NoticeListActivity;
import com.edu.eduapp.function.chat.notice.ProclamationActivity;
import com.edu.eduapp.function.homepage.service.QRGroupActivity;
import com.edu.eduapp.function.homepage.service.ScanQRActivity;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.db.dao.ChatMessageDao;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.util.JsonUtils;

import me.devilsen.czxing.code.BarcodeFormat;
import net.belterio.facefingerprint.httpnetwork.OneStepHttpConstant;

import com.edu.eduapp.GroupRun.Member;
import com.edu.eduapp.function.chat.MucChatActivity;
import com.edu.eduapp.function.chat.info.RoomManageActivity;
import com.edu.eduapp.function.contact.MineGroupActivity;
import com.edu.eduapp.function.chat.create.CreateConfirmActivity;
import com.edu.eduapp.function.chat.invite.InviteActivity;
import com.edu.eduapp.function.homepage.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;

/** Group chat and room management, from the app's start with two or three accounts. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {
    static final String PASSWORD = "Edu123456";

    /**
     * Statics survive between Robolectric tests, so every test starts from this reset before
     * anyone logs in.
     */
    @Before
    public void newProcess() {
        GroupRun.newProcess();
    }

    /**
     * Returns the main screen once the account is logged in and online; every other screen in
     * these tests is reached from it.
     */
    static MainActivity logInIm(String account) {
        return ChatRun.logInOnline(account);
    }

    /** Contacts tab, "my groups", tap the group: its chat opens. */
    static MucChatActivity openGroup(MainActivity main, String name) {
        // clickText matches by substring and takes the first match in view order, so a group whose
        // name contains another group's name could be tapped instead.
        click(main, R.id.rb_mail_list);
        tap(awaitView(main, R.id.myGroup));
        clickText(follow(MineGroupActivity.class), name);
        return follow(MucChatActivity.class);
    }

    /**
     * Accepts any activity whose layout has the chat input and send button; the text is set
     * directly, not typed key by key.
     */
    static void send(android.app.Activity chat, String text) {
        type(chat, R.id.chat_bottom_edit, text);
        click(chat, R.id.chat_bottom_send);
    }

    /** A member writes in the group; the messages tab shows it, the chat opens with the count and the reply goes to the room. */
    @Test
    public void chatInGroup() throws Exception {
        // 10002, the logged-in account, owns the room and 10003 is its member; only the jid is
        // kept, since the member talks over XMPP.
        String jid = room("10002", "10003").getString("jid");
        try (Member li = new Member("1001001")) {
            // The member joins before the app logs in, so it is already in the room when the reply
            // is sent.
            li.join(jid);
            MainActivity main = logInIm("2020001");
            // A type-1 message with plain content is shown in the chat as its text, which the
            // awaits below rely on.
            li.sayInRoom(jid, li.message(jid, 1, "大家好"));
            click(main, R.id.rb_message);
            clickText(main, "大家好");
            MucChatActivity chat = follow(MucChatActivity.class);
            // The title carries the member count in brackets: the owner plus one member gives 2.
            awaitText(chat, "(2人)");
            awaitText(chat, "大家好");
            send(chat, "收到");
            // The reply reaches the member through the room and names the app's account, 10002, as
            // sender.
            assertEquals("10002", li.awaitGot(1, "收到").getString("fromUserId"));
        }
    }

    /** Messages tab, "+", create group, pick a friend, confirm: the server holds the room and the group chat opens. */
    @Test
    public void createGroup() {
        MainActivity main = logInIm("2020001");
        click(main, R.id.rb_message);
        click(main, R.id.img_msg_more);
        // The "+" opens a popup window, not a dialog, so the create entry is clicked inside
        // Robolectric's latest popup.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_msg_create_muc).performClick();
        InviteActivity invite = follow(InviteActivity.class);
        clickText(invite, "李老师");
        click(invite, R.id.btn_commit);
        CreateConfirmActivity confirm = follow(CreateConfirmActivity.class);
        awaitText(confirm, "李老师");
        click(confirm, R.id.btn_commit);
        MucChatActivity chat = follow(MucChatActivity.class);
        awaitText(chat, "(2人)");
        // newProcess resets the server, so the rooms state holds only the room just created and
        // its first value is that room.
        JSONObject room = (JSONObject) JSONObject.parseObject(server("/_test/state?name=rooms", null)).values().iterator().next();
        // The server stores roles per IM id: 1 for the creator 10002 and 3 for the picked friend
        // 10003.
        assertEquals("{\"10002\":1,\"10003\":3}", room.getJSONObject("members").toJSONString());
        // The chat's title must be exactly the name the server gave the room.
        assertEquals(room.getString("name"), chat.<android.widget.TextView>findViewById(R.id.title).getText().toString());
    }

    /** Confirming with nobody picked asks to pick someone. */
    @Test
    public void createGroupNeedsSomeone() {
        MainActivity main = logInIm("2020001");
        click(main, R.id.rb_message);
        click(main, R.id.img_msg_more);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_msg_create_muc).performClick();
        // With no friend ticked, commit stays on the invite screen and only shows the prompt
        // toast.
        click(follow(InviteActivity.class), R.id.btn_commit);
        awaitToast(app().getString(R.string.please_choose_select_number));
    }

    /** The owner opens the members, adds a friend: the server's room holds the new member. */
    @Test
    public void ownerInvites() {
        JSONObject room = room("10002", "10003");
        MucChatActivity chat = openGroup(logInIm("2020001"), room.getString("name"));
        awaitText(chat, "(2人)");
        // img_right2 opens the group's info menu, a list dialog whose entries are picked by their
        // text.
        click(chat, R.id.img_right2);
        menu(app().getString(R.string.room_member));
        RoomManageActivity members = follow(RoomManageActivity.class);
        awaitText(members, "李老师");
        // right_btn on the member list starts the invite picker.
        click(members, R.id.right_btn);
        InviteActivity invite = follow(InviteActivity.class);
        clickText(invite, "王五");
        click(invite, R.id.btn_commit);
        awaitToast(app().getString(R.string.invite_success));
        // The invited friend is IM id 10004 and joins directly with the plain-member role 3,
        // because the logged-in account owns the room.
        assertEquals(3, roomState(room.getString("id")).getJSONObject("members").getIntValue("10004"));
    }

    /** With approval: in a group that needs the owner's consent, a member's invite goes to the owner as a 916 request. */
    @Test
    public void memberInviteAsksOwner() throws Exception {
        try (Member li = new Member("1001001")) {
            // Here the Member (10003) owns the room and the logged-in 10002 is a plain member, so
            // an invite needs the owner's approval.
            JSONObject room = room("10003", "10002");
            // isNeedVerify is switched on with the owner's token before the app opens the group,
            // so the app reads the setting when it loads the room.
            server("/imApi/room/update?access_token=" + li.token + "&roomId=" + room.getString("id") + "&isNeedVerify=1", null);
            MucChatActivity chat = openGroup(logInIm("2020001"), room.getString("name"));
            awaitText(chat, "(2人)");
            click(chat, R.id.img_right2);
            menu(app().getString(R.string.room_member));
            RoomManageActivity members = follow(RoomManageActivity.class);
            awaitText(members, "李老师");
            click(members, R.id.right_btn);
            InviteActivity invite = follow(InviteActivity.class);
            clickText(invite, "王五");
            click(invite, R.id.btn_commit);
            // The first confirm carries an empty reason and is refused with a toast; the dialog
            // stays open for the input typed next.
            dialogClick(R.id.define);
            awaitToast(app().getString(R.string.please_input_reason));
            type(ShadowDialog.getLatestDialog(), R.id.dialog_input, "同班同学");
            dialogClick(R.id.define);
            // The request reaches the owner as a 1:1 message of type 916. Its objectId holds the
            // reason, which is why awaitGot also searches objectId.
            JSONObject request = li.awaitGot(916, "同班同学");
            assertEquals("10004", JSONObject.parseObject(request.getString("objectId")).getString("userIds"));
            // Until the owner approves, 10004 must not be on the server's member list.
            assertFalse(roomState(room.getString("id")).getJSONObject("members").containsKey("10004"));
        }
    }

    /** Opens the group's info menu entry as the user picks it. */
    static <T extends android.app.Activity> T fromMenu(MucChatActivity chat, int item, Class<T> cls) {
        // Waits for any bracketed count, which appears once the room info has loaded, before
        // opening the menu; item is the string resource of the entry to pick.
        awaitText(chat, "人)");
        click(chat, R.id.img_right2);
        menu(app().getString(item));
        return follow(cls);
    }

    /** The owner opens a member's 916 request from the chat and approves it: the server's room holds the invitee. */
    @Test
    public void ownerApprovesInvite() throws Exception {
        JSONObject room = room("10002", "10003");
        try (Member li = new Member("1001001")) {
            MainActivity main = logInIm("2020001");
            ChatMessage request = li.message("10002", 916, null);
            // The objectId carries the invitee id 10004, the room's jid and the reason text, built
            // with JsonUtils.initJsonContent.
            request.setObjectId(JsonUtils.initJsonContent("10004", "", room.getString("jid"), "0", "同班同学", "", ""));
            // The request is sent 1:1 to the owner, not into the room.
            li.sayTo("10002", request);
            click(main, R.id.rb_message);
            // The conversation list previews a 916 message with this label instead of its content.
            clickText(main, "[群邀请]");
            clickText(follow(ChatActivity.class), "同班同学");
            InviteConfirmActivity confirm = follow(InviteConfirmActivity.class);
            awaitText(confirm, "王五");
            // The invitee's avatar must actually be loaded, not left empty.
            assertNotNull(confirm.<ImageView>findViewById(R.id.iv_avatar).getDrawable());
            click(confirm, R.id.btn_confirm);
            awaitToast(app().getString(R.string.invite_success));
            assertEquals(3, roomState(room.getString("id")).getJSONObject("members").getIntValue("10004"));
        }
    }

    /** Once: after the owner approved a request, its message is marked handled and no longer opens the confirmation. */
    @Test
    public void approvedInviteIsNotConfirmedAgain() throws Exception {
        JSONObject room = room("10002", "10003");
        try (Member li = new Member("1001001")) {
            MainActivity main = logInIm("2020001");
            ChatMessage request = li.message("10002", 916, null);
            request.setObjectId(JsonUtils.initJsonContent("10004", "", room.getString("jid"), "0", "同班同学", "", ""));
            li.sayTo("10002", request);
            click(main, R.id.rb_message);
            clickText(main, "[群邀请]");
            ChatActivity chat = follow(ChatActivity.class);
            clickText(chat, "同班同学");
            InviteConfirmActivity confirm = follow(InviteConfirmActivity.class);
            click(confirm, R.id.btn_confirm);
            // Back on the chat, the handled flag must already be stored before the bubble is
            // tapped again.
            ChatRun.returnTo(chat, confirm);
            // isDownload is the flag that marks the request handled; the message is looked up by
            // owner 10002, peer 10003 and the request's packet id.
            assertTrue(ChatMessageDao.getInstance().findMsgById("10002", "10003", request.getPacketId()).isDownload());
            clickText(chat, "同班同学");
            // Drains every activity start queued by the second tap and fails if any of them
            // targets the confirmation screen.
            for (android.content.Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
                assertFalse(InviteConfirmActivity.class.getName().equals(i.getComponent().getClassName()));
            }
        }
    }

    /** The row of a list that shows this text. */
    static View row(View text) {
        // Climbs parents from a text view to the list item that holds it, meaning the ancestor
        // whose parent is the RecyclerView. The view must lie inside a RecyclerView.
        View v = text;
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The members list, a search by name, and the owner removing a member: the count drops and the server agrees. */
    @Test
    public void listSearchAndRemoveMembers() {
        JSONObject room = room("10002", "10003", "10004");
        RoomManageActivity members = fromMenu(openGroup(logInIm("2020001"), room.getString("name")), R.string.room_member, RoomManageActivity.class);
        // The header counts all three members, the owner included.
        awaitText(members, "群成员(3)");
        awaitText(members, "李老师");
        click(members, R.id.searchLayout);
        SearchRoomActivity search = follow(SearchRoomActivity.class);
        type(search, R.id.editSearch, "王");
        awaitText(search, "王五");
        // The search keeps only names containing the typed text, so the other member must be
        // absent from the freshly laid-out search screen.
        assertNull(GroupRun.text(GroupRun.root(search), "李老师"));
        // The delete button is taken from that member's own row, not from the first row that has
        // one.
        row(awaitText(members, "王五")).findViewById(R.id.delete).performClick();
        // dialog_right confirms the removal in the dialog that the delete button opened.
        dialogClick(R.id.dialog_right);
        awaitText(members, "群成员(2)");
        assertFalse(roomState(room.getString("id")).getJSONObject("members").containsKey("10004"));
    }

    /** A plain member may not remove another one; the server's answer is shown and nobody leaves. */
    @Test
    public void memberCannotRemoveOthers() {
        // 10003 owns the room, so the logged-in 10002 is only a member, yet the row still offers a
        // delete button.
        JSONObject room = room("10003", "10002", "10004");
        RoomManageActivity members = fromMenu(openGroup(logInIm("2020001"), room.getString("name")), R.string.room_member, RoomManageActivity.class);
        row(awaitText(members, "王五")).findViewById(R.id.delete).performClick();
        dialogClick(R.id.dialog_right);
        // The toast shows the server's refusal text as it was sent.
        awaitToast("没有权限移出该成员");
        assertTrue(roomState(room.getString("id")).getJSONObject("members").containsKey("10004"));
    }

    /** Turns the picker's wheel to this entry and confirms. */
    static void pick(int position) {
        // Waits for a dialog that is showing and holds a visible NumberPicker; find skips views
        // that are not visible.
        await("picker", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && GroupRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof NumberPicker) != null);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((NumberPicker) GroupRun.find(d.getWindow().getDecorView(), v -> v instanceof NumberPicker)).setValue(position);
        dialogClick(R.id.select);
    }

    /** The owner mutes a member for an hour (the row says so, the server holds the end time), then lifts it. */
    @Test
    public void muteAndUnmuteMember() {
        JSONObject room = room("10002", "10003", "10004");
        ProhibitActivity prohibit = fromMenu(openGroup(logInIm("2020001"), room.getString("name")), R.string.chat_room_prohibit, ProhibitActivity.class);
        // Tapping a member row opens the mute-length picker.
        clickText(prohibit, "王五");
        pick(1);
        awaitToast(app().getString(R.string.banned_success));
        awaitText(prohibit, "已禁言");
        // The server keeps a mute as talk[imId] = [end time in seconds, length in seconds].
        JSONArray talk = roomState(room.getString("id")).getJSONObject("talk").getJSONArray("10004");
        assertEquals(3600, talk.getIntValue(1));
        // The end must be now plus 3600 seconds within 60 seconds. For example, with the clock at
        // 1000 s an end from 4540 to 4660 passes.
        assertEquals(System.currentTimeMillis() / 1000 + 3600, talk.getLongValue(0), 60);
        // The remove button sits in the muted member's row; tap climbs to the view that has the
        // click listener.
        tap(row(awaitText(prohibit, "王五")).findViewById(R.id.remove));
        dialogClick(R.id.dialog_right);
        awaitToast(app().getString(R.string.banned_clear_success));
        // Lifting the mute deletes the member's talk entry rather than zeroing it.
        assertFalse(roomState(room.getString("id")).getJSONObject("talk").containsKey("10004"));
    }

    /** From the search: the owner finds a member by name and mutes him for a day; the server holds the end time and length. */
    @Test
    public void muteFromSearch() {
        JSONObject room = room("10002", "10003", "10004");
        ProhibitActivity prohibit = fromMenu(openGroup(logInIm("2020001"), room.getString("name")), R.string.chat_room_prohibit, ProhibitActivity.class);
        awaitText(prohibit, "王五");
        click(prohibit, R.id.searchLayout);
        SearchProhibitActivity search = follow(SearchProhibitActivity.class);
        type(search, R.id.editSearch, "王");
        clickText(search, "王五");
        // The search screen offers mute lengths as a list dialog, not the wheel used on the
        // prohibit screen.
        menu("1天");
        awaitToast(app().getString(R.string.banned_success));
        JSONArray talk = roomState(room.getString("id")).getJSONObject("talk").getJSONArray("10004");
        // One day is 86400 seconds, checked with the same 60-second allowance on the end time.
        assertEquals(86400, talk.getIntValue(1));
        assertEquals(System.currentTimeMillis() / 1000 + 86400, talk.getLongValue(0), 60);
    }

    /** A muted member's message is refused in the chat and never reaches the room. */
    @Test
    public void mutedMemberCannotSend() throws Exception {
        JSONObject room = room("10003", "10002");
        try (Member li = new Member("1001001")) {
            // The owner mutes 10002 directly on the server for 1800 seconds before the app opens
            // the group. talkTime is the end in seconds and speakTimeSteamp is the length.
            server("/imApi/room/member/update?access_token=" + li.token + "&roomId=" + room.getString("id") + "&userId=10002&talkTime="
                    + (System.currentTimeMillis() / 1000 + 1800) + "&speakTimeSteamp=1800", null);
            li.join(room.getString("jid"));
            MucChatActivity chat = openGroup(logInIm("2020001"), room.getString("name"));
            // The input's hint changing to the muted text shows that the app has read the mute.
            await("muted hint", () -> app().getString(R.string.muted).equals(
                    String.valueOf(chat.<EditText>findViewById(R.id.chat_bottom_edit).getHint())));
            send(chat, "我说一句");
            awaitToast(app().getString(R.string.muted));
            // Allows a second for any message that did leave to arrive, so the check below can
            // catch it.
            Thread.sleep(1000);
            // got holds every body the member received since connecting, room messages included.
            assertTrue(li.got.stream().noneMatch(m -> "我说一句".equals(m.getString("content"))));
        }
    }

    /** The owner hands the group to a member: the server and the local room record name the new owner, the owner-only entries go. */
    @Test
    public void transferOwnership() {
        JSONObject room = room("10002", "10003");
        MucChatActivity chat = openGroup(logInIm("2020001"), room.getString("name"));
        // The transfer entry opens the same member-picking screen that muting uses.
        ProhibitActivity owner = fromMenu(chat, R.string.chat_room_transfer, ProhibitActivity.class);
        clickText(owner, "李老师");
        dialogClick(R.id.dialog_right);
        awaitToast(app().getString(R.string.transfer_success));
        assertEquals("10003", roomState(room.getString("id")).getString("creator"));
        // The local room record, keyed by 10002 and the room jid, must name the new owner just as
        // the server does.
        assertEquals("10003", FriendDao.getInstance().getFriend("10002", room.getString("jid")).getRoomCreateUserId());
        // Reopening the menu lists the entries seen now that 10002 is no longer the owner.
        click(chat, R.id.img_right2);
        assertFalse(menuItems().contains(app().getString(R.string.chat_room_transfer)));
    }

    /** Typing "@" opens the member picker; the chosen member is named in the text and the message says whom it is for. */
    @Test
    public void atAMember() throws Exception {
        JSONObject room = room("10002", "10003", "10004");
        try (Member li = new Member("1001001")) {
            li.join(room.getString("jid"));
            MucChatActivity chat = openGroup(logInIm("2020001"), room.getString("name"));
            awaitText(chat, "(3人)");
            EditText edit = chat.findViewById(R.id.chat_bottom_edit);
            // Setting "@" and placing the cursor after it triggers the picker as typing would,
            // which the follow below expects.
            edit.setText("@");
            edit.setSelection(1);
            ProhibitActivity picker = follow(ProhibitActivity.class);
            awaitText(picker, "王五");
            clickText(picker, "李老师");
            // Robolectric does not hand a finished screen's result back on its own, so the
            // picker's result is delivered to the chat by hand.
            shadowOf(chat).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            // The chosen name is inserted after the "@" with a trailing space, ready for the rest
            // of the text.
            assertEquals("@李老师 ", edit.getText().toString());
            edit.append("明天见");
            click(chat, R.id.chat_bottom_send);
            JSONObject got = li.awaitGot(1, "明天见");
            assertEquals("@李老师 明天见", got.getString("content"));
            // The sent message's objectId names the mentioned member, 10003.
            assertEquals("10003", got.getString("objectId"));
        }
    }

    /** The owner reads the (empty) notices, refuses an empty one, posts one: the chat announces it, the list reloads
     * with it and the server holds it. */
    @Test
    public void readAndPostNotice() {
        JSONObject room = room("10002", "10003");
        NoticeListActivity notices = fromMenu(openGroup(logInIm("2020001"), room.getString("name")), R.string.edu_announcement, NoticeListActivity.class);
        // A room without notices shows the empty-list text.
        awaitText(notices, app().getString(R.string.no_notice));
        click(notices, R.id.right_btn);
        ProclamationActivity post = follow(ProclamationActivity.class);
        // Publishing with empty text is refused and the screen stays open.
        click(post, R.id.right_btn);
        awaitToast(app().getString(R.string.edu_notice_not_support_empty));
        type(post, R.id.et_text, "周五下午开班会");
        click(post, R.id.right_btn);
        // The chat announces the notice as the announcement label, a full-width colon and the
        // text.
        awaitToast(app().getString(R.string.edu_announcement) + "：周五下午开班会");
        // The result is delivered by hand, as in atAMember, so the list reloads with the new
        // notice.
        shadowOf(notices).receiveResult(post.getIntent(), shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        awaitText(notices, "周五下午开班会");
        // The server keeps notices as an array with the new one first.
        assertEquals("周五下午开班会", roomState(room.getString("id")).getJSONArray("notices").getJSONObject(0).getString("text"));
    }

    /** A plain member reads the owner's notice but gets no publish button, and no mute or transfer entries in the menu. */
    @Test
    public void memberOnlyReadsNotices() throws Exception {
        JSONObject room = room("10003", "10002");
        try (Member li = new Member("1001001")) {
            // The owner posts the notice on the server, URL-encoded as UTF-8 because it is not
            // ASCII. The Member disconnects when the try ends, before the app logs in.
            server("/imApi/room/update?access_token=" + li.token + "&roomId=" + room.getString("id") + "&notice=" + java.net.URLEncoder.encode("明天考试", "UTF-8"), null);
        }
        MucChatActivity chat = openGroup(logInIm("2020001"), room.getString("name"));
        awaitText(chat, "(2人)");
        click(chat, R.id.img_right2);
        // A plain member's menu has no mute entry.
        assertFalse(menuItems().contains(app().getString(R.string.chat_room_prohibit)));
        menu(app().getString(R.string.edu_announcement));
        NoticeListActivity notices = follow(NoticeListActivity.class);
        awaitText(notices, "明天考试");
        // The publish button is hidden entirely, not merely disabled.
        assertEquals(View.GONE, notices.findViewById(R.id.right_btn).getVisibility());
    }

    /**
     * Builds the payload a group QR code carries: type GROUP, the room's id and name, and an IMN
     * field. oneStepEncode turns it into the scanned string.
     */
    static String groupCode(JSONObject room) {
        JSONObject rule = new JSONObject();
        rule.put("urlType", "GROUP");
        rule.put("groupId", room.getString("id"));
        rule.put("groupName", room.getString("name"));
        rule.put("IMN", "李老师");
        return OneStepHttpConstant.oneStepEncode(rule.toJSONString());
    }

    /** Service tab, scan: the camera (a device) reports the group's code, as ScanView would. */
    static QRGroupActivity scanGroup(MainActivity main, JSONObject room) {
        // onScanSuccess is called directly with the code as a QR result, in place of the camera.
        tap(awaitView(main, R.id.QRCode));
        follow(ScanQRActivity.class).onScanSuccess(groupCode(room), BarcodeFormat.QR_CODE);
        return follow(QRGroupActivity.class);
    }

    /** Scanning a group's code shows the group; joining adds me on the server and opens its chat. */
    @Test
    public void joinByQrCode() {
        // 10003 owns the room with 10004, so the logged-in 10002 is an outsider who joins by the
        // code.
        JSONObject room = room("10003", "10004");
        QRGroupActivity group = scanGroup(logInIm("2020001"), room);
        awaitText(group, "群成员(2)");
        click(group, R.id.joinGroup);
        // The chat starts only after a delay, so followLater keeps advancing time until it does.
        MucChatActivity chat = GroupRun.followLater(MucChatActivity.class);
        // By the time the chat starts, the join must already be on the server.
        assertTrue(roomState(room.getString("id")).getJSONObject("members").containsKey("10002"));
        // The count grows from 2 to 3 with the new member.
        awaitText(chat, "(3人)");
        // The local room record must carry the server's room id.
        assertEquals(room.getString("id"), FriendDao.getInstance().getFriend("10002", room.getString("jid")).getRoomId());
    }

    /** A group that needs the owner's approval can't be joined from its code; the server's answer is shown. */
    @Test
    public void joinByQrCodeNeedsApproval() throws Exception {
        JSONObject room = room("10003", "10004");
        try (Member li = new Member("1001001")) {
            // The owner turns verification on before the scan; only its token is needed, so the
            // Member closes right after.
            server("/imApi/room/update?access_token=" + li.token + "&roomId=" + room.getString("id") + "&isNeedVerify=1", null);
        }
        QRGroupActivity group = scanGroup(logInIm("2020001"), room);
        awaitText(group, "群成员(2)");
        click(group, R.id.joinGroup);
        // The toast shows the server's refusal text as sent.
        awaitToast("该群需要群主邀请才能加入");
        // A refused join leaves 10002 off the server's member list.
        assertFalse(roomState(room.getString("id")).getJSONObject("members").containsKey("10002"));
    }
}
