package com.edu.eduapp;

import static com.edu.eduapp.AppRun.app;
import static com.edu.eduapp.AppRun.await;
import static com.edu.eduapp.AppRun.awaitToast;
import static com.edu.eduapp.AppRun.click;
import static com.edu.eduapp.AppRun.follow;
import static com.edu.eduapp.AppRun.launch;
import static com.edu.eduapp.AppRun.logIn;
import static com.edu.eduapp.AppRun.server;
import static com.edu.eduapp.AppRun.type;
import static com.edu.eduapp.ImRun.awaitState;
import static com.edu.eduapp.xmpp.xmpp.XmppConnectionManager.STATE_AUTHENTICATED;
import static com.edu.eduapp.xmpp.xmpp.XmppConnectionManager.STATE_OFFLINE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.edu.eduapp.common.CommonPersist;
import com.edu.eduapp.event.UpdateNameEvent;
import com.edu.eduapp.function.homepage.MainActivity;
import com.edu.eduapp.function.login.LoginActivity;
import com.edu.eduapp.function.login.PWLoginActivity;
import com.edu.eduapp.service.ConfigService;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.base.CoreManager;
import com.edu.eduapp.xmpp.bean.ConfigBean;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.db.dao.ChatMessageDao;
import com.edu.eduapp.xmpp.util.PreferenceUtils;
import com.edu.eduapp.xmpp.util.TimeUtils;
import com.edu.eduapp.xmpp.xmpp.CoreService;
import com.edu.eduapp.xmpp.xmpp.XmppConnectionManager;
import com.edu.eduapp.xmpp.xmpp.XmppMessageHandler;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.ping.PingManager;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The IM settings, the IM log-in to prosody, staying connected and in sync, clock and emoji, name, lock, background. */
@RunWith(RobolectricTestRunner.class)
public class ImCoreTest {
    static final String ME = "10002";
    static final String TEACHER = "10003";

    @Before
    public void setUp() {
        ImRun.newProcess();
        server("/_test/reset", "{}");
    }

    @After
    public void tearDown() {
        server("/_test/xmpp", "{\"freeze\":false}");
        ImRun.newProcess();
    }

    static MainActivity online() {
        MainActivity main = logIn("2020001", "Edu123456");
        awaitState(STATE_AUTHENTICATED);
        return main;
    }

    static View tab(MainActivity main, int tab, int view) {
        click(main, tab);
        return main.getSupportFragmentManager().findFragmentByTag(String.valueOf(tab)).requireView().findViewById(view);
    }

    static XMPPTCPConnection appConnection() {
        Object manager = ReflectionHelpers.getField(CoreService.getService(), "mConnectionManager");
        return ReflectionHelpers.getField(manager, "mConnection");
    }

    /** The start fetches the IM settings from the IM server and keeps them: prosody's port, the cluster area.
     * Started as a foreground service, the fetch goes to the foreground at once, as the system demands. */
    @Test
    public void imSettingsComeFromServer() throws Exception {
        launch();
        int port = new JSONObject(server("/_test/xmpp", null)).getInt("port");
        await("IM settings", () -> new CoreManager(app(), null).readConfigBean() != null);
        assertEquals(port, CoreManager.requireConfig(app()).getXmppPort());
        assertEquals("CN", PreferenceUtils.getString(app(), "cluster_area"));
        assertNotNull(shadowOf(Robolectric.buildService(ConfigService.class).create().get()).getLastForegroundNotification());
    }

    /** Error: the IM server answers an error; its message is shown and the built-in settings are kept. */
    @Test
    public void imSettingsErrorKeepsDefaults() {
        server("/_test/config", "{\"imDown\":\"IM服务维护中\"}");
        launch();
        awaitToast("IM服务维护中");
        await("settings kept", () -> new CoreManager(app(), null).readConfigBean() != null);
        assertEquals(ConfigBean.DEFAULT_XMPP_PORT, new CoreManager(app(), null).readConfigBean().getXmppPort());
    }

    /** After the app's log-in the IM log-in reaches prosody; a friend's message lands in the store and the
     * badge, and the reply the app sends reaches the friend and comes back as delivered. */
    @Test
    public void imLogInExchangesMessagesThroughProsody() {
        MainActivity main = online();
        assertEquals(ME, CoreManager.getSelf(app()).getUserId());
        assertEquals(app().getString(R.string.xmpp_online), ((TextView) tab(main, R.id.rb_message, R.id.tv_msg_status)).getText());
        XMPPTCPConnection teacher = ImRun.device("1001001", "phone");
        List<Message> got = new ArrayList<>();
        teacher.addSyncStanzaListener(s -> got.add((Message) s), s -> s instanceof Message && ((Message) s).getBody() != null);
        ChatMessage hello = ImRun.send(teacher, ME, 1, "你好");
        await("message stored", () -> ChatMessageDao.getInstance().findMsgById(ME, TEACHER, hello.getPacketId()) != null);
        TextView badge = main.findViewById(R.id.main_tab_one_tv);
        await("badge", () -> "1".equals(badge.getText().toString()));

        ChatMessage reply = new ChatMessage();
        reply.setType(1);
        reply.setContent("收到");
        reply.setFromUserId(ME);
        reply.setToUserId(TEACHER);
        reply.setPacketId("reply1");
        reply.setDoubleTimeSend(TimeUtils.sk_time_current_time_double());
        ChatMessageDao.getInstance().saveNewSingleChatMessage(ME, TEACHER, reply);
        main.getCoreManager().sendChatMessage(TEACHER, reply);
        await("reply at the teacher", () -> got.stream().anyMatch(m -> m.getBody().contains("收到")));
        await("delivery receipt", () -> ChatMessageDao.getInstance().findMsgById(ME, TEACHER, "reply1").getMessageState() == 1);
    }

    /** As two people would do it, each logging in from the app's start on this phone in turn: a message waits
     * on prosody while its reader is offline; each one's store and unread count show what the other sent. */
    @Test
    public void twoAppUsersExchangeThroughProsody() {
        MainActivity student = online();
        ChatMessage question = ImRun.sendText(student, TEACHER, "老师好");
        await("question on prosody", () -> server("/_test/history?user=" + ME + "&with=" + TEACHER, null).contains(question.getPacketId()));
        ImRun.logOut(student);
        MainActivity teacher = logIn("1001001", "Edu123456");
        awaitState(STATE_AUTHENTICATED);
        await("question at the teacher", () -> ChatMessageDao.getInstance().findMsgById(TEACHER, ME, question.getPacketId()) != null);
        TextView badge = teacher.findViewById(R.id.main_tab_one_tv);
        await("teacher's badge", () -> "1".equals(badge.getText().toString()));
        ChatMessage answer = ImRun.sendText(teacher, ME, "你好");
        await("answer on prosody", () -> server("/_test/history?user=" + TEACHER + "&with=" + ME, null).contains(answer.getPacketId()));
        ImRun.logOut(teacher);
        MainActivity back = online();
        await("answer at the student", () -> ChatMessageDao.getInstance().findMsgById(ME, TEACHER, answer.getPacketId()) != null);
        TextView badge2 = back.findViewById(R.id.main_tab_one_tv);
        await("student's badge", () -> "1".equals(badge2.getText().toString()));
        await("question delivered", () -> ChatMessageDao.getInstance().findMsgById(ME, TEACHER, question.getPacketId()).getMessageState() == 1);
    }

    /** The server closes the connection with an error; the main screen's receiver reconnects at once. */
    @Test
    public void reconnectsWhenServerClosesConnection() {
        online();
        XMPPTCPConnection before = appConnection();
        server("/_test/xmpp", "{\"close\":\"" + ME + "\",\"condition\":\"system-shutdown\"}");
        await("closed-on-error broadcast", () -> Constants.IS_CLOSED_ON_ERROR_END_DOCUMENT);
        awaitState(STATE_AUTHENTICATED);
        assertNotSame(before, appConnection());
    }

    /** The messages tab's title follows the IM connection: online; not online while the server does not answer; online again. */
    @Test
    public void messagesTabShowsConnectionState() throws Exception {
        MainActivity main = online();
        TextView status = (TextView) tab(main, R.id.rb_message, R.id.tv_msg_status);
        String online = app().getString(R.string.xmpp_online);
        await("online", () -> online.equals(status.getText().toString()));
        server("/_test/xmpp", "{\"freeze\":true}");
        try {
            assertFalse(PingManager.getInstanceFor(appConnection()).pingMyServer(true, 1500));
            await("not online", () -> !online.equals(status.getText().toString()));
        } finally {
            server("/_test/xmpp", "{\"freeze\":false}");
        }
        await("online again", () -> online.equals(status.getText().toString()));
    }

    /** The server stops answering, so the ping fails (the ping timer's ping, run now); the app reconnects once the server answers again. */
    @Test
    public void reconnectsAfterPingFailure() throws Exception {
        online();
        XMPPTCPConnection before = appConnection();
        server("/_test/xmpp", "{\"freeze\":true}");
        assertFalse(PingManager.getInstanceFor(before).pingMyServer(true, 1500));
        server("/_test/xmpp", "{\"freeze\":false}");
        await("new connection", () -> appConnection() != null && appConnection() != before);
        awaitState(STATE_AUTHENTICATED);
    }

    /** My other device cleared a chat and changed my data; this one follows: local and server history gone, profile refetched. */
    @Test
    public void followsSyncFromMyOtherDevice() {
        online();
        ChatMessage hello = ImRun.send(ImRun.device("1001001", "phone"), ME, 1, "你好");
        await("stored", () -> ChatMessageDao.getInstance().findMsgById(ME, TEACHER, hello.getPacketId()) != null);
        XMPPTCPConnection pc = ImRun.device("2020001", "pc");
        ImRun.send(pc, ME, XmppMessageHandler.TYPE_SYNC_CLEAN_CHAT_HISTORY, TEACHER);
        await("local history cleared", () -> ChatMessageDao.getInstance().findMsgById(ME, TEACHER, hello.getPacketId()) == null);
        await("server history cleared", () -> "[]".equals(server("/_test/history?user=" + ME + "&with=" + TEACHER, null)));

        server("/_test/user", "{\"userId\":\"2020001\",\"name\":\"张三丰\"}");
        ImRun.send(pc, ME, XmppMessageHandler.TYPE_SYNC_SELF_DATA, "");
        await("profile refetched", () -> "张三丰".equals(CoreManager.getSelf(app()).getNickName()));
        assertFalse(CoreManager.getSelf(app()).getPassword().isEmpty());
    }

    /** The IM log-in brings the collected emoji; a change of the phone's clock re-reads the server's time. */
    @Test
    public void clockAndEmojiFollowServer() {
        online();
        await("collected emoji", () -> CommonPersist.emojis != null && CommonPersist.emojis.size() == 3);
        server("/_test/config", "{\"clockOffsetMs\":3600000}");
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        await("server clock", () -> Math.abs(TimeUtils.sk_time_current_time() - System.currentTimeMillis() / 1000 - 3600) < 10);
    }

    /** A name change (saved, then announced, as FragmentMy asks) becomes the IM nickname and the My tab's name. */
    @Test
    public void nameChangeReachesImSelf() {
        MainActivity main = online();
        TextView name = (TextView) tab(main, R.id.rb_my, R.id.userName);
        UserSPUtil.putString(app(), "userName", "张小三");
        EventBus.getDefault().post(new UpdateNameEvent("张小三"));
        assertEquals("张小三", CoreManager.getSelf(app()).getNickName());
        assertEquals("张小三", name.getText().toString());
    }

    /** A locked IM account is refused at the IM log-in; the Messages tab shows why, Contacts hides its menu. */
    @Test
    public void lockedAccountIsRefused() {
        MainActivity main = logIn("2020003", "Edu123456");
        await("refusal", () -> UserSPUtil.getInt(app(), "imStatus") == 1040304);
        TextView tips = (TextView) tab(main, R.id.rb_message, R.id.tips);
        assertEquals(app().getString(R.string.edu_contact_error), tips.getText().toString());
        assertEquals(View.GONE, tab(main, R.id.rb_mail_list, R.id.img_msg_more).getVisibility());
        assertTrue(CoreService.getService() == null || !CoreService.getService().isAuthenticated());
    }

    /** The account is locked while online: the server ends the session, the app logs out of IM and shows the error. */
    @Test
    public void lockWhileOnlineLogsOut() {
        MainActivity main = online();
        TextView tips = (TextView) tab(main, R.id.rb_message, R.id.tips);
        server("/_test/user", "{\"userId\":\"2020001\",\"imLocked\":true}");
        await("locked", () -> UserSPUtil.getInt(app(), "imStatus") == 1040304);
        await("error shown", () -> app().getString(R.string.edu_contact_error).equals(tips.getText().toString()));
        assertEquals(STATE_OFFLINE, XmppConnectionManager.mXMPPCurrentState);
    }

    /** Leaving the app (every screen stopped) takes IM offline; coming back brings it online again. */
    @Test
    public void backgroundTurnsImOffAndOn() {
        Activity splash = launch();
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.editAccount, "2020001");
        click(login, R.id.accountLogin);
        PWLoginActivity pw = follow(PWLoginActivity.class);
        type(pw, R.id.editPassword, "Edu123456");
        click(pw, R.id.accountLogin);
        MainActivity main = follow(MainActivity.class);
        awaitState(STATE_AUTHENTICATED);
        ImRun.stop(splash, login, pw, main);
        awaitState(STATE_OFFLINE);
        ImRun.restart(main);
        awaitState(STATE_AUTHENTICATED);
    }
}
