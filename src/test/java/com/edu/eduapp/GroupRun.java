/*
 * Gives the group-chat tests three kinds of help. The first is extra IM users as Smack
 * connections, which log in through the server's HTTP API and then over XMPP. The second is rooms
 * that are created and read back through server endpoints. The third is waits and taps on
 * Robolectric's views and dialogs. Every screen lookup first lays the window out at 1080×1920 and
 * lets 50 ms pass on the main looper, so a polling await sees the screen change over time. Taps,
 * menu picks and dialog clicks idle the main looper afterwards, so the work they post runs before
 * the next step.
 */
package com.edu.eduapp;

import static com.edu.eduapp.AppRun.await;
import static com.edu.eduapp.AppRun.server;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.util.Md5Util;

import com.edu.eduapp.function.chat.call.BaseCallActivity;
import com.edu.eduapp.xmpp.call.JitsistateMachine;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.widget.ListAdapter;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/** Group-chat and chat-tool test helpers: other members as plain Smack connections, rooms made on the server, and screen lookups. */
final class GroupRun {
    private GroupRun() {
    }

    /** What a new process starts with (Robolectric keeps statics between tests): no IM connection, no database
     * opened on an earlier test's files, no listeners or subscribers of earlier screens; the server reset. */
    static void newProcess() {
        // A call flag left set by an earlier test would otherwise carry over, since statics
        // survive between tests.
        JitsistateMachine.isInCalling = false;
        ReflectionHelpers.setStaticField(BaseCallActivity.class, "sCurrent", null);
        ChatRun.newProcess();
    }

    /** Another member of the group: logged in to the IM server and to prosody with a Smack connection. */
    static final class Member implements AutoCloseable {
        final String imId;
        final String name;
        final XMPPTCPConnection conn;
        final String domain;
        final String token;
        /** Bodies (ChatMessage JSON) of every message this member received, 1:1 and group. */
        final List<JSONObject> got = new CopyOnWriteArrayList<>();

        /**
         * The MD5 of the user id serves as both telephone and password for the HTTP login and as
         * the XMPP password. The domain and port come from the server's test endpoint.
         */
        Member(String userId) throws Exception {
            String md5 = Md5Util.toMD5(userId);
            JSONObject login = JSON.parseObject(server("/imApi/user/login?telephone=" + md5 + "&password=" + md5, null)).getJSONObject("data");
            JSONObject xmpp = JSON.parseObject(server("/_test/xmpp", null));
            imId = login.getString("userId");
            name = login.getString("nickName");
            token = login.getString("access_token");
            domain = xmpp.getString("domain");
            // Connects in plain text to the local XMPP port as resource "test", logging in under
            // the IM id the server returned.
            conn = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain(domain)
                    .setHostAddress(InetAddress.getByName("127.0.0.1")).setPort(xmpp.getIntValue("port"))
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                    .setUsernameAndPassword(imId, md5).setResource("test").build());
            // The listener is added before connect and login, so no message sent after login is
            // missed; each body is parsed as ChatMessage JSON.
            conn.addAsyncStanzaListener(s -> got.add(JSON.parseObject(((Message) s).getBody())), MessageWithBodiesFilter.INSTANCE);
            conn.connect().login();
        }

        MultiUserChat room(String jid) throws Exception {
            // The room's full address is the short jid at the conference subdomain of the member's
            // domain.
            return MultiUserChatManager.getInstanceFor(conn).getMultiUserChat(JidCreate.entityBareFrom(jid + "@conference." + domain));
        }

        void join(String jid) throws Exception {
            MultiUserChat muc = room(jid);
            // Loops until joined. After the 21st failed attempt (tries reaches 21) the error is
            // rethrown, so the room gets 22 attempts with 200 ms pauses, about 4.2 s in all.
            for (int tries = 0; !muc.isJoined(); tries++) {
                try {
                    MultiUserChat.MucCreateConfigFormHandle created = muc.createOrJoin(Resourcepart.from(imId));
                    // A room this member has just created stays locked until configured;
                    // makeInstant accepts the default configuration.
                    if (created != null) created.makeInstant();
                } catch (XMPPException.XMPPErrorException e) {
                    // the app is creating the room at this moment: it stays locked until configured
                    if (tries > 20) throw e;
                    Thread.sleep(200);
                }
            }
        }

        ChatMessage message(String to, int type, String content) {
            ChatMessage m = new ChatMessage();
            m.setType(type);
            m.setFromUserId(imId);
            m.setFromUserName(name);
            m.setToUserId(to);
            m.setContent(content);
            // The packet id is a random UUID with its dashes removed, so each call yields a
            // distinct message id.
            m.setPacketId(UUID.randomUUID().toString().replace("-", ""));
            // The send time is in seconds with a fractional millisecond part.
            m.setDoubleTimeSend(System.currentTimeMillis() / 1000.0);
            return m;
        }

        void sayInRoom(String jid, ChatMessage m) throws Exception {
            // Joins first; join does nothing when the member is already in the room.
            join(jid);
            room(jid).sendMessage(room(jid).buildMessage().setBody(m.toJsonString()));
        }

        void sayTo(String imIdTo, ChatMessage m) throws Exception {
            // A 1:1 chat stanza goes to the bare address imId@domain, so the server chooses which
            // of the recipient's resources gets it.
            conn.sendStanza(conn.getStanzaFactory().buildMessageStanza().to(JidCreate.entityBareFrom(imIdTo + "@" + domain))
                    .ofType(Message.Type.chat).setBody(m.toJsonString()).build());
        }

        /** Waits until this member received a message of this type whose content or objectId contains the text. */
        JSONObject awaitGot(int type, String text) {
            JSONObject[] found = new JSONObject[1];
            await("member " + imId + " gets type " + type + " " + text, () -> {
                for (JSONObject o : got) {
                    // Searches content and objectId joined together. A 916 invite request, for
                    // example, is found by the reason text inside its objectId.
                    if (o.getIntValue("type") == type && (String.valueOf(o.getString("content")) + o.getString("objectId")).contains(text)) {
                        found[0] = o;
                        return true;
                    }
                }
                return false;
            });
            return found[0];
        }

        @Override
        public void close() {
            conn.disconnect();
        }
    }

    /** A room made on the campus server by its owner, with these members: {id, jid, name, userSize}. */
    static JSONObject room(String ownerImId, String... members) {
        // Members are sent as one comma-separated string, and the empty dept and roomId fields are
        // part of the request body.
        JSONObject body = new JSONObject();
        body.put("imId", ownerImId);
        body.put("userImId", String.join(",", members));
        body.put("dept", "");
        body.put("roomId", "");
        return JSON.parseObject(server("/app/msg/addRoomUser/0", body.toJSONString())).getJSONObject("result");
    }

    /** The room as the IM server holds it (members imId -> role, talk imId -> [end, length], notices ...). */
    static JSONObject roomState(String roomId) {
        // Returns null when the server holds no room with this id.
        return JSON.parseObject(server("/_test/state?name=rooms", null)).getJSONObject(roomId);
    }

    /** Lays out the activity's window (and any dialog's) the way a frame would. */
    static View layout(View root) {
        // The size is fixed at 1080×1920 so that lists lay out their rows and find can reach them.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // time goes on while the user waits: animations and delayed posts run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return root;
    }

    /**
     * Lays the window out again on every call, so each lookup sees the current screen.
     */
    static View root(Activity a) {
        return layout(a.getWindow().getDecorView());
    }

    /**
     * Depth-first search that returns the first match in view order. A view that is not VISIBLE is
     * skipped together with its whole subtree.
     */
    static View find(View v, Predicate<View> p) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), p);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Matches by substring, so "人)" finds "(2人)".
     */
    static View text(View root, String text) {
        return find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
    }

    /** Waits until the screen shows this text. */
    static View awaitText(Activity a, String text) {
        View[] found = new View[1];
        try {
            // Each poll lays the screen out again and searches it, keeping the last view found.
            await("text " + text + " on " + a.getClass().getSimpleName(), () -> (found[0] = text(root(a), text)) != null);
        } catch (AssertionError e) {
            List<String> shown = new ArrayList<>();
            // The predicate records each text and then answers false, so the whole visible tree is
            // walked; the texts gathered make the failure message say what was on screen.
            find(a.getWindow().getDecorView(), v -> v instanceof TextView && shown.add(((TextView) v).getText().toString()) && false);
            throw new AssertionError(e.getMessage() + "; it shows " + shown + ", toast " + AppRun.toast());
        }
        return found[0];
    }

    /**
     * Matches by view id and waits the same way awaitText does.
     */
    static View awaitView(Activity a, int id) {
        View[] found = new View[1];
        await("view " + id, () -> (found[0] = find(root(a), v -> v.getId() == id)) != null);
        return found[0];
    }

    /**
     * Sets the text at once without waiting; the dialog must already hold a TextView with this id.
     */
    static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    /** Taps the row (or button) that shows this text. */
    static void clickText(Activity a, String text) {
        tap(awaitText(a, text));
    }

    static void tap(View v) {
        View c = v;
        while (c != null && !c.hasOnClickListeners()) c = c.getParent() instanceof View ? (View) c.getParent() : null;
        (c == null ? v : c).performClick();
        // Runs whatever the click posted before the caller's next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like AppRun.follow, while time goes on (for screens started after a delay). */
    static <T extends Activity> T followLater(Class<T> cls) {
        Intent[] next = new Intent[1];
        await("later start of " + cls.getSimpleName(), () -> {
            // Each poll advances time by 50 ms. Starts aimed at other screens are drained and
            // dropped while searching.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Intent i; (i = shadowOf(AppRun.app()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) return (next[0] = i) != null;
            }
            return false;
        });
        return cls.cast(AppRun.start(next[0]));
    }

    /** Picks an entry of the shown list dialog (AlertDialog.setItems) by its text. */
    static void menu(String item) {
        // The entry must match its text exactly; a missing entry fails with the list of entries
        // that were shown.
        int i = menuItems().indexOf(item);
        if (i < 0) throw new AssertionError("no menu entry " + item + " in " + menuItems());
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The entries of the shown list dialog. */
    static List<String> menuItems() {
        // Only the latest dialog counts, and it must be an AlertDialog that is showing.
        await("menu", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        List<String> out = new ArrayList<>();
        // Each adapter item is turned into text with String.valueOf, which is what menu compares
        // against.
        for (int i = 0; i < items.getCount(); i++) out.add(String.valueOf(items.getItem(i)));
        return out;
    }

    /** Long-presses the view (a chat bubble) that shows this text. */
    static void longPress(Activity a, String text) {
        // Waits for the text first, then long-clicks that view itself rather than an ancestor.
        awaitText(a, text).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a shown dialog holding this view id and taps it. */
    static Dialog dialogClick(int id) {
        Dialog[] d = new Dialog[1];
        // Waits until the latest dialog is showing and holds this id; a button in an older dialog
        // is never clicked.
        await("dialog with " + id, () -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing() && d[0].findViewById(id) != null);
        d[0].findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return d[0];
    }
}
