/*
 * Owns the app's single XMPP connection and all work done on it. Public calls only queue tasks on
 * a single-thread executor, so connecting, logging in, sending and joining rooms happen one at a
 * time, in order. Smack callbacks compare their connection with mConnection and ignore a
 * connection that has been replaced. Failed connects retry with a growing delay, a failed ping
 * rebuilds the connection, and a rejected password, a conflict or a policy violation stops all
 * further attempts. State changes go to ListenerManager and incoming stanzas go to
 * XmppMessageHandler.
 */
package com.edu.eduapp.xmpp.xmpp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.edu.eduapp.event.LockAccountEvent;
import com.edu.eduapp.http.ServerSetting;
import com.edu.eduapp.xmpp.base.CoreManager;
import com.edu.eduapp.xmpp.bean.ConfigBean;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.bean.message.NewFriendMessage;
import com.edu.eduapp.xmpp.db.dao.ChatMessageDao;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.xmpp.helper.LoginHelper;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.MessageBuilder;
import org.jivesoftware.smack.packet.StanzaFactory;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MucEnterConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.xdata.form.FillableForm;
import org.jivesoftware.smackx.xdata.form.Form;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

import java.net.InetAddress;
import java.net.URI;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * XMPP 连接（Smack 4.4，TCP，不加密）：以 userId@XMPPDomain 与密码登录，断线重连、心跳，
 * 收发单聊（type=chat）与群聊（type=groupchat，房间 roomJid@conference.XMPPDomain）消息，
 * 消息体是 ChatMessage 的 JSON，stanza id 即 packetId；单聊带送达回执（XEP-0184）。
 * 所有连接操作在一个后台线程上依次执行。
 */
public class XmppConnectionManager {
    private static final String TAG = "XmppConnectionManager";

    /** 正在连接 */
    public static final int STATE_CONNECTING = 0;
    /** 已连接，正在认证 */
    public static final int STATE_CONNECTED = 1;
    /** 已登录（在线） */
    public static final int STATE_AUTHENTICATED = 2;
    /** 离线 */
    public static final int STATE_OFFLINE = 3;

    /** 当前连接状态：0、1 连接中，2 在线，其他离线 */
    public static volatile int mXMPPCurrentState = STATE_OFFLINE;

    private static final String RESOURCE = "android";
    /**
     * Connect and reply timeouts are in milliseconds (15 s each); the ping interval, the retry cap
     * and the room-creation wait are in seconds.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final long REPLY_TIMEOUT = 15 * 1000;
    private static final int PING_INTERVAL = 60;
    private static final int RETRY_DELAY_MAX = 60;
    private static final long CREATE_ROOM_TIMEOUT = 30;

    private final Context mContext;
    private final XmppMessageHandler mMessageHandler;
    /**
     * One named thread runs every queued task, including scheduled retries, so mPassword,
     * mRetryDelay and mRetryFuture are touched only from this thread.
     */
    private final ScheduledExecutorService mExecutor =
            Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, "xmpp-core"));

    /**
     * Volatile because Smack listener threads and callers of isAuthenticated read it; null means
     * that no connection exists.
     */
    private volatile XMPPTCPConnection mConnection;
    private volatile String mLoginUserId;
    private String mPassword;
    /**
     * True from login until logout, release, a rejected password, a conflict or a policy
     * violation; retries and ping-triggered rebuilds happen only while it is set.
     */
    private volatile boolean mLoginRequested;
    /**
     * Seconds to wait before the next retry; login and a successful connect reset it to 0.
     */
    private int mRetryDelay;
    private ScheduledFuture<?> mRetryFuture;

    public XmppConnectionManager(Context context) {
        mContext = context.getApplicationContext();
        mMessageHandler = new XmppMessageHandler(mContext);
    }

    /*========== 登录与连接 ==========*/

    public void login(final String userId, final String password, String nickName) {
        // Runs on the worker. An authenticated session for the same user is kept; otherwise any
        // old connection is closed and a new one is built with the given credentials.
        execute(() -> {
            XMPPTCPConnection conn = mConnection;
            if (conn != null && conn.isAuthenticated() && userId.equals(mLoginUserId)) {
                Log.d(TAG, "login: 已登录 " + userId);
                return;
            }
            closeConnection();
            mLoginUserId = userId;
            mPassword = password;
            mLoginRequested = true;
            mRetryDelay = 0;
            // The handler gets the user id before the connection is built, so it already holds the
            // id when the first stanzas arrive.
            mMessageHandler.setLoginUserId(userId);
            doConnect();
        });
    }

    /**
     * 退出登录并断开连接
     */
    public void logout() {
        execute(() -> {
            mLoginRequested = false;
            cancelRetry();
            closeConnection();
            setState(STATE_OFFLINE);
        });
    }

    /**
     * 未在线时立即重连
     */
    public void reconnect() {
        execute(() -> {
            // Does nothing after logout or a rejected password, or before any login.
            if (!mLoginRequested || TextUtils.isEmpty(mLoginUserId)) {
                return;
            }
            XMPPTCPConnection conn = mConnection;
            if (conn != null && conn.isAuthenticated()) {
                return;
            }
            cancelRetry();
            // A socket that is still up but not authenticated needs only a login; if that login
            // fails, the whole connection is rebuilt below.
            if (conn != null && conn.isConnected()) {
                try {
                    conn.login();
                    return;
                } catch (Exception e) {
                    Log.e(TAG, "reconnect: 登录失败 " + e.getMessage());
                }
            }
            closeConnection();
            doConnect();
        });
    }

    public boolean isAuthenticated() {
        XMPPTCPConnection conn = mConnection;
        return conn != null && conn.isAuthenticated();
    }

    /**
     * 服务销毁：断开连接并结束后台线程
     */
    public void release() {
        execute(() -> {
            mLoginRequested = false;
            cancelRetry();
            closeConnection();
            setState(STATE_OFFLINE);
        });
        // shutdown still runs the cleanup task queued just above, but after it execute only logs
        // the rejection and createMucRoom returns null.
        mExecutor.shutdown();
    }

    /**
     * Runs only on the worker and blocks while it connects and logs in. It either leaves an
     * authenticated connection in mConnection, or cleans up and decides whether to retry.
     */
    private void doConnect() {
        ConfigBean config = CoreManager.requireConfig(mContext);
        String domain = xmppDomain(config);
        String host = xmppHost(config);
        // A configured port of zero or less falls back to the default port.
        int port = config.getXmppPort() > 0 ? config.getXmppPort() : ConfigBean.DEFAULT_XMPP_PORT;
        setState(STATE_CONNECTING);
        XMPPTCPConnection conn = null;
        try {
            XMPPTCPConnectionConfiguration configuration = XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(domain)
                    .setHostAddress(InetAddress.getByName(host))
                    .setPort(port)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                    .setUsernameAndPassword(mLoginUserId, mPassword)
                    .setResource(RESOURCE)
                    .setConnectTimeout(CONNECT_TIMEOUT)
                    .setSendPresence(true)
                    .build();
            conn = new XMPPTCPConnection(configuration);
            conn.setReplyTimeout(REPLY_TIMEOUT);
            setupConnection(conn);
            // Stored before connect, so the listeners from setupConnection already treat this
            // connection as current when connected and authenticated fire.
            mConnection = conn;
            Log.d(TAG, "doConnect: " + mLoginUserId + "@" + domain + " via " + host + ":" + port);
            conn.connect();
            conn.login();
            // A success resets the backoff, so the next failure waits 5 seconds again.
            mRetryDelay = 0;
        } catch (SASLErrorException e) {
            // 账号或密码不对：重试无用，放弃登录
            Log.e(TAG, "doConnect: 认证失败 " + e);
            closeConnection();
            // With the flag cleared, scheduleRetry and the ping handler do not reconnect until
            // login is called again.
            mLoginRequested = false;
            setState(STATE_OFFLINE);
            LoginHelper.broadcastLoginGiveUp(mContext);
        } catch (Exception e) {
            Log.e(TAG, "doConnect: 连接或登录失败 " + e);
            // conn is null when building the configuration failed, for example when the host
            // cannot be resolved, and then there is nothing to close.
            if (conn != null && conn == mConnection) {
                closeConnection();
            }
            setState(STATE_OFFLINE);
            scheduleRetry();
        }
    }

    /**
     * Registers every per-connection listener before connect: state tracking, Smack's automatic
     * reconnection, a 60-second ping, delivery receipts, automatic room rejoin, and three stanza
     * listeners for chat, group and error messages.
     */
    private void setupConnection(final XMPPTCPConnection conn) {
        conn.addConnectionListener(new ConnectionListener() {
            @Override
            public void connected(XMPPConnection connection) {
                // Callbacks from a connection that has since been replaced or closed are ignored.
                if (connection == mConnection) {
                    setState(STATE_CONNECTED);
                }
            }

            @Override
            public void authenticated(XMPPConnection connection, boolean resumed) {
                if (connection != mConnection) {
                    return;
                }
                Log.d(TAG, "authenticated: " + mLoginUserId);
                setState(STATE_AUTHENTICATED);
                // Joining rooms is queued on the worker rather than done here, which keeps the
                // blocking joins off Smack's callback thread.
                execute(XmppConnectionManager.this::joinAllRooms);
            }

            @Override
            public void connectionClosed() {
                if (conn == mConnection) {
                    setState(STATE_OFFLINE);
                }
            }

            @Override
            public void connectionClosedOnError(Exception e) {
                if (conn != mConnection) {
                    return;
                }
                Log.e(TAG, "connectionClosedOnError: " + e);
                setState(STATE_OFFLINE);
                StreamError.Condition condition = e instanceof XMPPException.StreamErrorException
                        ? ((XMPPException.StreamErrorException) e).getStreamError().getCondition() : null;
                // Errors that are not stream errors give a null condition and reach the last
                // branch, which only broadcasts.
                if (condition == StreamError.Condition.conflict) {
                    // 同一账号在别处登录：不再自动重连
                    ReconnectionManager.getInstanceFor(conn).disableAutomaticReconnection();
                    // With the flag cleared, the app's own retries and ping rebuilds stay off too.
                    mLoginRequested = false;
                    LoginHelper.broadcastConflict(mContext);
                } else if (condition == StreamError.Condition.policy_violation) {
                    // IM 服务器锁定了账号并断开了连接：不再重连，由主界面处理
                    ReconnectionManager.getInstanceFor(conn).disableAutomaticReconnection();
                    mLoginRequested = false;
                    EventBus.getDefault().post(new LockAccountEvent());
                } else {
                    XmppMessageHandler.sendBroadcast(mContext, "com.edu.chengyiclosed_on_error_end_document");
                }
            }
        });

        ReconnectionManager reconnectionManager = ReconnectionManager.getInstanceFor(conn);
        // Smack's own reconnection covers connections that drop after a successful login;
        // closeConnection turns it off before a deliberate disconnect.
        reconnectionManager.enableAutomaticReconnection();
        reconnectionManager.addReconnectionListener(new ReconnectionListener() {
            @Override
            public void reconnectingIn(int seconds) {
                // seconds reaches 0 when Smack actually starts an attempt; the countdown ticks
                // before that leave the state unchanged.
                if (conn == mConnection && seconds == 0) {
                    setState(STATE_CONNECTING);
                }
            }

            @Override
            public void reconnectionFailed(Exception e) {
                Log.e(TAG, "reconnectionFailed: " + e);
            }
        });

        PingManager pingManager = PingManager.getInstanceFor(conn);
        pingManager.setPingInterval(PING_INTERVAL);
        // The rebuild is queued on the worker and checks again that conn is still current, because
        // another task may have replaced it before this one runs.
        pingManager.registerPingFailedListener(() -> {
            if (conn == mConnection) {
                // 心跳失败说明连接已不可用：重新建立连接
                Log.e(TAG, "pingFailed");
                execute(() -> {
                    if (conn == mConnection && mLoginRequested) {
                        closeConnection();
                        doConnect();
                    }
                });
                XmppMessageHandler.sendBroadcast(mContext, "com.edu.chengyiping_failed");
            }
        });

        DeliveryReceiptManager receiptManager = DeliveryReceiptManager.getInstanceFor(conn);
        // Incoming messages that ask for a receipt are always answered automatically. Receipts for
        // our own messages reach the handler with the sender's user id and the receipt id, which
        // is the packetId of the acknowledged message.
        receiptManager.setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);
        receiptManager.addReceiptReceivedListener((fromJid, toJid, receiptId, receipt) ->
                mMessageHandler.onReceipt(localpart(fromJid), receiptId));

        // Smack re-enters the joined rooms after a reconnect; joinAllRooms also runs after every
        // authentication.
        MultiUserChatManager.getInstanceFor(conn).setAutoJoinOnReconnect(true);

        // Only messages with a body reach the chat and group handlers, so bodiless stanzas such as
        // receipts are skipped.
        conn.addSyncStanzaListener(stanza -> mMessageHandler.onChatMessage((Message) stanza),
                new AndFilter(MessageTypeFilter.NORMAL_OR_CHAT, MessageWithBodiesFilter.INSTANCE));
        conn.addSyncStanzaListener(stanza -> {
            Message message = (Message) stanza;
            Jid from = message.getFrom();
            // In a group message the from jid is room@conference domain/nick: the localpart is the
            // room id and the resource is the sender's nick, or null if there is none.
            String nick = from != null && from.getResourceOrNull() != null
                    ? from.getResourceOrNull().toString() : null;
            mMessageHandler.onMucMessage(message, localpart(from), nick);
        }, new AndFilter(MessageTypeFilter.GROUPCHAT, MessageWithBodiesFilter.INSTANCE));
        conn.addSyncStanzaListener(stanza -> {
            Message message = (Message) stanza;
            // Error stanzas are reported with the peer's id and the stanza id, which is the
            // packetId of the message that failed.
            mMessageHandler.onErrorMessage(localpart(message.getFrom()), message.getStanzaId());
        }, MessageTypeFilter.ERROR);
    }

    private void closeConnection() {
        XMPPTCPConnection conn = mConnection;
        // mConnection is cleared before the disconnect, so the connectionClosed callback that
        // disconnect fires sees a different current connection and leaves the state alone.
        mConnection = null;
        if (conn != null) {
            try {
                ReconnectionManager.getInstanceFor(conn).disableAutomaticReconnection();
                conn.disconnect();
            } catch (Exception e) {
                Log.e(TAG, "closeConnection: " + e.getMessage());
            }
        }
    }

    private void scheduleRetry() {
        if (!mLoginRequested) {
            return;
        }
        // The backoff grows by 5 seconds per failure, up to 60 (5, 10, 15 … 60), so the twelfth
        // and every later consecutive failure waits a full minute.
        mRetryDelay = Math.min(mRetryDelay + 5, RETRY_DELAY_MAX);
        cancelRetry();
        try {
            mRetryFuture = mExecutor.schedule(() -> {
                mRetryFuture = null;
                // Skips the attempt if logout happened in the meantime or another path has already
                // built a connection.
                if (mLoginRequested && mConnection == null) {
                    doConnect();
                }
            }, mRetryDelay, TimeUnit.SECONDS);
        } catch (Exception e) {
            // schedule throws once the executor is shut down, and the retry is then dropped.
            Log.e(TAG, "scheduleRetry: " + e.getMessage());
        }
    }

    private void cancelRetry() {
        if (mRetryFuture != null) {
            mRetryFuture.cancel(false);
            mRetryFuture = null;
        }
    }

    private void setState(int state) {
        // Listeners hear only real changes; repeated calls with the same state send nothing.
        if (mXMPPCurrentState == state) {
            return;
        }
        mXMPPCurrentState = state;
        ListenerManager.getInstance().notifyAuthStateChange(state);
    }

    private void execute(Runnable runnable) {
        try {
            // Exceptions inside a task are caught and logged here; nothing else reports them.
            mExecutor.execute(() -> {
                try {
                    runnable.run();
                } catch (Exception e) {
                    Log.e(TAG, "execute: " + e);
                }
            });
        } catch (Exception e) {
            // Tasks submitted after release shut the executor down are rejected and only logged.
            Log.e(TAG, "execute: 服务已停止 " + e.getMessage());
        }
    }

    /*========== 消息 ==========*/

    public void sendChatMessage(final String toUserId, final ChatMessage chatMessage) {
        execute(() -> {
            XMPPTCPConnection conn = mConnection;
            // Without an authenticated connection or a target, the message is reported as failed
            // at once instead of being queued.
            if (conn == null || !conn.isAuthenticated() || TextUtils.isEmpty(toUserId)) {
                XmppMessageHandler.onSendFailed(mContext, toUserId, chatMessage);
                return;
            }
            try {
                // The packet id must exist before the StanzaFactory below reads it as the stanza
                // id.
                ensurePacketId(chatMessage);
                // 发给自己（toId 是我的其他设备）时发到那台设备的资源
                Jid to = toUserId.equals(mLoginUserId) && !TextUtils.isEmpty(chatMessage.getToId())
                        ? JidCreate.fullFrom(userJid(toUserId), Resourcepart.from(chatMessage.getToId())) : userJid(toUserId);
                // The supplier returns the message's packetId, so the stanza id matches the id
                // that receipts and error stanzas later refer to.
                MessageBuilder builder = new StanzaFactory(chatMessage::getPacketId).buildMessageStanza()
                        .to(to)
                        .ofType(Message.Type.chat)
                        .setBody(ChatMessageDao.getInstance().encryptDES(chatMessage).toJsonString());
                // Messages of type XmppMessageHandler.TYPE_INPUT are sent without a receipt
                // request; every other single-chat message asks for one.
                if (chatMessage.getType() != XmppMessageHandler.TYPE_INPUT) {
                    DeliveryReceiptRequest.addTo(builder);
                }
                conn.sendStanza(builder.build());
            } catch (Exception e) {
                Log.e(TAG, "sendChatMessage: " + e);
                XmppMessageHandler.onSendFailed(mContext, toUserId, chatMessage);
            }
        });
    }

    public void sendMucChatMessage(final String roomJid, final ChatMessage chatMessage) {
        execute(() -> {
            XMPPTCPConnection conn = mConnection;
            if (conn == null || !conn.isAuthenticated() || TextUtils.isEmpty(roomJid)) {
                XmppMessageHandler.onSendFailed(mContext, roomJid, chatMessage);
                return;
            }
            try {
                ensurePacketId(chatMessage);
                MultiUserChat muc = MultiUserChatManager.getInstanceFor(conn).getMultiUserChat(roomJid(roomJid));
                // A room that is not yet joined is joined first, with history only from the
                // current second, so joining in order to send does not replay old messages.
                if (!muc.isJoined()) {
                    joinRoom(roomJid, System.currentTimeMillis() / 1000);
                }
                Message message = new StanzaFactory(chatMessage::getPacketId).buildMessageStanza()
                        .to(muc.getRoom())
                        .ofType(Message.Type.groupchat)
                        .setBody(ChatMessageDao.getInstance().encryptDES(chatMessage).toJsonString())
                        .build();
                conn.sendStanza(message);
            } catch (Exception e) {
                Log.e(TAG, "sendMucChatMessage: " + e);
                XmppMessageHandler.onSendFailed(mContext, roomJid, chatMessage);
            }
        });
    }

    /**
     * 新朋友消息：消息体为 NewFriendMessage 的 JSON
     */
    public void sendNewFriendMessage(final String toUserId, final NewFriendMessage message) {
        execute(() -> {
            XMPPTCPConnection conn = mConnection;
            if (conn == null || !conn.isAuthenticated() || TextUtils.isEmpty(toUserId)) {
                XmppMessageHandler.onNewFriendSendFailed(toUserId, message);
                return;
            }
            try {
                if (TextUtils.isEmpty(message.getPacketId())) {
                    message.setPacketId(newPacketId());
                }
                MessageBuilder builder = new StanzaFactory(message::getPacketId).buildMessageStanza()
                        .to(userJid(toUserId))
                        .ofType(Message.Type.chat)
                        .setBody(message.toJsonString());
                DeliveryReceiptRequest.addTo(builder);
                conn.sendStanza(builder.build());
                // The value 1 is reported as soon as the stanza is handed to Smack, before any
                // receipt arrives.
                ListenerManager.getInstance().notifyNewFriendSendStateChange(toUserId, message, 1);
            } catch (Exception e) {
                Log.e(TAG, "sendNewFriendMessage: " + e);
                XmppMessageHandler.onNewFriendSendFailed(toUserId, message);
            }
        });
    }

    /*========== 群组 ==========*/

    public void joinMucChat(final String roomJid, final long lastTimeSend) {
        execute(() -> joinRoom(roomJid, lastTimeSend));
    }

    /**
     * 创建群组（持久房间），等待完成
     *
     * @return 房间 jid（不含域），失败为 null
     */
    public String createMucRoom(final String roomName) {
        // Blocks the caller for up to 30 seconds while the worker creates the room. If called from
        // the worker thread itself, the task waits in the queue behind the caller, so the wait
        // always times out and returns null.
        try {
            Future<String> future = mExecutor.submit(() -> {
                XMPPTCPConnection conn = mConnection;
                if (conn == null || !conn.isAuthenticated()) {
                    return null;
                }
                // The room part is a new 32-character hex id, and this id is also the return
                // value.
                String jid = newPacketId();
                MultiUserChat muc = MultiUserChatManager.getInstanceFor(conn).getMultiUserChat(roomJid(jid));
                // The creator enters with the login user id as nickname, the same nick that
                // joinRoom uses.
                MultiUserChat.MucCreateConfigFormHandle handle = muc.create(Resourcepart.from(mLoginUserId));
                configureRoom(muc, handle, roomName);
                return jid;
            });
            return future.get(CREATE_ROOM_TIMEOUT, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.e(TAG, "createMucRoom: " + e);
            return null;
        }
    }

    /**
     * Called on the worker after each authentication. It joins every room that FriendDao stores
     * for the login user and passes each room's timeSend, so history resumes from there.
     */
    private void joinAllRooms() {
        if (!isAuthenticated()) {
            return;
        }
        List<Friend> rooms = FriendDao.getInstance().getAllRooms(mLoginUserId);
        if (rooms == null) {
            return;
        }
        for (Friend room : rooms) {
            joinRoom(room.getUserId(), room.getTimeSend());
        }
    }

    /**
     * 加入房间（房间不存在时创建为持久房间），取回 lastTimeSend 之后的历史消息
     */
    private void joinRoom(String roomJid, long lastTimeSend) {
        XMPPTCPConnection conn = mConnection;
        if (conn == null || !conn.isAuthenticated() || TextUtils.isEmpty(roomJid)) {
            return;
        }
        try {
            MultiUserChat muc = MultiUserChatManager.getInstanceFor(conn).getMultiUserChat(roomJid(roomJid));
            // A room that is already joined is left as it is, so repeated calls cost nothing.
            if (muc.isJoined()) {
                return;
            }
            MucEnterConfiguration.Builder builder = muc.getEnterConfigurationBuilder(Resourcepart.from(mLoginUserId));
            // For 0 or less, no since-date is requested.
            if (lastTimeSend > 0) {
                // 秒；毫秒值也能接受
                long millis = lastTimeSend > 100000000000L ? lastTimeSend : lastTimeSend * 1000;
                // Values above 100000000000 are taken as milliseconds: 1700000000 becomes
                // 1700000000000, while 1700000000000 is used as it is.
                builder.requestHistorySince(new Date(millis));
            }
            // createOrJoin returns a handle only when this call created the room, and only then is
            // the room configured.
            MultiUserChat.MucCreateConfigFormHandle handle = muc.createOrJoin(builder.build());
            if (handle != null) {
                configureRoom(muc, handle, null);
            }
            Log.d(TAG, "joinRoom: " + roomJid);
        } catch (Exception e) {
            Log.e(TAG, "joinRoom: " + roomJid + " " + e);
        }
    }

    /**
     * 新建的房间设为持久房间（可设名称）；配置表单不可用时改为即时房间
     */
    private void configureRoom(MultiUserChat muc, MultiUserChat.MucCreateConfigFormHandle handle, String roomName)
            throws Exception {
        try {
            // Any failure in fetching, filling or submitting the form goes to the catch, which
            // unlocks the room as an instant room.
            Form form = muc.getConfigurationForm();
            FillableForm fillableForm = form.getFillableForm();
            setAnswer(fillableForm, "muc#roomconfig_persistentroom", true);
            if (!TextUtils.isEmpty(roomName)) {
                // If the server form has no room-name field, the room is simply left unnamed.
                try {
                    fillableForm.setAnswer("muc#roomconfig_roomname", roomName);
                } catch (Exception ignored) {
                }
            }
            muc.sendConfigurationForm(fillableForm);
        } catch (Exception e) {
            Log.e(TAG, "configureRoom: " + e);
            if (handle != null) {
                handle.makeInstant();
            }
        }
    }

    /**
     * Silently skips fields that the server form does not offer.
     */
    private static void setAnswer(FillableForm form, String field, boolean value) {
        try {
            form.setAnswer(field, value);
        } catch (Exception ignored) {
        }
    }

    /*========== 工具 ==========*/

    private EntityBareJid userJid(String userId) throws Exception {
        // Builds userId@XMPPDomain, reading the domain from the current config on every call.
        return JidCreate.entityBareFrom(userId + "@" + xmppDomain(CoreManager.requireConfig(mContext)));
    }

    /**
     * 房间地址：roomJid@conference.XMPPDomain
     */
    private EntityBareJid roomJid(String roomJid) throws Exception {
        // An id that already contains @ is used as a complete bare jid.
        if (roomJid.contains("@")) {
            return JidCreate.entityBareFrom(roomJid);
        }
        return JidCreate.entityBareFrom(roomJid + "@conference." + xmppDomain(CoreManager.requireConfig(mContext)));
    }

    private static String xmppDomain(ConfigBean config) {
        // An empty domain falls back to ConfigBean.DEFAULT_XMPP_HOST, the same default that
        // xmppHost uses.
        return TextUtils.isEmpty(config.getXmppDomain()) ? ConfigBean.DEFAULT_XMPP_HOST : config.getXmppDomain().trim();
    }

    /**
     * XMPP 服务器主机；*.example 主机经 ServerSetting 改写为替代服务所在的主机
     */
    private static String xmppHost(ConfigBean config) {
        String host = TextUtils.isEmpty(config.getXmppHost()) ? ConfigBean.DEFAULT_XMPP_HOST : config.getXmppHost().trim();
        try {
            // The host is wrapped in an http URL only so that ServerSetting.url can rewrite it.
            // The host part of the result is used, and the original host is kept if the result has
            // no host or cannot be parsed.
            String mapped = new URI(ServerSetting.url("http://" + host + "/")).getHost();
            return TextUtils.isEmpty(mapped) ? host : mapped;
        } catch (Exception e) {
            return host;
        }
    }

    /**
     * Package-private; returns the user or room part of a jid, or null when there is none.
     */
    static String localpart(Jid jid) {
        if (jid == null || jid.getLocalpartOrNull() == null) {
            return null;
        }
        return jid.getLocalpartOrNull().toString();
    }

    private static void ensurePacketId(ChatMessage chatMessage) {
        if (TextUtils.isEmpty(chatMessage.getPacketId())) {
            chatMessage.setPacketId(newPacketId());
        }
    }

    private static String newPacketId() {
        // A random UUID without dashes gives 32 lowercase hex characters, used both for packet ids
        // and for new room ids.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }
}
