/*
 * Test helpers that run the app's IM layer inside a Robolectric run and open extra XMPP clients
 * that act as other users. newProcess clears the static state that a killed process would lose and
 * disconnects every peer stored in PEERS, so the test classes call it before and after each test.
 * device logs a campus user into the test server's IM API and then opens a Smack TCP session with
 * the user id that comes back. send and sendText both build ChatMessage objects the way the app
 * does: send puts one on a peer's socket, while sendText goes through the app's own DAO and
 * CoreManager. The activity helpers call the framework's internal perform methods by reflection,
 * so screens can be left, resumed and ended without an ActivityController.
 */
package com.edu.eduapp;

import static com.edu.eduapp.AppRun.await;
import static com.edu.eduapp.AppRun.click;
import static com.edu.eduapp.AppRun.follow;
import static com.edu.eduapp.AppRun.server;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.edu.eduapp.common.CommonPersist;
import com.edu.eduapp.function.homepage.MainActivity;
import com.edu.eduapp.function.login.LoginActivity;
import com.edu.eduapp.xmpp.base.CoreManager;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.db.SQLiteHelper;
import com.edu.eduapp.xmpp.db.dao.ChatMessageDao;
import com.edu.eduapp.xmpp.util.Md5Util;
import com.edu.eduapp.xmpp.util.TimeUtils;
import com.edu.eduapp.xmpp.xmpp.CoreService;
import com.edu.eduapp.xmpp.xmpp.ListenerManager;
import com.edu.eduapp.xmpp.xmpp.XmppConnectionManager;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StanzaFactory;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.json.JSONObject;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The IM side of a run: a fresh process for the IM layer, and other users' devices on the same prosody. */
public final class ImRun {
    /**
     * Holds every peer session that device opened, so newProcess can disconnect them. The list is
     * static, so it survives from one test to the next until newProcess empties it.
     */
    private static final List<XMPPTCPConnection> PEERS = new ArrayList<>();

    private ImRun() {
    }

    /** What a new process would not have: the IM service with its XMPP connection, the IM caches, the peers' sessions. */
    public static void newProcess() {
        // A service left over from an earlier test is destroyed first, and the method waits until
        // its session is no longer authenticated. Otherwise the old connection would still be live
        // while the next login starts. A null service means there is nothing to tear down.
        CoreService service = CoreService.getService();
        if (service != null) {
            service.onDestroy();
            await("old IM connection closed", () -> !service.isAuthenticated());
        }
        // With these statics set to null, CoreManager has to load config, self user and self
        // status again on next use, instead of handing back the previous test's account.
        for (String field : new String[]{"staticConfig", "staticSelf", "staticSelfStatus"}) {
            ReflectionHelpers.setStaticField(CoreManager.class, field, null);
        }
        // Drops the cached database helper singleton, so the next use builds a new one.
        ReflectionHelpers.setStaticField(SQLiteHelper.class, "sInstance", null);
        // Resetting to offline makes awaitState wait for a real new login, instead of passing
        // straight away on an AUTHENTICATED value left from before.
        XmppConnectionManager.mXMPPCurrentState = XmppConnectionManager.STATE_OFFLINE;
        CommonPersist.emojis = null;
        Constants.IS_CLOSED_ON_ERROR_END_DOCUMENT = false;
        // Listeners registered by earlier activities would otherwise stay in the shared manager
        // and keep getting callbacks.
        ListenerManager.getInstance().reset();
        // Disconnect comes before clear because this list is the only handle the tests keep on
        // these sessions.
        for (XMPPTCPConnection peer : PEERS) peer.disconnect();
        PEERS.clear();
    }

    public static void awaitState(int state) {
        // Polls through AppRun.await until the shared state field equals the given constant, for
        // example STATE_AUTHENTICATED once the IM login chain has finished.
        await("XMPP state " + state, () -> XmppConnectionManager.mXMPPCurrentState == state);
    }

    /** Lets the main looper's clock run on, as it does on a device (delayed posts such as the push SDK's). */
    public static void advance(long millis) {
        // idleFor moves the main looper's clock forward by this amount and runs every task that
        // falls due in that time. For example, advance(600) runs a post delayed by 500 ms but
        // leaves one delayed by 1000 ms queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Pauses and stops activities the way the system does when the user leaves them (the calls ActivityController makes). */
    public static void stop(Activity... activities) {
        // Each activity is paused before it is stopped, which is the order the framework keeps.
        // Reflection needs the exact parameter types, so every argument is passed together with
        // its class.
        for (Activity a : activities) {
            ReflectionHelpers.callInstanceMethod(Activity.class, a, "performPause");
            ReflectionHelpers.callInstanceMethod(Activity.class, a, "performStop",
                    ClassParameter.from(boolean.class, true), ClassParameter.from(String.class, "stop()"));
        }
    }

    /** Brings a stopped activity back to the front. */
    public static void restart(Activity a) {
        // Restart runs first and resume second. Calling only performRestart would leave the
        // activity short of the resumed state the tests expect before they stop it again.
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "performRestart", ClassParameter.from(boolean.class, true));
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "performResume",
                ClassParameter.from(boolean.class, true), ClassParameter.from(String.class, "resume()"));
    }

    /** Logs out from the My tab and its confirmation, as the user does; the system then ends the old task. */
    public static void logOut(MainActivity main) {
        // Switching to the My tab first makes sure its fragment exists. The fragment is then
        // looked up by the tag the main screen gives it, which is the tab button's id as a string.
        click(main, R.id.rb_my);
        main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_my)).requireView()
                .findViewById(R.id.logout).performClick();
        // The confirmation dialog is found by its message text, and its right button confirms.
        dialogWithText(main, main.getString(R.string.edu_is_logout)).findViewById(R.id.dialog_right).performClick();
        // follow waits until LoginActivity has been started. Only then is the old main screen
        // stopped and destroyed by hand, which plays the part of the system ending the old task.
        follow(LoginActivity.class);
        stop(main);
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performDestroy");
    }

    /** The view of the shown dialog fragment (at any depth) whose text is this. */
    public static View dialogWithText(FragmentActivity activity, String text) {
        // A one-slot array lets the lambda pass its result out, because a lambda can only capture
        // locals that are effectively final.
        View[] found = new View[1];
        await("dialog " + text, () -> {
            // The list is a copy and it grows while it is walked: each fragment's children are
            // appended to it, so the index loop also reaches dialogs nested at any depth, in
            // breadth-first order. A for-each loop would throw ConcurrentModificationException
            // here.
            List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
            for (int i = 0; i < all.size(); i++) {
                Fragment f = all.get(i);
                all.addAll(f.getChildFragmentManager().getFragments());
                TextView view = f.getView() == null ? null : f.getView().findViewById(R.id.dialog_text);
                // A later match overwrites an earlier one, so when several dialogs carry the text,
                // the last one visited is returned. A hit also stays set between polls.
                if (view != null && text.equals(view.getText().toString())) found[0] = f.getView();
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** What the chat screen does with a text: stores it, then hands it to the IM core to send. */
    public static ChatMessage sendText(MainActivity main, String toImId, String text) {
        ChatMessage message = new ChatMessage();
        message.setType(1);
        message.setContent(text);
        message.setFromUserId(CoreManager.getSelf(main).getUserId());
        message.setToUserId(toImId);
        // A random UUID with its hyphens removed, which leaves 32 hex characters. The same value
        // ties the stored row to the sent stanza.
        message.setPacketId(UUID.randomUUID().toString().replace("-", ""));
        // Uses the app's own time helper, so the timestamp has the same form as the ones the app
        // stores itself.
        message.setDoubleTimeSend(TimeUtils.sk_time_current_time_double());
        message.setMySend(true);
        // The message is stored first and sent afterwards, and both steps use the same sender,
        // receiver and packet id.
        ChatMessageDao.getInstance().saveNewSingleChatMessage(message.getFromUserId(), toImId, message);
        main.getCoreManager().sendChatMessage(toImId, message);
        return message;
    }

    /** Another device of a campus user: its IM log-in (which makes the XMPP account) and an XMPP session as resource. */
    public static XMPPTCPConnection device(String campusUserId, String resource) {
        try {
            // The same MD5 hash is sent as both telephone and password. The data.userId in the
            // reply becomes the local part of the XMPP login.
            String md5 = Md5Util.toMD5(campusUserId);
            JSONObject login = new JSONObject(server("/imApi/user/login?telephone=" + md5 + "&password=" + md5, null));
            // The test server's /_test/xmpp reports the XMPP domain and port. The host is always
            // loopback and security mode is disabled, so the session runs without TLS.
            JSONObject xmpp = new JSONObject(server("/_test/xmpp", null));
            XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(xmpp.getString("domain"))
                    .setHostAddress(InetAddress.getByName("127.0.0.1"))
                    .setPort(xmpp.getInt("port"))
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                    .setUsernameAndPassword(login.getJSONObject("data").getString("userId"), md5)
                    .setResource(resource)
                    .build());
            // Set before connecting, so every incoming message that asks for a receipt is answered
            // from the very first stanza on.
            DeliveryReceiptManager.getInstanceFor(c).setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);
            // Connects and then logs in. Any failure along the way, here or in the HTTP calls,
            // turns into an AssertionError that carries the cause.
            c.connect().login();
            // A connection is recorded only after a successful login, so one that threw never ends
            // up in PEERS.
            PEERS.add(c);
            return c;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Sends a chat message the way the app does: a chat stanza whose body is ChatMessage's JSON. */
    public static ChatMessage send(XMPPTCPConnection from, String toImId, int type, String content) {
        ChatMessage message = new ChatMessage();
        message.setType(type);
        message.setContent(content);
        // The local part of the connection's own JID is the IM user id, the same value device got
        // from the login reply.
        message.setFromUserId(from.getUser().getLocalpart().toString());
        message.setToUserId(toImId);
        message.setPacketId(UUID.randomUUID().toString().replace("-", ""));
        // Seconds as a double. For example, 12345 ms becomes 12.345.
        message.setDoubleTimeSend(System.currentTimeMillis() / 1000.0);
        try {
            // The StanzaFactory's id source returns this message's packet id, so the stanza id
            // matches the one inside the JSON body. The recipient is a bare JID made of the IM id
            // at the sender's own service domain.
            from.sendStanza(new StanzaFactory(message::getPacketId).buildMessageStanza()
                    .to(JidCreate.entityBareFrom(toImId + "@" + from.getXMPPServiceDomain()))
                    .ofType(Message.Type.chat).setBody(message.toJsonString()).build());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return message;
    }
}
