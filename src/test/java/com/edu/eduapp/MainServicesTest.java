package com.edu.eduapp;

import static com.edu.eduapp.AppRun.app;
import static com.edu.eduapp.AppRun.await;
import static com.edu.eduapp.AppRun.awaitToast;
import static com.edu.eduapp.AppRun.click;
import static com.edu.eduapp.AppRun.follow;
import static com.edu.eduapp.AppRun.launch;
import static com.edu.eduapp.AppRun.logIn;
import static com.edu.eduapp.AppRun.server;
import static com.edu.eduapp.ImRun.awaitState;
import static com.edu.eduapp.xmpp.xmpp.XmppConnectionManager.STATE_AUTHENTICATED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.edu.eduapp.event.SaveServiceEvent;
import com.edu.eduapp.function.PushActivity;
import com.edu.eduapp.function.chat.ChatActivity;
import com.edu.eduapp.function.contact.NewFriendActivity;
import com.edu.eduapp.function.homepage.MainActivity;
import com.edu.eduapp.function.login.SplashActivity;
import com.edu.eduapp.utils.share_data.ConfigUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.db.dao.ChatMessageDao;
import com.edu.pushlib.PushInterface;

import cn.jpush.android.api.JPushInterface;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Privacy, update and install, environment change, user data, network return, unread badges,
 * push registration and notifications, the background warning; from the app's start against the replacements. */
@RunWith(RobolectricTestRunner.class)
public class MainServicesTest {
    static final String ME = "10002";

    @Before
    public void setUp() {
        ImRun.newProcess();
        CombAppConfig.isUpData = false;
        CombAppConfig.isSupportCheck = true;
        server("/_test/reset", "{}");
    }

    @After
    public void tearDown() {
        ImRun.newProcess();
    }

    static MainActivity main() {
        return logIn("2020001", "Edu123456");
    }

    /** The newest shown dialog with this tag. */
    static View dialog(MainActivity main, String tag) {
        Fragment[] found = new Fragment[1];
        await("dialog " + tag, () -> (found[0] = main.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && found[0].getView() != null);
        return found[0].getView();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The system's connectivity: switches the network and tells the app, as the system broadcast does. */
    static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the push SDK does when the user taps a notification: JPush's broadcast, or the vendor channels' one. */
    static void tapNotification(String json, boolean jpush) {
        Intent intent = jpush
                ? new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app().getPackageName())
                .putExtra("cn.jpush.android.EXTRA", json)
                : new Intent("com.edu.pushlib.action.NOTICE_CLICK").putExtra("myJson", json);
        app().sendBroadcast(intent.setPackage(app().getPackageName()));
    }

    static <T extends Activity> Intent startedIntent(Class<T> cls) {
        Intent[] found = new Intent[1];
        await("intent for " + cls.getSimpleName(), () -> {
            Intent i;
            while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static class Events {
        final List<Object> seen = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void on(SaveServiceEvent event) {
            seen.add(event.getStatus());
        }
    }

    /** The first start shows the privacy policy; agreeing stores its version. */
    @Test
    public void agreeingToPrivacyStoresVersion() {
        MainActivity main = main();
        View policy = dialog(main, "Privacy");
        assertEquals(app().getString(R.string.edu_user_privacy), text(policy, R.id.dialog_title));
        policy.findViewById(R.id.dialog_right).performClick();
        assertEquals(2, ConfigUtil.getInt(app(), "privacy_version1"));
    }

    /** Refusing the policy, then refusing again at the reminder, closes the app. */
    @Test
    public void refusingPrivacyTwiceExits() {
        MainActivity main = main();
        dialog(main, "Privacy").findViewById(R.id.dialog_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View prompt = dialog(main, "Privacy");
        assertEquals(app().getString(R.string.edu_user_privacy_prompt), text(prompt, R.id.dialog_title));
        SecurityManager before = System.getSecurityManager();
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            prompt.findViewById(R.id.dialog_left).performClick();
        } catch (SecurityException expected) {
            // System.exit, caught so the test run goes on
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(0, status[0]);
        assertTrue(main.isFinishing());
        assertEquals(0, ConfigUtil.getInt(app(), "privacy_version1"));
    }

    /** A forced update asks to upgrade; declining it closes the main screen. */
    @Test
    public void forcedUpdateDeclinedQuits() {
        server("/_test/config", "{\"update\":{\"versionCode\":99,\"updateType\":1}}");
        MainActivity main = main();
        View tip = dialog(main, "tip");
        assertEquals(app().getString(R.string.edu_important_upgrade), text(tip, R.id.dialog_title));
        assertTrue(text(tip, R.id.dialog_text).contains("修复已知问题"));
        tip.findViewById(R.id.dialog_left).performClick();
        assertTrue(main.isFinishing());
    }

    /** The current version is offered nothing; a newer optional update is offered at the next start; upgrading
     * downloads the package, in the background once the dialog is closed, asks for the unknown-sources permission (2000)
     * and, once granted, hands the package to the installer. */
    @Test
    public void optionalUpdateDownloadsAndInstalls() throws Exception {
        main();
        launch();
        MainActivity current = follow(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(current.getSupportFragmentManager().findFragmentByTag("tip"));
        server("/_test/config", "{\"update\":{\"versionCode\":99,\"updateType\":2}}");
        launch();  // the next start: the splash finds the update and hands it to the main screen
        MainActivity main = follow(MainActivity.class);
        View tip = dialog(main, "tip");
        assertEquals(app().getString(R.string.edu_new_version), text(tip, R.id.dialog_title));
        tip.findViewById(R.id.dialog_right).performClick();
        View downloading = dialog(main, "downloading");
        long id = ReflectionHelpers.getField(main.getSupportFragmentManager().findFragmentByTag("downloading"), "downloadId");
        downloading.findViewById(R.id.dialog_right).performClick();
        DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        ShadowDownloadManager.ShadowRequest shadow = org.robolectric.shadow.api.Shadow.extract(request);
        File target = new File(shadow.getDestination().getPath());
        try (InputStream in = new URL(shadow.getUri().toString()).openStream()) {  // the system's download service
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadow.setTotalSize(target.length());
        shadow.setBytesSoFar(target.length());
        shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        ImRun.advance(600);
        ShadowActivity.IntentForResult[] ask = new ShadowActivity.IntentForResult[1];
        await("unknown-sources request", () -> (ask[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask[0].intent.getAction());
        assertEquals(2000, ask[0].requestCode);
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(main).receiveResult(ask[0].intent, Activity.RESULT_OK, null);
        Intent install = startedAction(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.edu.eduapp.fileProvider", install.getData().getAuthority());
    }

    static Intent startedAction(String action) {
        Intent[] found = new Intent[1];
        await("intent " + action, () -> {
            Intent i;
            while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
                if (action.equals(i.getAction())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The network comes back and the access configuration has changed: the app says so and restarts. */
    @Test
    public void environmentChangeRestarts() {
        main();
        network(false);
        server("/_test/config", "{\"cas\":{\"authCode\":\"EDU-CAS-NEW\"}}");
        network(true);
        awaitToast("程序接入环境变更，请重新启动App！");
        follow(SplashActivity.class);
    }

    /** A signed-in start refreshes the stored user data from the platform (the name changed there). */
    @Test
    public void startRefreshesUserData() {
        main();
        server("/_test/user", "{\"userId\":\"2020001\",\"name\":\"张三丰\"}");
        launch();
        follow(MainActivity.class);
        await("user data", () -> "张三丰".equals(UserSPUtil.getString(app(), "userName")));
    }

    /** The network comes back with the same configuration: user data, services and the message list are refreshed. */
    @Test
    public void networkReturnRefreshes() {
        main();
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            network(false);
            server("/_test/user", "{\"userId\":\"2020001\",\"name\":\"张三丰\"}");
            network(true);
            await("user data", () -> "张三丰".equals(UserSPUtil.getString(app(), "userName")));
            await("services refreshed", () -> events.seen.contains(1));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    /** Messages from a friend raise the tab badge and the launcher badge; past 99 the tab shows "99+". */
    @Test
    public void unreadCountsShowOnBadges() {
        MainActivity main = main();
        awaitState(STATE_AUTHENTICATED);
        XMPPTCPConnection teacher = ImRun.device("1001001", "phone");
        ImRun.send(teacher, ME, 1, "一");
        ImRun.send(teacher, ME, 1, "二");
        TextView badge = main.findViewById(R.id.main_tab_one_tv);
        await("tab badge 2", () -> "2".equals(badge.getText().toString()));
        await("launcher badge 2", () -> shadowOf(app()).getBroadcastIntents().stream().anyMatch(i ->
                "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction()) && i.getIntExtra("badge_count", 0) == 2));
        for (int i = 0; i < 98; i++) ImRun.send(teacher, ME, 1, "消息" + i);
        await("tab badge 99+", () -> "99+".equals(badge.getText().toString()));
    }

    /** The push SDK hands back its token; the app registers it with the push server and keeps the device id. */
    @Test
    public void pushRegistrationReachesServer() throws Exception {
        main();
        ImRun.advance(2000);
        await("push id", () -> !PushInterface.getInstance().getRegisterId().isEmpty());
        JSONObject device = new JSONObject(server("/_test/push", null)).getJSONObject(PushInterface.getInstance().getRegisterId());
        assertEquals("2020001", device.getString("userId"));
        assertEquals(JPushInterface.getRegistrationID(app()), device.getString("token"));
        assertEquals(99, device.getInt("deviceType"));
    }

    /** Logging out from the My tab unregisters the device from the push server. */
    @Test
    public void logOutStopsPush() {
        MainActivity main = main();
        ImRun.advance(2000);
        await("push id", () -> !PushInterface.getInstance().getRegisterId().isEmpty());
        ImRun.logOut(main);
        await("push id removed", () -> PushInterface.getInstance().getRegisterId().isEmpty());
        assertEquals("{}", server("/_test/push", null));
    }

    /** Tapped notifications open their screens: a chat (JPush) and new friends (vendor channel). */
    @Test
    public void notificationOpensScreen() {
        main();
        awaitState(STATE_AUTHENTICATED);
        ChatMessage hello = ImRun.send(ImRun.device("1001001", "phone"), ME, 1, "你好");
        await("stored", () -> ChatMessageDao.getInstance().findMsgById(ME, "10003", hello.getPacketId()) != null);
        tapNotification("{\"pushType\":\"1031\",\"fromUser\":\"10003\"}", true);
        assertEquals("10003", ((Friend) startedIntent(ChatActivity.class).getSerializableExtra("friend")).getUserId());
        tapNotification("{\"pushType\":\"104\",\"fromUser\":\"10003\"}", false);
        startedIntent(NewFriendActivity.class);
    }

    /** When the app is not running its main screen: the tap starts the app and, once IM is ready, opens the chat. */
    @Test
    public void notificationStartsAppThenChat() {
        MainActivity main = main();
        awaitState(STATE_AUTHENTICATED);
        ChatMessage hello = ImRun.send(ImRun.device("1001001", "phone"), ME, 1, "你好");
        await("stored", () -> ChatMessageDao.getInstance().findMsgById(ME, "10003", hello.getPacketId()) != null);
        ImRun.stop(main);
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performDestroy");
        tapNotification("{\"pushType\":\"1031\",\"fromUser\":\"10003\"}", false);
        follow(SplashActivity.class);
        follow(MainActivity.class);
        assertEquals("10003", ((Friend) startedIntent(ChatActivity.class).getSerializableExtra("friend")).getUserId());
    }

    static String notice(String title, long time) {
        return "{\"pushType\":\"1062\",\"mpNme\":\"校园新闻\",\"title\":\"" + title + "\",\"msg\":\"摘要\",\"timeSend\":\"" + time + "\"}";
    }

    /** Public-account notices come to the front on the notice screen, after the important notices the
     * service tab put there; the arrows page through them. Taps are apart, as the screens drop a repeated
     * launch within 500 ms. */
    @Test
    public void pushedNoticesPage() throws Exception {
        main();
        PushActivity push = follow(PushActivity.class);
        for (String notice : new String[]{"运动会通知", "停水通知"}) {
            Thread.sleep(600);
            tapNotification(notice(notice, System.currentTimeMillis()), true);
            Intent next = startedIntent(PushActivity.class);
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(push, next);  // singleTask
        }
        List<String> titles = new ArrayList<>(Collections.singletonList(title(push)));
        while (push.findViewById(R.id.right).isEnabled()) {
            click(push, R.id.right);
            titles.add(title(push));
        }
        assertEquals("【校园新闻】停水通知", titles.get(titles.size() - 1));
        assertEquals("【校园新闻】运动会通知", titles.get(titles.size() - 2));
        click(push, R.id.left);
        assertEquals("【校园新闻】运动会通知", title(push));
    }

    static String title(Activity push) {
        return ((TextView) push.findViewById(R.id.title)).getText().toString();
    }

    /** Leaving for another app shows the warning; a deliberate jump (choosing a picture for the alumni
     * profile, here by a user new to the alumni circle) is not warned about. */
    @Test
    public void backgroundWarning() throws Exception {
        MainActivity main = logIn("2020002", "Edu123456");
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo mine = new ActivityManager.RunningAppProcessInfo(app().getPackageName(),
                1, new String[]{app().getPackageName()});
        mine.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;  // what the system reports once we left
        shadowOf(am).setProcesses(Collections.singletonList(mine));
        click(main, R.id.rb_alumni);
        View[] head = new View[1];
        await("alumni welcome", () -> (head[0] = main.findViewById(R.id.headPortrait)) != null);
        head[0].performClick();
        ShadowToast.reset();
        ImRun.stop(main);
        Thread.sleep(1000);
        await("no warning", () -> ShadowToast.getTextOfLatestToast() == null);
        ImRun.restart(main);
        ImRun.stop(main);
        awaitToast(app().getString(R.string.app_name) + "已切换至后台运行");
    }
}
