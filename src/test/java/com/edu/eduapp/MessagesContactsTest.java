package com.edu.eduapp;

import static com.edu.eduapp.AppRun.app;
import static com.edu.eduapp.AppRun.click;
import static com.edu.eduapp.AppRun.follow;
import static com.edu.eduapp.AppRun.logIn;
import static com.edu.eduapp.AppRun.server;
import static com.edu.eduapp.AppRun.type;
import static com.edu.eduapp.HomeUi.await;
import static com.edu.eduapp.HomeUi.awaitText;
import static com.edu.eduapp.HomeUi.find;
import static com.edu.eduapp.HomeUi.row;
import static com.edu.eduapp.HomeUi.started;
import static com.edu.eduapp.HomeUi.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.edu.eduapp.function.chat.ChatActivity;
import com.edu.eduapp.function.chat.MucChatActivity;
import com.edu.eduapp.function.chat.access.AddFriendActivity;
import com.edu.eduapp.function.chat.access.BasicInfoActivity;
import com.edu.eduapp.function.chat.info.PublicNumInfoActivity;
import com.edu.eduapp.function.contact.BlackListActivity;
import com.edu.eduapp.function.contact.MineGroupActivity;
import com.edu.eduapp.function.contact.NewFriendActivity;
import com.edu.eduapp.function.contact.OrganizationActivity;
import com.edu.eduapp.function.contact.PublicNumActivity;
import com.edu.eduapp.function.contact.PublicNumDetailActivity;
import com.edu.eduapp.function.homepage.MainActivity;
import com.edu.eduapp.function.search.SearchContactActivity;
import com.edu.eduapp.function.search.SearchGroupActivity;
import com.edu.eduapp.function.search.SearchPNumActivity;
import com.edu.eduapp.xmpp.base.CoreManager;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.xmpp.XmppConnectionManager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The messages tab, the contacts tab and its screens, and the searches, against the replacements. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MessagesContactsTest {
    static final String PASSWORD = "Edu123456";

    @Before
    public void resetServer() {
        server("/_test/reset", "{}");
        HomeUi.newProcess();
    }

    /** Logs in and waits until the IM log-in chain has the user online on the XMPP server. */
    static MainActivity online(String account) {
        MainActivity main = logIn(account, PASSWORD);
        await("xmpp online", () -> XmppConnectionManager.mXMPPCurrentState == XmppConnectionManager.STATE_AUTHENTICATED);
        return main;
    }

    static MainActivity withMessageFrom(String peerAccount, String text) throws Exception {
        MainActivity main = online("2020001");
        click(main, R.id.rb_message);
        try (HomeUi.Peer peer = new HomeUi.Peer(peerAccount)) {
            peer.send("10002", 1, text);
        }
        awaitText(main, text);
        return main;
    }

    static MainActivity contacts(String account) {
        MainActivity main = online(account);
        click(main, R.id.rb_mail_list);
        return main;
    }

    static String state(String name) {
        return server("/_test/state?name=" + name, null);
    }

    /** A message from a friend arriving while the tab is open shows as a conversation with name, text and unread count. */
    @Test
    public void conversationListShowsIncomingMessage() throws Exception {
        MainActivity main = withMessageFrom("1001001", "下午开会");
        await("unread 1", () -> {
            View row = row(find(main.getWindow().getDecorView(), "下午开会"));
            return HomeUi.texts(row).containsAll(java.util.Arrays.asList("李老师", "1"));
        });
    }

    /** Tapping the conversation opens the chat with that person and clears the unread count. */
    @Test
    public void openConversation() throws Exception {
        MainActivity main = withMessageFrom("1001001", "收到请回复");
        tapText(main, "收到请回复");
        ChatActivity chat = follow(ChatActivity.class);
        assertEquals("10003", ((Friend) chat.getIntent().getSerializableExtra("friend")).getUserId());
        awaitText(chat, "收到请回复");
        assertEquals(0, FriendDao.getInstance().getFriend("10002", "10003").getUnReadNum());
    }

    /** Pinning from the row's menu is stored on the server and shows the pin icon. */
    @Test
    public void pinConversation() throws Exception {
        MainActivity main = withMessageFrom("1001001", "置顶我");
        View row = row(find(main.getWindow().getDecorView(), "置顶我"));
        row.findViewById(R.id.tv_msg_top).performClick();
        await("pin icon", () -> {
            View now = row(find(main.getWindow().getDecorView(), "置顶我"));
            return now.findViewById(R.id.img_msg_top).getVisibility() == View.VISIBLE;
        });
        assertTrue(new JSONObject(state("friend_prefs")).getJSONObject("10002|10003").getLong("topTime") > 0);
    }

    /** With an expired IM session the server's message is shown and nothing is pinned. */
    @Test
    public void pinWithExpiredSessionShowsServerMessage() throws Exception {
        MainActivity main = withMessageFrom("1001001", "过期了");
        server("/_test/state", "{\"name\":\"im_tokens\",\"value\":{}}");
        row(find(main.getWindow().getDecorView(), "过期了")).findViewById(R.id.tv_msg_top).performClick();
        HomeUi.awaitToast("登录已过期，请重新登录");
        assertEquals(0, FriendDao.getInstance().getFriend("10002", "10003").getTopTime());
    }

    /** Deleting the conversation removes the row and ends the chat's history on the server. */
    @Test
    public void deleteConversation() throws Exception {
        MainActivity main = withMessageFrom("1001001", "删掉我");
        row(find(main.getWindow().getDecorView(), "删掉我")).findViewById(R.id.tv_msg_delete).performClick();
        await("row gone", () -> find(main.getWindow().getDecorView(), "删掉我") == null);
        await("server cleared", () -> state("cleared").contains("10002|10003"));
        assertEquals("[]", server("/_test/history?user=10002&with=10003", null).replaceAll("\\s", ""));
    }

    /** The messages tab's "add friend": search the directory by name and open the hit's profile. */
    static BasicInfoActivity profileFoundByAddFriend(String name) {
        MainActivity main = online("2020001");
        click(main, R.id.rb_message);
        click(main, R.id.img_msg_more);
        Shadows.shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_msg_add_friend).performClick();
        AddFriendActivity add = follow(AddFriendActivity.class);
        type(add, R.id.et_text, name);
        tapText(add, name);
        BasicInfoActivity info = follow(BasicInfoActivity.class);
        awaitText(info, "计算机2001班");
        return info;
    }

    /** The messages tab's "add friend" searches the directory and opens the person's profile; a request is sent. */
    @Test
    public void addFriendBySearch() {
        BasicInfoActivity info = profileFoundByAddFriend("赵六");
        assertEquals("10005", info.getIntent().getStringExtra("otherImId"));
        click(info, R.id.tv_add_friend);
        HomeUi.awaitToast(app().getString(R.string.say_hello_success));
        assertTrue(state("requests").replaceAll("\\s", "").contains("[\"10002\",\"10005\"]"));
    }

    /** The contacts tab lists the organisation categories the server gives this user. */
    @Test
    public void contactsShowOrganisation() {
        MainActivity main = contacts("2020001");
        awaitText(main, "我的老师");
        awaitText(main, "组织机构");
        tapText(main, "我的同学");
        OrganizationActivity org = follow(OrganizationActivity.class);
        assertEquals("classmate", org.getIntent().getStringExtra("type"));
        awaitText(org, "王五");
    }

    /** My friends from the server, sorted A-Z under their letters, with their roles. */
    @Test
    public void contactsShowFriendsByLetter() {
        MainActivity main = contacts("2020001");
        View teacher = row(awaitText(main, "李老师"));
        View student = row(awaitText(main, "王五"));
        assertTrue(HomeUi.texts(teacher).containsAll(java.util.Arrays.asList("L", "教师", "计算机学院")));
        assertTrue(HomeUi.texts(student).containsAll(java.util.Arrays.asList("W", "学生")));
        assertEquals(java.util.Arrays.asList("L", "W"), HomeUi.texts(tab(main, R.id.rb_mail_list).findViewById(R.id.sidebarLayout)));
        assertEquals(2, FriendDao.getInstance().getAllFriends("10002").size());
    }

    /** A friend's row opens the profile with the phone number and a button to chat. */
    @Test
    public void openProfile() {
        MainActivity main = contacts("2020001");
        tapText(main, "李老师");
        BasicInfoActivity info = follow(BasicInfoActivity.class);
        awaitText(info, "13800000002");
        assertTrue(info.findViewById(R.id.tv_add_friend).getVisibility() != View.VISIBLE);
        click(info, R.id.tv_send_msg);
        assertEquals("10003", ((Friend) started(ChatActivity.class).getSerializableExtra("friend")).getUserId());
    }

    /** The organisation tree: units with their head counts, then a unit's people. */
    @Test
    public void browseOrganisation() {
        MainActivity main = contacts("2020001");
        tapText(main, "组织机构");
        OrganizationActivity top = follow(OrganizationActivity.class);
        awaitText(top, "教务处");
        tapText(top, "计算机学院");
        OrganizationActivity unit = follow(OrganizationActivity.class);
        awaitText(unit, "软件工程系");
        tapText(unit, "李老师");
        assertEquals("10003", started(BasicInfoActivity.class).getStringExtra("otherImId"));
    }

    static MainActivity teacherWithRequestFrom(HomeUi.Peer peer) throws Exception {
        MainActivity main = contacts("1001001");
        assertEquals(1, peer.im("friends/attention/add?toUserId=10003").getJSONObject("data").getInt("type"));
        peer.send("10003", 500, "你好");
        await("new-friend badge", () -> {
            TextView badge = main.findViewById(R.id.new_friend_num);
            return badge != null && badge.getVisibility() == View.VISIBLE && "1".contentEquals(badge.getText());
        });
        tapText(main, app().getString(R.string.new_friend));
        return main;
    }

    /** A friend request arrives over XMPP; agreeing makes us friends and tells the other side (501). */
    @Test
    public void agreeToFriendRequest() throws Exception {
        try (HomeUi.Peer peer = new HomeUi.Peer("2020002")) {
            teacherWithRequestFrom(peer);
            NewFriendActivity requests = follow(NewFriendActivity.class);
            View row = row(awaitText(requests, "王五"));
            row.findViewById(R.id.btn_agree).performClick();
            HomeUi.awaitToast(app().getString(R.string.agree_add_friend));
            await("501 to the requester", () -> peer.received.stream().anyMatch(m -> m.optInt("type") == 501));
            assertTrue(state("friends").replaceAll("\\s", "").contains("[\"10003\",\"10004\"]"));
        }
    }

    /** Ignoring a request removes it and shows the empty tip; offline, a pull to refresh ends with the network message. */
    @Test
    public void ignoreFriendRequest() throws Exception {
        try (HomeUi.Peer peer = new HomeUi.Peer("2020002")) {
            teacherWithRequestFrom(peer);
            NewFriendActivity requests = follow(NewFriendActivity.class);
            row(awaitText(requests, "王五")).findViewById(R.id.btn_ignore).performClick();
            awaitText(requests, app().getString(R.string.no_friend_requests));
            assertNull(find(requests.getWindow().getDecorView(), "王五"));
            Shadows.shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            SmartRefreshLayout pull = requests.findViewById(R.id.refresh_layout);
            assertTrue(pull.autoRefresh());
            HomeUi.awaitToast(app().getString(R.string.edu_net_exception));
            AlumniRun.settle("pull ended", () -> pull.getState() == RefreshState.None);
        }
    }

    /** The black list kept on the server is shown; the person is blocked locally too. */
    @Test
    public void blackList() {
        server("/_test/state", "{\"name\":\"blacklist\",\"value\":[[\"10002\",\"10005\"]]}");
        MainActivity main = contacts("2020001");
        tapText(main, app().getString(R.string.black_list));
        BlackListActivity black = follow(BlackListActivity.class);
        tapText(black, "赵六");
        assertEquals("10005", started(BasicInfoActivity.class).getStringExtra("otherImId"));
        assertEquals(FriendDao.STATUS_BLACKLIST, FriendDao.getInstance().getFriend("10002", "10005").getStatus());
    }

    /** The server turns down a friend request to someone on my black list. */
    @Test
    public void addingBlockedPersonIsRefused() {
        server("/_test/state", "{\"name\":\"blacklist\",\"value\":[[\"10002\",\"10005\"]]}");
        BasicInfoActivity info = profileFoundByAddFriend("赵六");
        click(info, R.id.tv_add_friend);
        HomeUi.awaitToast(app().getString(R.string.add_attention_failed));
        assertEquals("[]", state("requests").replaceAll("\\s", ""));
    }

    static void roomWithMe() throws Exception {
        JSONObject room = new JSONObject(server("/app/msg/addRoomUser/1", "{\"imId\":\"10003\",\"userImId\":[\"10002\"]}"));
        assertEquals(1000, room.getInt("status"));
    }

    /** The groups I am in, from the server; a tap opens the group chat. */
    @Test
    public void myGroups() throws Exception {
        roomWithMe();
        MainActivity main = contacts("2020001");
        tapText(main, app().getString(R.string.mine_group));
        MineGroupActivity groups = follow(MineGroupActivity.class);
        tapText(groups, "李老师、张三");
        Intent chat = started(MucChatActivity.class);
        assertEquals("李老师、张三", chat.getStringExtra("nickName"));
        assertTrue(FriendDao.getInstance().getRooms("10002").size() == 1);
    }

    /** Searching my groups by name; a hit opens the group chat. */
    @Test
    public void searchGroups() throws Exception {
        roomWithMe();
        MainActivity main = contacts("2020001");
        tapText(main, app().getString(R.string.mine_group));
        MineGroupActivity groups = follow(MineGroupActivity.class);
        click(groups, R.id.searchLayout);
        SearchGroupActivity search = follow(SearchGroupActivity.class);
        type(search, R.id.editSearch, "张三");
        tapText(search, "李老师、张三");
        assertEquals("李老师、张三", started(MucChatActivity.class).getStringExtra("nickName"));
    }

    /** Followed public accounts (here followed on another device), A-Z; a tap opens the account's chat; the
     * type buttons list every account of that type. */
    @Test
    public void followedPublicAccounts() {
        MainActivity main = contacts("2020001");
        server("/imApi/friends/attention/add?toUserId=10101&access_token=" + CoreManager.getSelfStatus(app()).accessToken, null);
        tapText(main, app().getString(R.string.public_number));
        PublicNumActivity list = follow(PublicNumActivity.class);
        awaitText(list, "教务处");
        assertNull(find(list.getWindow().getDecorView(), "校园新闻"));
        click(list, R.id.tv_service_num);
        awaitText(follow(PublicNumDetailActivity.class), "校园新闻");
        tapText(list, "教务处");
        Friend friend = (Friend) started(ChatActivity.class).getSerializableExtra("friend");
        assertEquals("10101", friend.getUserId());
        assertEquals(8, FriendDao.getInstance().getFriend("10002", "10101").getStatus());
    }

    /** Searching public accounts; an account I don't follow opens its page, where I follow it. */
    @Test
    public void searchAndFollowPublicAccount() {
        MainActivity main = contacts("2020001");
        tapText(main, app().getString(R.string.public_number));
        PublicNumActivity list = follow(PublicNumActivity.class);
        click(list, R.id.ll_center);
        SearchPNumActivity search = follow(SearchPNumActivity.class);
        type(search, R.id.editSearch, "教务");
        tapText(search, "教务处");
        PublicNumInfoActivity info = follow(PublicNumInfoActivity.class);
        await("follow button", () -> info.findViewById(R.id.joinOrSub).getVisibility() == View.VISIBLE);
        click(info, R.id.joinOrSub);
        HomeUi.awaitToast(app().getString(R.string.add_attention_success));
        assertTrue(state("friends").replaceAll("\\s", "").contains("[\"10002\",\"10101\"]"));
    }

    /** Searching the directory; a hit opens a chat with that person. */
    @Test
    public void searchDirectory() {
        MainActivity main = contacts("2020001");
        tab(main, R.id.rb_mail_list).findViewById(R.id.searchLayout).performClick();
        SearchContactActivity search = follow(SearchContactActivity.class);
        type(search, R.id.editSearch, "王");
        tapText(search, "王五");
        assertEquals("10004", ((Friend) started(ChatActivity.class).getSerializableExtra("friend")).getUserId());
    }

    /** I can't chat with myself. */
    @Test
    public void searchDirectoryRefusesSelf() {
        MainActivity main = contacts("2020001");
        tab(main, R.id.rb_mail_list).findViewById(R.id.searchLayout).performClick();
        SearchContactActivity search = follow(SearchContactActivity.class);
        type(search, R.id.editSearch, "张三");
        tapText(search, "张三");
        HomeUi.awaitToast(app().getString(R.string.edu_not_self_chat));
        for (Intent i; (i = Shadows.shadowOf(app()).getNextStartedActivity()) != null; ) {
            assertTrue(!i.getComponent().getClassName().equals(ChatActivity.class.getName()));
        }
    }

    /** With a locked IM account: the messages tab shows why instead of the list; contacts can't add. */
    @Test
    public void lockedImAccountShowsError() {
        MainActivity main = logIn("2020003", PASSWORD);
        click(main, R.id.rb_message);
        awaitText(main, app().getString(R.string.edu_contact_error));
        assertEquals(View.GONE, main.findViewById(R.id.imModel).getVisibility());
        click(main, R.id.rb_mail_list);
        assertEquals(View.GONE, tab(main, R.id.rb_mail_list).findViewById(R.id.img_msg_more).getVisibility());
    }

    /** The page of a tab of the main screen. */
    static View tab(MainActivity main, int tabId) {
        return main.getSupportFragmentManager().findFragmentByTag(String.valueOf(tabId)).getView();
    }
}
