/*
 * Holds the IM configuration, the logged-in IM user and its access token as static caches backed
 * by one private SharedPreferences file, and fronts CoreService for connecting and sending.
 * Readers fill a cache from preferences on first use, save methods update both the cache and
 * preferences, and init clears the caches to force a reread. Service calls go through
 * CoreService.getService(): when it is null, sends are reported as failed and other calls do
 * nothing or start the service. initService binds the service and always ends with the listener's
 * onCoreReady, even if binding fails.
 */
package com.edu.eduapp.xmpp.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.common.CommonPersist;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.bean.ConfigBean;
import com.edu.eduapp.xmpp.bean.User;
import com.edu.eduapp.xmpp.bean.collection.Collectiion;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.bean.message.NewFriendMessage;
import com.edu.eduapp.xmpp.broadcast.MsgBroadcast;
import com.edu.eduapp.xmpp.broadcast.UpdateUnReadReceiver;
import com.edu.eduapp.xmpp.xmpp.CoreService;
import com.edu.eduapp.xmpp.xmpp.CoreStatusListener;
import com.edu.eduapp.xmpp.xmpp.XmppMessageHandler;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * IM 核心：IM 配置、当前 IM 用户与 access_token，以及对 CoreService（持有 XMPP 连接）的操作。
 * 配置与用户在进程内共享（静态缓存），并保存在 SharedPreferences 中。
 */
public class CoreManager {
    private static final String TAG = "CoreManager";
    /**
     * One preferences file holds config, user and token. The keys below must stay stable, or saved
     * data is no longer found.
     */
    private static final String SP_NAME = "xmpp_core";
    private static final String KEY_CONFIG = "config_bean";
    private static final String KEY_SELF = "login_user";
    private static final String KEY_ACCESS_TOKEN = "access_token";

    /**
     * Process-wide caches shared by every CoreManager instance. Every read and write of them holds
     * the lock on CoreManager.class.
     */
    private static ConfigBean staticConfig;
    private static User staticSelf;
    private static UserStatus staticSelfStatus;

    /**
     * Used for preferences, binding and starting the service. sp() always switches to the
     * application context.
     */
    private final Context ctx;
    private final CoreStatusListener coreStatusListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * True only while a bind request succeeded and destroy hasn't undone it. It stops initService
     * from binding twice.
     */
    private boolean isBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected: " + name);
            // The binder argument is ignored; the service is always reached through
            // CoreService.getService().
            onCoreReady();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Nothing is reset here, so isBound stays true after the service dies.
            Log.d(TAG, "onServiceDisconnected: " + name);
        }
    };

    public CoreManager(Context ctx, CoreStatusListener coreStatusListener) {
        this.ctx = ctx;
        this.coreStatusListener = coreStatusListener;
    }

    private static SharedPreferences sp(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /*========== 配置 ==========*/

    /**
     * 内置默认配置（ConfigBean 的默认地址）
     */
    public static ConfigBean getDefaultConfig(Context ctx) {
        // Always returns a new ConfigBean with its built-in defaults; ctx is not read.
        return new ConfigBean();
    }

    public void saveConfigBean(ConfigBean configBean) {
        if (configBean == null) {
            return;
        }
        // Written to preferences before the cache is replaced. The synchronized block takes the
        // same class lock as the static synchronized readers.
        sp(ctx).edit().putString(KEY_CONFIG, new Gson().toJson(configBean)).apply();
        synchronized (CoreManager.class) {
            staticConfig = configBean;
        }
    }

    /**
     * 读取本地保存的配置，没有时为 null
     */
    public ConfigBean readConfigBean() {
        return readConfigBean(ctx);
    }

    private static ConfigBean readConfigBean(Context ctx) {
        String json = sp(ctx).getString(KEY_CONFIG, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Corrupt or incompatible saved JSON gives null, so requireConfig falls back to the
            // defaults.
            return new Gson().fromJson(json, ConfigBean.class);
        } catch (Exception e) {
            Log.e(TAG, "readConfigBean: " + e.getMessage());
            return null;
        }
    }

    /**
     * 当前配置（含各接口地址）：先取内存，再取本地保存的，都没有时用默认配置
     */
    public static synchronized ConfigBean requireConfig(Context ctx) {
        // Only the first call reads preferences. Later calls return the cached bean until init or
        // saveConfigBean replaces it.
        if (staticConfig == null) {
            ConfigBean bean = readConfigBean(ctx);
            staticConfig = bean != null ? bean : getDefaultConfig(ctx);
        }
        return staticConfig;
    }

    public ConfigBean getConfig() {
        return requireConfig(ctx);
    }

    /*========== 当前用户 ==========*/

    /**
     * 已登录 IM 的用户，未登录时为 null
     */
    public static synchronized User getSelf(Context ctx) {
        if (staticSelf == null) {
            String json = sp(ctx).getString(KEY_SELF, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    // A failed parse leaves the cache null, so every later call tries preferences
                    // again.
                    staticSelf = new Gson().fromJson(json, User.class);
                } catch (Exception e) {
                    Log.e(TAG, "getSelf: " + e.getMessage());
                }
            }
        }
        return staticSelf;
    }

    /**
     * 当前用户；IM 尚未登录时用系统登录保存的 IM 账号，保证不为 null
     */
    public static User requireSelf(Context ctx) {
        User self = getSelf(ctx);
        if (self != null) {
            return self;
        }
        // This user is built fresh on each call from the system login's stored account and name.
        // It is neither cached nor saved, so setting fields on it changes nothing stored.
        User user = new User();
        user.setUserId(UserSPUtil.getString(ctx, "imAccount"));
        user.setNickName(UserSPUtil.getString(ctx, "userName"));
        return user;
    }

    /**
     * 保存当前用户。服务器返回的资料不带 XMPP 密码与登录手机号：同一用户时沿用已保存的，重连仍能登录。
     */
    public static synchronized void saveSelf(Context ctx, User user) {
        User old = getSelf(ctx);
        // Merging happens only for a different object with the same user id. For example, a server
        // profile for the same id with an empty password gets the saved password and phone number
        // copied in. Passing the cached object itself skips the merge.
        if (user != null && old != null && old != user && TextUtils.equals(old.getUserId(), user.getUserId())) {
            if (TextUtils.isEmpty(user.getPassword())) {
                user.setPassword(old.getPassword());
            }
            if (TextUtils.isEmpty(user.getTelephone())) {
                user.setTelephone(old.getTelephone());
            }
        }
        staticSelf = user;
        SharedPreferences.Editor editor = sp(ctx).edit();
        // Saving null clears the cached user and removes the saved JSON.
        if (user == null) {
            editor.remove(KEY_SELF);
        } else {
            editor.putString(KEY_SELF, new Gson().toJson(user));
        }
        editor.apply();
    }

    /**
     * IM 登录状态，未登录时为 null
     */
    public static synchronized UserStatus getSelfStatus(Context ctx) {
        if (staticSelfStatus == null) {
            String token = sp(ctx).getString(KEY_ACCESS_TOKEN, null);
            if (!TextUtils.isEmpty(token)) {
                // The status is rebuilt from the saved token alone; a missing or empty token
                // leaves it null.
                staticSelfStatus = new UserStatus(token);
            }
        }
        return staticSelfStatus;
    }

    /**
     * IM 登录状态，未登录时 accessToken 为 null，保证不为 null
     */
    public static UserStatus requireSelfStatus(Context ctx) {
        UserStatus status = getSelfStatus(ctx);
        // The fallback has a null token and is not cached, so getSelfStatus still returns null
        // afterwards.
        return status != null ? status : new UserStatus();
    }

    public static synchronized void saveSelfStatus(Context ctx, UserStatus status) {
        // The cache keeps the given object even when its token is empty, while preferences drop
        // the key. After init clears the caches, the status then reads back as null.
        staticSelfStatus = status;
        SharedPreferences.Editor editor = sp(ctx).edit();
        if (status == null || TextUtils.isEmpty(status.accessToken)) {
            editor.remove(KEY_ACCESS_TOKEN);
        } else {
            editor.putString(KEY_ACCESS_TOKEN, status.accessToken);
        }
        editor.apply();
    }

    public User getSelf() {
        return getSelf(ctx);
    }

    public void setSelf(User user) {
        saveSelf(ctx, user);
    }

    public UserStatus getSelfStatus() {
        return getSelfStatus(ctx);
    }

    /**
     * 重新读取配置与用户
     *
     * @param loginRequired  需要已登录的用户
     * @param configRequired 需要配置
     */
    public void init(boolean loginRequired, boolean configRequired) {
        // Clearing the cache and then calling requireConfig reloads from preferences, or uses the
        // defaults if nothing usable is saved.
        if (configRequired) {
            synchronized (CoreManager.class) {
                staticConfig = null;
            }
            requireConfig(ctx);
        }
        if (loginRequired) {
            synchronized (CoreManager.class) {
                staticSelf = null;
                staticSelfStatus = null;
            }
            // These calls also refill both caches from preferences. A missing user or token is
            // only logged; nothing is thrown.
            if (getSelf() == null || getSelfStatus() == null) {
                Log.e(TAG, "init: IM 用户未登录");
            }
        }
    }

    /**
     * 收藏表情：保证列表存在（第一项为“添加”），再通知主界面从服务器刷新
     */
    public static void initLocalCollectionEmoji() {
        // An empty list gets one placeholder entry and a non-empty list is left as it is, so the
        // entry is never added twice.
        if (CommonPersist.emojis == null) {
            CommonPersist.emojis = new ArrayList<>();
        }
        if (CommonPersist.emojis.isEmpty()) {
            Collectiion add = new Collectiion();
            add.setType(7);
            CommonPersist.emojis.add(add);
        }
        Context context = MyApplication.getContext();
        if (context != null) {
            Intent intent = new Intent(UpdateUnReadReceiver.ACTION_COLLECTION_REFRESH);
            // setPackage limits the broadcast to this app's own receivers.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /*========== 服务 ==========*/

    /**
     * 绑定 CoreService，绑定后回调 onCoreReady
     */
    public void initService() {
        // A second call while bound does nothing, so onCoreReady fires once per binding.
        if (isBound) {
            return;
        }
        try {
            // If bindService returns false or throws, isBound stays false.
            isBound = ctx.bindService(new Intent(ctx, CoreService.class), mConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.e(TAG, "initService: " + e.getMessage());
        }
        if (!isBound) {
            // The callback is posted rather than called, so the listener runs on the main thread
            // after initService returns, as it would after a real connection.
            mMainHandler.post(this::onCoreReady);
        }
    }

    private void onCoreReady() {
        if (coreStatusListener != null) {
            coreStatusListener.onCoreReady();
        }
    }

    /**
     * 解除绑定（界面销毁时）
     */
    public void destroy() {
        if (isBound) {
            // isBound is cleared before unbinding so that a failing unbind can't leave it set;
            // initService may bind again later.
            isBound = false;
            try {
                ctx.unbindService(mConnection);
            } catch (Exception e) {
                Log.e(TAG, "destroy: " + e.getMessage());
            }
        }
    }

    /**
     * 以当前用户启动 CoreService 登录 XMPP
     */
    public void login() {
        User self = getSelf();
        if (self == null) {
            Log.e(TAG, "login: IM 用户未登录");
            return;
        }
        // The credentials come from the saved user, whose password saveSelf keeps across profile
        // updates that lack one.
        ContextCompat.startForegroundService(ctx,
                CoreService.getIntent(ctx, self.getUserId(), self.getPassword(), self.getNickName()));
    }

    /**
     * 退出 XMPP 登录（服务保留，可再 login）
     */
    public void logout() {
        CoreService service = CoreService.getService();
        if (service != null) {
            service.logout();
        }
    }

    /**
     * 停止 CoreService
     */
    public void disconnect() {
        // Unbinds first, and asks to stop the service only when an instance exists.
        destroy();
        if (CoreService.getService() != null) {
            ctx.stopService(new Intent(ctx, CoreService.class));
        }
    }

    public boolean isLogin() {
        CoreService service = CoreService.getService();
        // False both when the service isn't running and when it is running but not authenticated.
        return service != null && service.isAuthenticated();
    }

    /**
     * 连接断开时重连：服务未运行时重新启动服务登录
     */
    public void autoReconnect(Activity activity) {
        CoreService service = CoreService.getService();
        // A running service reconnects itself. Otherwise login starts a new one, which does
        // nothing without a saved user.
        if (service != null) {
            service.reconnect();
        } else {
            login();
        }
    }

    /*========== 消息 ==========*/

    /**
     * 发送单聊消息（消息应已由调用方保存），送达后状态变为 1，未连接时为 2
     */
    public void sendChatMessage(String toUserId, ChatMessage chatMessage) {
        CoreService service = CoreService.getService();
        if (service != null) {
            service.sendChatMessage(toUserId, chatMessage);
        } else {
            // With no running service the message can't go out, so it goes straight to the failure
            // handler.
            XmppMessageHandler.onSendFailed(ctx, toUserId, chatMessage);
        }
    }

    /**
     * 发送群聊消息，房间回显后状态变为 1
     */
    public void sendMucChatMessage(String roomJid, ChatMessage chatMessage) {
        CoreService service = CoreService.getService();
        if (service != null) {
            service.sendMucChatMessage(roomJid, chatMessage);
        } else {
            XmppMessageHandler.onSendFailed(ctx, roomJid, chatMessage);
        }
    }

    /**
     * 发送新朋友消息（打招呼 500、通过验证 501）
     */
    public void sendNewFriendMessage(String toUserId, NewFriendMessage message) {
        CoreService service = CoreService.getService();
        if (service != null) {
            service.sendNewFriendMessage(toUserId, message);
        } else {
            XmppMessageHandler.onNewFriendSendFailed(toUserId, message);
        }
    }

    /**
     * 加入群组，并取回 lastTimeSend（秒）之后的历史消息；0 表示按服务器默认
     */
    public void joinMucChat(String roomJid, long lastTimeSend) {
        CoreService service = CoreService.getService();
        if (service != null) {
            // Without a running service the join is skipped with no failure callback.
            service.joinMucChat(roomJid, lastTimeSend);
        }
    }

    /**
     * 加入刚创建的群组
     */
    public void joinMucGroup(String roomJid) {
        joinMucChat(roomJid, 0L);
        // The refresh broadcast is sent even when no service was running to take the join.
        MsgBroadcast.broadcastMsgUiUpdate(ctx);
    }

    /**
     * 在 XMPP 服务器上创建群组
     *
     * @return 房间 jid（不含域），失败时为 null
     */
    public String createMucRoom(String roomName) {
        CoreService service = CoreService.getService();
        if (service == null) {
            // The caller can't tell this null from a failed creation.
            return null;
        }
        return service.createMucRoom(roomName);
    }
}
