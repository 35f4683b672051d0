/*
 * Test helpers that drive Robolectric screens by their visible text and run a second IM user over
 * its own XMPP connection. Waiting goes through await, which moves the main looper's virtual
 * clock, runs started services and polls a condition for up to 20 seconds; awaitText, awaitToast
 * and started all build on it. Text look-ups walk the visible view tree depth-first through
 * collect, so texts and find see only what a user could see, in layout order. Peer logs in over
 * the test server's HTTP API with md5(userId) as both phone and password, then opens XMPP with the
 * returned IM id, and must be closed after use.
 */
package com.edu.eduapp;

import static com.edu.eduapp.AppRun.server;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StanzaFactory;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONObject;
import org.jxmpp.jid.impl.JidCreate;

import java.math.BigInteger;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** Screen look-ups by visible text, and a second IM user (another seeded account on its own XMPP client). */
final class HomeUi {
    private HomeUi() {
    }

    /** Robolectric keeps statics between tests where a device would start a new process: the previous test's IM
     * connection is closed and the process-wide IM state starts as a new process has it. */
    static void newProcess() {
        ImRun.newProcess();
        com.edu.eduapp.base.MyApplication.IsRingId = "Empty";
    }

    /** Like AppRun.await, but lets the main looper's clock move on as a device's would (delayed posts run). */
    static void await(String what, java.util.function.BooleanSupplier condition) {
        // The deadline is wall-clock time, while each round moves the looper's virtual clock 50
        // ms, so virtual time can run ahead of real time during a wait.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            // AppRun.runStartedServices is called each round before the check, so the condition
            // sees its effects.
            AppRun.runStartedServices();
            if (condition.getAsBoolean()) return;
            try {
                // The short real sleep gives background threads, such as Smack's reader, time to
                // make progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Reached only when the condition never held before the deadline; the message names what
        // was awaited.
        org.junit.Assert.fail("timed out waiting for " + what);
    }

    static void awaitToast(String text) {
        await("toast " + text, () -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** The next activity of this class that a screen starts (its intent; the activity is not created). */
    static android.content.Intent started(Class<?> cls) {
        // A one-slot array carries the match out of the lambda, which can only capture effectively
        // final locals.
        android.content.Intent[] found = new android.content.Intent[1];
        await("start of " + cls.getSimpleName(), () -> {
            android.content.Intent i;
            // Drains the queue of started activities: intents for other classes are consumed and
            // dropped, and anything queued after the match stays for a later call.
            while ((i = org.robolectric.Shadows.shadowOf(AppRun.app()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The list row (child of a RecyclerView) holding this view. */
    static View row(View v) {
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        // Precondition: v must sit under a RecyclerView, since the climb stops only at a parent of
        // that type.
        return v;
    }

    static void collect(View v, List<TextView> out) {
        // INVISIBLE and GONE views are dropped along with their whole subtree, even if their
        // children are marked visible.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Depth-first with children in index order, so results follow layout order.
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    static List<String> texts(View root) {
        List<TextView> views = new ArrayList<>();
        collect(root, views);
        List<String> out = new ArrayList<>();
        // TextViews with empty text are left out, so an empty label adds no blank entry.
        for (TextView t : views) if (t.getText().length() > 0) out.add(t.getText().toString());
        return out;
    }

    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static TextView find(View root, String text) {
        List<TextView> views = new ArrayList<>();
        collect(root, views);
        // EditText is skipped so that typed input equal to the label is never returned; the match
        // is exact, the first one in depth-first order wins, and null means none.
        for (TextView t : views) if (!(t instanceof android.widget.EditText) && t.getText().toString().equals(text)) return t;
        return null;
    }

    static TextView awaitText(View root, String text) {
        await("text " + text, () -> find(root, text) != null);
        // Looked up again after the wait because the awaited lambda only yields a boolean.
        return find(root, text);
    }

    static TextView awaitText(Activity a, String text) {
        return awaitText(a.getWindow().getDecorView(), text);
    }

    /** Taps the row or button that shows this text: the nearest clickable view holding it. */
    static void tapText(Activity a, String text) {
        View v = awaitText(a, text);
        while (v != null && !v.isClickable()) v = (View) v.getParent();
        // The climb stops at the first clickable ancestor, such as a row whose label TextView is
        // not clickable itself; the text must have one.
        v.performClick();
        // Idling after the click runs whatever the click handler posted to the main thread before
        // the caller checks the result.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String md5(String s) {
        try {
            // Signum 1 makes the digest non-negative and %032x pads leading zeros, so a digest
            // whose first hex digit is 0 still gives 32 hex digits.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Another seeded user, logged in to the IM server the way the app does it (HTTP log-in, then XMPP). */
    static final class Peer implements AutoCloseable {
        /**
         * The IM user id from the HTTP log-in, used as the XMPP user name and as fromUserId.
         */
        final String imId;
        final String token;
        /**
         * Filled from Smack's listener thread while tests read it, hence a copy-on-write list.
         */
        final List<JSONObject> received = new CopyOnWriteArrayList<>();
        private final XMPPTCPConnection conn;
        private final String domain;

        Peer(String userId) throws Exception {
            // The same hash serves as phone number, HTTP password and XMPP password.
            String pwd = md5(userId);
            JSONObject login = new JSONObject(server("/imApi/user/login?telephone=" + pwd + "&password=" + pwd, null)).getJSONObject("data");
            imId = login.getString("userId");
            token = login.getString("accessToken");
            JSONObject xmpp = new JSONObject(server("/_test/xmpp", null));
            domain = xmpp.getString("domain");
            conn = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain(domain)
                    .setHostAddress(InetAddress.getByName("127.0.0.1")).setPort(xmpp.getInt("port"))
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                    .setUsernameAndPassword(imId, pwd).setResource("peer").build());
            // Registered before connect and login so messages delivered right after log-in are
            // caught; bodies that are not JSON are dropped silently.
            conn.addAsyncStanzaListener(s -> {
                try {
                    received.add(new JSONObject(((Message) s).getBody()));
                } catch (Exception ignored) {
                }
            }, s -> s instanceof Message && ((Message) s).getBody() != null);
            conn.connect().login();
        }

        /** Sends a message body as the app's IM layer does (ChatMessage / NewFriendMessage JSON). */
        void send(String toImId, int type, String content) throws Exception {
            // 32 hex characters; the same value is used as the stanza id and as the body's
            // messageId.
            String id = UUID.randomUUID().toString().replace("-", "");
            // timeSend is seconds with a fraction (12345 ms gives 12.345), and name() costs one
            // HTTP request per send.
            JSONObject body = new JSONObject().put("type", type).put("content", content).put("fromUserId", imId)
                    .put("fromUserName", name()).put("toUserId", toImId).put("timeSend", System.currentTimeMillis() / 1000.0)
                    .put("messageId", id);
            conn.sendStanza(new StanzaFactory(() -> id).buildMessageStanza().to(JidCreate.entityBareFrom(toImId + "@" + domain))
                    .ofType(Message.Type.chat).setBody(body.toString()).build());
        }

        String name() throws Exception {
            return new JSONObject(server("/imApi/user/get?access_token=" + token, null)).getJSONObject("data").getString("nickName");
        }

        /** Calls the IM HTTP API as this user. */
        JSONObject im(String path) throws Exception {
            // Example: "friends/list" becomes /imApi/friends/list?access_token=…, while
            // "room/get?id=5" gets &access_token=… appended instead.
            return new JSONObject(server("/imApi/" + path + (path.contains("?") ? "&" : "?") + "access_token=" + token, null));
        }

        @Override
        public void close() {
            // Ends this peer's XMPP session so it does not linger into later tests.
            conn.disconnect();
        }
    }
}
