/*
 * Android service that owns one XmppConnectionManager and forwards login, logout, reconnect,
 * messaging and group calls to it. Starting it with the Intent from getIntent logs that account
 * in, and a start without credentials falls back to the saved user from CoreManager. onCreate
 * builds the manager and publishes the instance through a static field; onDestroy clears that
 * field and releases the manager. Every start also moves the service to the foreground with a
 * minimal notification.
 */
package com.edu.eduapp.xmpp.xmpp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.edu.eduapp.R;
import com.edu.eduapp.xmpp.base.CoreManager;
import com.edu.eduapp.xmpp.bean.User;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.bean.message.NewFriendMessage;

/**
 * IM 前台服务，持有 XMPP 连接（XmppConnectionManager）。
 * 用 getIntent 得到的 Intent 启动即以该账号登录；运行中的实例由 getService 取得。
 */
public class CoreService extends Service {
    private static final String TAG = "CoreService";
    private static final String EXTRA_LOGIN_USER_ID = "login_user_id";
    private static final String EXTRA_LOGIN_PASSWORD = "login_password";
    private static final String EXTRA_LOGIN_NICK_NAME = "login_nick_name";
    private static final String CHANNEL_ID = "im_core";
    private static final int NOTIFICATION_ID = 0x1001;

    /**
     * Set in onCreate and cleared in onDestroy; it is volatile so that other threads calling
     * getService see the latest instance.
     */
    private static volatile CoreService sService;

    /**
     * Clients that bind get this binder and reach the same instance that getService returns.
     */
    private final CoreServiceBinder mBinder = new CoreServiceBinder();
    private XmppConnectionManager mConnectionManager;

    public static Intent getIntent(Context context, String userId, String password, String nickName) {
        Intent intent = new Intent(context, CoreService.class);
        intent.putExtra(EXTRA_LOGIN_USER_ID, userId);
        intent.putExtra(EXTRA_LOGIN_PASSWORD, password);
        intent.putExtra(EXTRA_LOGIN_NICK_NAME, nickName);
        return intent;
    }

    /**
     * 正在运行的服务，没有时为 null
     */
    public static CoreService getService() {
        return sService;
    }

    public class CoreServiceBinder extends Binder {
        public CoreService getService() {
            return CoreService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The manager is created before the instance is published, so a caller that sees sService
        // never finds mConnectionManager null.
        mConnectionManager = new XmppConnectionManager(getApplicationContext());
        sService = this;
        Log.d(TAG, "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on every start, before the extras are read, so the service is in the foreground
        // even when no account can be logged in.
        startForeground();
        String userId = null;
        String password = null;
        String nickName = null;
        // The intent is null when the system restarts a sticky service, which is why all the
        // extras may be missing.
        if (intent != null) {
            userId = intent.getStringExtra(EXTRA_LOGIN_USER_ID);
            password = intent.getStringExtra(EXTRA_LOGIN_PASSWORD);
            nickName = intent.getStringExtra(EXTRA_LOGIN_NICK_NAME);
        }
        if (TextUtils.isEmpty(userId)) {
            // 系统重启服务时没有参数，用保存的用户登录
            User self = CoreManager.getSelf(this);
            if (self != null) {
                userId = self.getUserId();
                password = self.getPassword();
                nickName = self.getNickName();
            }
        }
        // Both an id and a password are required. Calling login again for a user who is already
        // authenticated is a no-op inside the manager.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password)) {
            mConnectionManager.login(userId, password, nickName);
        } else {
            Log.e(TAG, "onStartCommand: 没有可登录的 IM 账号");
        }
        // START_STICKY asks the system to recreate the service after it is killed; it then
        // delivers a null intent, which falls back to the saved user.
        return START_STICKY;
    }

    private void startForeground() {
        try {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from Android O; on older versions
            // NotificationCompat ignores the channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN);
                manager.createNotificationChannel(channel);
            }
            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(getString(R.string.app_name))
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        } catch (Exception e) {
            // A failure is only logged, so the login in onStartCommand still runs.
            Log.e(TAG, "startForeground: " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Clears the static field only if it still points at this instance.
        if (sService == this) {
            sService = null;
        }
        // release queues the disconnect on the manager's worker thread and then shuts that thread
        // down, so the manager cannot be used after this.
        mConnectionManager.release();
        stopForeground(true);
        super.onDestroy();
    }

    public boolean isAuthenticated() {
        return mConnectionManager.isAuthenticated();
    }

    public void logout() {
        mConnectionManager.logout();
    }

    public void reconnect() {
        mConnectionManager.reconnect();
    }

    public void sendChatMessage(String toUserId, ChatMessage chatMessage) {
        mConnectionManager.sendChatMessage(toUserId, chatMessage);
    }

    public void sendMucChatMessage(String roomJid, ChatMessage chatMessage) {
        mConnectionManager.sendMucChatMessage(roomJid, chatMessage);
    }

    public void sendNewFriendMessage(String toUserId, NewFriendMessage message) {
        mConnectionManager.sendNewFriendMessage(toUserId, message);
    }

    public void joinMucChat(String roomJid, long lastTimeSend) {
        mConnectionManager.joinMucChat(roomJid, lastTimeSend);
    }

    public String createMucRoom(String roomName) {
        return mConnectionManager.createMucRoom(roomName);
    }
}
