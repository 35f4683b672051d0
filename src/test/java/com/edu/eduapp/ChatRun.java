/*
 * Provides the shared steps the chat tests use to drive the app under Robolectric through its view
 * tree instead of by view ids alone. Screen helpers search the decor view depth first for shown
 * text, tap the clickable view of a list row, and poll through AppRun.await until lists have
 * settled. Results of finished screens are handed back by hand through Robolectric shadows. A
 * content provider registered under the media store authority serves the photo picker the paths
 * held in a static list, which gallery() must fill first. Peer opens its own Smack connection to
 * the test server's XMPP port and collects the JSON bodies it receives, so a test can play the
 * other side.
 */
package com.edu.eduapp;

import static com.edu.eduapp.AppRun.app;
import static com.edu.eduapp.AppRun.await;
import static com.edu.eduapp.AppRun.click;
import static com.edu.eduapp.AppRun.follow;
import static com.edu.eduapp.AppRun.logIn;
import static com.edu.eduapp.AppRun.server;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.function.chat.ChatActivity;
import com.edu.eduapp.function.chat.access.BasicInfoActivity;
import com.edu.eduapp.function.homepage.MainActivity;
import com.edu.eduapp.widget.photopicker.PhotoPickerActivity;
import com.edu.eduapp.xmpp.xmpp.XmppConnectionManager;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StanzaFactory;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.json.JSONObject;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Steps the chat tests share: the start of a new process, log-in until the IM connection is online, opening a chat
 * the way a user does, and the other side of the chat as a plain XMPP client on the same prosody.
 */
final class ChatRun {
    /**
     * Every account logs in to the app with this password; Peer derives its own passwords from the
     * user id instead.
     */
    static final String PASSWORD = "Edu123456";
    /**
     * XMPP domain of the test server; Peer builds addresses as imId@DOMAIN, with /resource when a
     * device is named.
     */
    static final String DOMAIN = "im.campus.example";

    /**
     * Only static helpers, so no instance is ever made.
     */
    private ChatRun() {
    }

    /** What a new process has: no IM connection, no open database, no listeners from screens of an earlier run. */
    static void newProcess() {
        // Resets the IM side first, then clears EventBus's cached default instance, so subscribers
        // registered by screens of an earlier test are gone and the next getDefault() builds a
        // fresh bus.
        ImRun.newProcess();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // Asks the test server to drop state left by an earlier test, so it does not leak into
        // this one.
        server("/_test/reset", "{}");
    }

    /** Logs in from the launcher and waits until the app's IM connection is online. */
    static MainActivity logInOnline(String account) {
        MainActivity main = logIn(account, PASSWORD);
        // Polls the static connection state until it is authenticated; returning earlier would let
        // a test send or expect messages while the app is still logging in.
        await("IM online", () -> XmppConnectionManager.mXMPPCurrentState == XmppConnectionManager.STATE_AUTHENTICATED);
        return main;
    }

    /** Contacts tab, the friend's row, their profile, "send message". */
    static ChatActivity openFromContacts(MainActivity main, String name) {
        // The search below covers whatever the main screen shows, so the contacts tab must be
        // selected first.
        click(main, R.id.rb_mail_list);
        clickRow(main, name);
        BasicInfoActivity info = follow(BasicInfoActivity.class);
        click(info, R.id.tv_send_msg);
        return follow(ChatActivity.class);
    }

    /** Messages tab, the conversation's row. */
    static ChatActivity openFromMessages(MainActivity main, String name) {
        // Taps the messages tab only when another tab is showing, as on a second open after coming
        // back from a chat.
        if (!((android.widget.RadioButton) main.findViewById(R.id.rb_message)).isChecked()) click(main, R.id.rb_message);
        clickRow(main, name);
        return follow(ChatActivity.class);
    }

    /** Waits for a list row showing the text and taps it. */
    static void clickRow(Activity activity, String text) {
        // One-element array, because the lambda can capture only effectively final locals but must
        // hand the found row back out.
        View[] row = new View[1];
        try {
            // Each poll takes the row only once its list has settled. Otherwise the right side
            // runs scroll(), whose true is and-ed with false, so the poll still fails and the wait
            // goes on with every shown list half a screen further down.
            await("row " + text, () -> (row[0] = rowWith(activity.getWindow().getDecorView(), text)) != null && laidOut(row[0])
                    || scroll(activity.getWindow().getDecorView()) && false);
        } catch (AssertionError e) {
            // On timeout, prints the whole view tree before rethrowing, so the failure shows what
            // the screen held instead of the row.
            dump(activity.getWindow().getDecorView(), "");
            throw e;
        }
        row[0].performClick();
        AppRun.await("click", () -> true);
    }

    /** The row's list shows its adapter's current data: no layout or change animation pending (while a changed row
     * animates, its old view is still there, and a tap on it finds no position). */
    private static boolean laidOut(View row) {
        // Climbs from the found view to the RecyclerView's direct child, the item view that
        // getChildAdapterPosition can map. rowWith only returns views under a RecyclerView, so the
        // climb always ends.
        View v = row;
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        RecyclerView list = (RecyclerView) v.getParent();
        // A negative position means the item view maps to no current adapter position, as during a
        // change animation, and a tap on it would be lost.
        return !list.hasPendingAdapterUpdates() && !list.isLayoutRequested() && !list.isAnimating()
                && list.getChildAdapterPosition(v) >= 0;
    }

    /** Scrolls the shown lists down a little, as a user looking for a row does. */
    private static boolean scroll(View view) {
        // Only shown lists move, by half their height per call; lists of hidden tabs keep their
        // place.
        if (view instanceof RecyclerView && view.isShown()) view.scrollBy(0, view.getHeight() / 2);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scroll(((ViewGroup) view).getChildAt(i));
        }
        // Always true, so the call can sit inside the && chain of clickRow's poll.
        return true;
    }

    /**
     * Finds the first shown TextView whose text equals the given text exactly, depth first. It
     * returns null for a match outside any RecyclerView, so titles and headers with the same text
     * are skipped.
     */
    private static View rowWith(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            // the tap lands on the innermost clickable view of the row that holds the text
            View v = view, tapped = null;
            // Walks up to the item view and remembers the first clickable view met; the text view
            // itself counts if it is clickable.
            while (v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView)) {
                if (tapped == null && v.isClickable()) tapped = v;
                v = (View) v.getParent();
            }
            // With no clickable view inside the item, the item view itself is tapped. If the climb
            // left the tree without meeting a RecyclerView, the match is not a row.
            return v.getParent() instanceof RecyclerView ? (tapped != null ? tapped : v) : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View hit = rowWith(group.getChildAt(i), text);
                // The first match in child order wins.
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /**
     * Prints one line per view with its class, shown flag, size and text, two more spaces of
     * indent per level.
     */
    static void dump(View v, String indent) {
        System.out.println(indent + v.getClass().getSimpleName() + " shown=" + v.isShown() + " " + v.getWidth() + "x" + v.getHeight()
                + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    /** The shown text view containing the text, or null. */
    static TextView text(View view, String text) {
        // Unlike rowWith, this matches any shown TextView whose text contains the given text, list
        // row or not; the first depth-first hit is returned.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView hit = text(group.getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    static boolean shows(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text) != null;
    }

    /** Waits for the text on the screen. */
    static TextView awaitText(Activity activity, String text) {
        await("text " + text, () -> shows(activity, text));
        // Searches again after the wait, because shows() only reports that a match exists.
        return text(activity.getWindow().getDecorView(), text);
    }

    /** Long-presses the bubble with the text and picks the item of the menu that opens. */
    static void bubbleMenu(Activity activity, String text, String item) {
        // The long-press opens the menu as an AlertDialog; the latest one Robolectric recorded is
        // taken to be that menu.
        awaitText(activity, text).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        for (int i = 0; i < items.length; i++) {
            // Items are compared by exact text; a missing item fails and lists every item offered.
            if (item.contentEquals(items[i])) {
                shadowOf(dialog).clickOnItem(i);
                AppRun.await("menu", () -> true);
                return;
            }
        }
        throw new AssertionError("no menu item " + item + " in " + java.util.Arrays.toString(items));
    }

    /** The caller gets the result the finished screen set, as the system hands it back. */
    static void returnTo(Activity caller, Activity callee) {
        // Waits until the called screen is finishing, so its result code and data are final before
        // they are read.
        await("result of " + callee.getClass().getSimpleName(), callee::isFinishing);
        // Delivers the callee's request intent, result code and result data to the caller's
        // onActivityResult, as the system would on return.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        AppRun.await("result", () -> true);
    }

    /**
     * Image bytes written as a picture file in tests; their length is the fileSize an upload of
     * them must report.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /** A file on the phone's storage. */
    static File file(String name, byte[] data) throws IOException {
        // Files go into a DCIM folder under the app's external files dir. mkdirs does nothing when
        // the folder exists, and an existing file of the same name is overwritten.
        File dir = new File(app().getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), data);
        return f;
    }

    /** Stands in for the phone's media store (the gallery the photo picker reads): these pictures and videos. */
    static void gallery(File... files) {
        // The list is static and shared by every provider instance, so it is replaced, not
        // appended to.
        Gallery.items.clear();
        for (File f : files) Gallery.items.add(f.getAbsolutePath());
        // Registers Gallery under the media store authority, so the app's queries on media store
        // URIs reach it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    public static class Gallery extends ContentProvider {
        static final List<String> items = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One DATA column holding absolute paths; selection, arguments and order are not
            // looked at.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            for (String p : items) {
                // A URI whose path contains "video" gets only .mp4 paths; any other URI gets all
                // the rest. For example, with photo.png and clip.mp4, an images query returns
                // photo.png and a video query returns clip.mp4.
                if (uri.getPath().contains("video") == p.endsWith(".mp4")) c.addRow(new Object[]{p});
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            // Nothing to set up: the content lives in the static list.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Only reads are served; type, insert, delete and update answer null or zero.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** In the app's photo picker: taps the first n pictures of the grid (after the camera cell), then "done". */
    static void pick(Activity caller, int n, boolean done) {
        // Takes the picker screen the caller started and works on its first RecyclerView, the
        // grid.
        PhotoPickerActivity picker = follow(PhotoPickerActivity.class);
        RecyclerView grid = find(picker.getWindow().getDecorView(), RecyclerView.class);
        // The grid needs more than n children: cell 0 is the camera, cells 1 to n are the pictures
        // to tap. For example, n = 2 waits for at least 3 cells.
        await("gallery", () -> grid.getChildCount() > n);
        for (int i = 1; i <= n; i++) grid.getChildAt(i).performClick();
        // With done, taps the confirm button, found by its text prefix. Without it, the picker
        // must finish by itself after the taps, or returnTo's wait fails.
        if (done) text(picker.getWindow().getDecorView(), "完成(").performClick();
        returnTo(caller, picker);
    }

    static <T extends View> T find(View view, Class<T> cls) {
        // Depth first, the view itself before its children; returns the first view of the class,
        // or null.
        if (cls.isInstance(view)) return cls.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T hit = find(((ViewGroup) view).getChildAt(i), cls);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    static void touch(View v, int action, float x, float y) {
        // Down time 0, event time now, no meta state; the event is recycled after dispatch because
        // MotionEvent objects are pooled.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        // Runs the main looper's queued work, so whatever the touch posted has run before the next
        // event.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger dragging the list downwards from near its top, as when reading back to older messages. */
    static void dragDown(View list) {
        // Drags down the horizontal middle: down at y 10, moves at 30, 50 … 390 in 20-pixel steps,
        // up at 400.
        float x = list.getWidth() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, 10);
        for (int y = 30; y <= 400; y += 20) touch(list, MotionEvent.ACTION_MOVE, x, y);
        touch(list, MotionEvent.ACTION_UP, x, 400);
    }

    /** Both texts are on the screen, the first higher up (the list makes new views on each change: look again). */
    static boolean above(Activity activity, String first, String second) {
        // Both views are looked up now rather than kept from earlier, because the list recreates
        // its views on each change.
        TextView a = text(activity.getWindow().getDecorView(), first), b = text(activity.getWindow().getDecorView(), second);
        int[] at = new int[2], bt = new int[2];
        if (a == null || b == null) return false;
        a.getLocationOnScreen(at);
        b.getLocationOnScreen(bt);
        // Screen y grows downwards, so the smaller top is higher; false when either text is
        // absent.
        return at[1] < bt[1];
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            // Hex MD5 of the UTF-8 bytes, zero-padded to 32 digits, because BigInteger drops
            // leading zero bytes.
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            // Turns the checked exceptions (no MD5 or UTF-8 support) into a test failure.
            throw new AssertionError(e);
        }
    }

    /** The other side: a campus account logged in to the IM API and to prosody with a plain Smack client. */
    static final class Peer implements AutoCloseable {
        /**
         * IM id of this side: the XMPP local part and the fromUserId of every message it builds.
         */
        final String imId;
        final String name;
        final XMPPTCPConnection conn;
        /**
         * Every JSON body received. It is filled on Smack's listener thread and read on the test
         * thread, hence the copy-on-write list.
         */
        final List<JSONObject> received = new CopyOnWriteArrayList<>();
        /**
         * Access token from the IM API log-in, for API calls made as this account.
         */
        final String token;

        Peer(String userId, String imId, String name) throws Exception {
            // Connects with the resource "peer".
            this(userId, imId, name, "peer");
        }

        /** resource: the device's name in its XMPP address (imId@domain/resource) */
        Peer(String userId, String imId, String name, String resource) throws Exception {
            this.imId = imId;
            this.name = name;
            // The log-in name, the password and the XMPP password are all the MD5 of the user id.
            String pwd = md5(userId);
            token = new JSONObject(server("/imApi/user/login?telephone=" + pwd + "&password=" + pwd, null))
                    .getJSONObject("data").getString("access_token");
            // The test server reports its XMPP port at run time.
            int port = new JSONObject(server("/_test/xmpp", null)).getInt("port");
            // Plain TCP to the local host with security disabled, logging in as imId with the
            // given resource.
            conn = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(DOMAIN).setHostAddress(InetAddress.getByName("127.0.0.1")).setPort(port)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                    .setUsernameAndPassword(imId, pwd).setResource(resource).build());
            // Answers every receipt request with a delivery receipt; the tests watch for the app's
            // stored message turning to state 1 after it.
            DeliveryReceiptManager.getInstanceFor(conn).setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);
            // Only messages with a body reach the listener, and a body that is not JSON is skipped
            // silently, so received holds chat bodies only.
            conn.addAsyncStanzaListener(s -> {
                try {
                    received.add(new JSONObject(((Message) s).getBody()));
                } catch (Exception ignored) {
                }
            }, s -> s instanceof Message && ((Message) s).getBody() != null);
            // Receipt mode and listener are set before connecting, so a message that arrives right
            // after login is not missed.
            conn.connect().login();
        }

        /** A chat message as the app writes it: the ChatMessage JSON. */
        JSONObject msg(String toImId, int type, String content) throws Exception {
            // messageId is a random UUID without dashes; timeSend is seconds with a fraction, e.g.
            // 1700000000123 ms gives 1700000000.123.
            return new JSONObject().put("type", type).put("content", content).put("fromUserId", imId)
                    .put("fromUserName", name).put("toUserId", toImId).put("messageId", UUID.randomUUID().toString().replace("-", ""))
                    .put("timeSend", System.currentTimeMillis() / 1000.0);
        }

        String send(String toImId, int type, String content) throws Exception {
            return send(msg(toImId, type, content));
        }

        /** Sends the body the way the app does: stanza id = messageId, type chat; with toId to that device of the user. */
        String send(JSONObject body) throws Exception {
            // The stanza id equals messageId, so receipts and the app's database refer to the same
            // id.
            String id = body.getString("messageId");
            // With toId the message goes to that device only, e.g. toUserId 10002 and toId android
            // give 10002@DOMAIN/android; without it, to the bare address.
            String to = body.getString("toUserId") + "@" + DOMAIN + (body.has("toId") ? "/" + body.getString("toId") : "");
            conn.sendStanza(new StanzaFactory(() -> id).buildMessageStanza()
                    .to(JidCreate.from(to))
                    .ofType(Message.Type.chat).setBody(body.toString()).build());
            return id;
        }

        /** Waits until a message of this type arrived from the app and returns it. */
        JSONObject await(int type) {
            JSONObject[] hit = new JSONObject[1];
            AppRun.await("peer gets type " + type, () -> {
                // Scans every received body on each poll; when several match, the last one
                // received wins.
                for (JSONObject m : received) if (m.optInt("type") == type) hit[0] = m;
                return hit[0] != null;
            });
            return hit[0];
        }

        @Override
        public void close() {
            // Closes this side's session, so try-with-resources leaves no extra device online even
            // when the test fails.
            conn.disconnect();
        }
    }
}
