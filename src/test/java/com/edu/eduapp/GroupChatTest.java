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
import static com.edu.eduapp.GroupRun.room;
import static com.edu.eduapp.GroupRun.roomState;
import static com.edu.eduapp.GroupRun.tap;
import static com.edu.eduapp.GroupRun.awaitView;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.edu.eduapp.GroupRun.Member;
import com.edu.eduapp.function.chat.MucChatActivity;
import com.edu.eduapp.function.chat.info.RoomManageActivity;
import com.edu.eduapp.function.contact.MineGroupActivity;
import com.edu.eduapp.function.chat.create.CreateConfirmActivity;
import com.edu.eduapp.function.chat.invite.InviteActivity;
import com.edu.eduapp.function.homepage.MainActivity;
import com.edu.eduapp.xmpp.xmpp.XmppConnectionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;

/** Jobs D1-D10: group chat and room management, from the app's start with two or three accounts. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {
    static final String PASSWORD = "Edu123456";

    @Before
    public void resetServer() {
        server("/_test/reset", "{}");
    }

    static MainActivity logInIm(String account) {
        MainActivity main = logIn(account, PASSWORD);
        await("xmpp", () -> XmppConnectionManager.mXMPPCurrentState == XmppConnectionManager.STATE_AUTHENTICATED);
        return main;
    }

    /** Contacts tab, "my groups", tap the group: its chat opens. */
    static MucChatActivity openGroup(MainActivity main, String name) {
        click(main, R.id.rb_mail_list);
        tap(awaitView(main, R.id.myGroup));
        clickText(follow(MineGroupActivity.class), name);
        return follow(MucChatActivity.class);
    }

    static void send(android.app.Activity chat, String text) {
        type(chat, R.id.chat_bottom_edit, text);
        click(chat, R.id.chat_bottom_send);
    }

    /** D1: a member writes in the group; the messages tab shows it, the chat opens with the count and the reply goes to the room. */
    @Test
    public void chatInGroup() throws Exception {
        String jid = room("10002", "10003").getString("jid");
        try (Member li = new Member("1001001")) {
            MainActivity main = logInIm("2020001");
            li.sayInRoom(jid, li.message(jid, 1, "大家好"));
            click(main, R.id.rb_message);
            clickText(main, "大家好");
            MucChatActivity chat = follow(MucChatActivity.class);
            awaitText(chat, "(2人)");
            awaitText(chat, "大家好");
            send(chat, "收到");
            assertEquals("10002", li.awaitGot(1, "收到").getString("fromUserId"));
        }
    }

    /** D2: messages tab, "+", create group, pick a friend, confirm: the server holds the room and the group chat opens. */
    @Test
    public void createGroup() {
        MainActivity main = logInIm("2020001");
        click(main, R.id.rb_message);
        click(main, R.id.img_msg_more);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_msg_create_muc).performClick();
        InviteActivity invite = follow(InviteActivity.class);
        clickText(invite, "李老师");
        click(invite, R.id.btn_commit);
        CreateConfirmActivity confirm = follow(CreateConfirmActivity.class);
        awaitText(confirm, "李老师");
        click(confirm, R.id.btn_commit);
        MucChatActivity chat = follow(MucChatActivity.class);
        awaitText(chat, "(2人)");
        JSONObject room = (JSONObject) JSONObject.parseObject(server("/_test/state?name=rooms", null)).values().iterator().next();
        assertEquals("{\"10002\":1,\"10003\":3}", room.getJSONObject("members").toJSONString());
        assertEquals(room.getString("name"), chat.<android.widget.TextView>findViewById(R.id.title).getText().toString());
    }

    /** D2 refusal: confirming with nobody picked asks to pick someone. */
    @Test
    public void createGroupNeedsSomeone() {
        MainActivity main = logInIm("2020001");
        click(main, R.id.rb_message);
        click(main, R.id.img_msg_more);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_msg_create_muc).performClick();
        click(follow(InviteActivity.class), R.id.btn_commit);
        awaitToast(app().getString(R.string.please_choose_select_number));
    }

    /** D3: the owner opens the members, adds a friend: the server's room holds the new member. */
    @Test
    public void ownerInvites() {
        JSONObject room = room("10002", "10003");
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
        awaitToast(app().getString(R.string.invite_success));
        assertEquals(3, roomState(room.getString("id")).getJSONObject("members").getIntValue("10004"));
    }

    /** D3 with approval: in a group that needs the owner's consent, a member's invite goes to the owner as a 916 request. */
    @Test
    public void memberInviteAsksOwner() throws Exception {
        try (Member li = new Member("1001001")) {
            JSONObject room = room("10003", "10002");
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
            dialogClick(R.id.define);
            awaitToast(app().getString(R.string.please_input_reason));
            type(ShadowDialog.getLatestDialog(), R.id.dialog_input, "同班同学");
            dialogClick(R.id.define);
            JSONObject request = li.awaitGot(916, "同班同学");
            assertEquals("10004", JSONObject.parseObject(request.getString("objectId")).getString("userIds"));
            assertFalse(roomState(room.getString("id")).getJSONObject("members").containsKey("10004"));
        }
    }
}
