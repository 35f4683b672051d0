/*
 * Process-wide registry of UI listeners for chat messages, connection state and new-friend
 * messages. The XMPP code calls the notify methods from its background thread; each notify method
 * reposts itself to the main looper and returns, so listeners always run on the main thread. The
 * lists are copy-on-write, so a listener can add or remove listeners while a notification is
 * iterating.
 */
package com.edu.eduapp.xmpp.xmpp;

import android.os.Handler;
import android.os.Looper;

import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.bean.message.NewFriendMessage;
import com.edu.eduapp.xmpp.xmpp.listener.AuthStateListener;
import com.edu.eduapp.xmpp.xmpp.listener.ChatMessageListener;
import com.edu.eduapp.xmpp.xmpp.listener.NewFriendListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 界面监听的登记处。所有回调都在主线程进行：在其他线程调用 notify 方法时转到主线程执行。
 */
public class ListenerManager {
    private static ListenerManager instance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lists iterate over a snapshot, so registering or removing a listener inside a
     * callback does not throw ConcurrentModificationException.
     */
    private final List<ChatMessageListener> mChatMessageListeners = new CopyOnWriteArrayList<>();
    private final List<AuthStateListener> mAuthStateListeners = new CopyOnWriteArrayList<>();
    private final List<NewFriendListener> mNewFriendListeners = new CopyOnWriteArrayList<>();

    public static synchronized ListenerManager getInstance() {
        if (instance == null) {
            instance = new ListenerManager();
        }
        return instance;
    }

    private ListenerManager() {
    }

    /**
     * 主界面销毁时清空所有监听
     */
    public void reset() {
        // Clears all three lists at once; any screen that still wants events must register again.
        mChatMessageListeners.clear();
        mAuthStateListeners.clear();
        mNewFriendListeners.clear();
    }

    public void addChatMessageListener(ChatMessageListener listener) {
        // A null listener is ignored and a listener that is already present is not added twice, so
        // it is never called twice for one event.
        if (listener != null && !mChatMessageListeners.contains(listener)) {
            mChatMessageListeners.add(listener);
        }
    }

    public void removeChatMessageListener(ChatMessageListener listener) {
        mChatMessageListeners.remove(listener);
    }

    public void addAuthStateChangeListener(AuthStateListener listener) {
        if (listener != null && !mAuthStateListeners.contains(listener)) {
            mAuthStateListeners.add(listener);
        }
    }

    public void removeAuthStateChangeListener(AuthStateListener listener) {
        mAuthStateListeners.remove(listener);
    }

    public void addNewFriendListener(NewFriendListener listener) {
        if (listener != null && !mNewFriendListeners.contains(listener)) {
            mNewFriendListeners.add(listener);
        }
    }

    public void removeNewFriendListener(NewFriendListener listener) {
        mNewFriendListeners.remove(listener);
    }

    /**
     * True only when called on the thread that owns the main Looper.
     */
    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 通知新消息
     *
     * @param loginUserId 当前登录的 IM 用户
     * @param fromUserId  单聊为会话对方（自己发的为自己），群聊为房间 jid
     * @return 是否有界面处理了该消息；在非主线程调用时转到主线程通知并返回 false
     */
    public boolean notifyNewMesssage(final String loginUserId, final String fromUserId,
                                     final ChatMessage message, final boolean isGroupMsg) {
        if (message == null) {
            return false;
        }
        // Off the main thread, the call runs again later on the main thread with the same
        // arguments; the caller gets false whether or not a listener later handles the message.
        if (!isMainThread()) {
            mMainHandler.post(() -> notifyNewMesssage(loginUserId, fromUserId, message, isGroupMsg));
            return false;
        }
        // Every listener is called even after one returns true; the result is true if any of them
        // returned true.
        boolean handled = false;
        for (ChatMessageListener listener : mChatMessageListeners) {
            if (listener.onNewMessage(fromUserId, message, isGroupMsg)) {
                handled = true;
            }
        }
        return handled;
    }

    /**
     * 通知消息发送状态变化
     */
    public void notifyMessageSendStateChange(final String packetId, final int messageState) {
        if (!isMainThread()) {
            mMainHandler.post(() -> notifyMessageSendStateChange(packetId, messageState));
            return;
        }
        for (ChatMessageListener listener : mChatMessageListeners) {
            // Listeners receive the state first and the packet id second, the reverse of this
            // method's parameter order.
            listener.onMessageSendStateChange(messageState, packetId);
        }
    }

    /**
     * 通知 XMPP 连接状态变化
     */
    public void notifyAuthStateChange(final int authState) {
        if (!isMainThread()) {
            mMainHandler.post(() -> notifyAuthStateChange(authState));
            return;
        }
        for (AuthStateListener listener : mAuthStateListeners) {
            listener.onAuthStateChange(authState);
        }
    }

    /**
     * 通知收到新朋友消息
     */
    public boolean notifyNewFriend(final NewFriendMessage message) {
        if (!isMainThread()) {
            mMainHandler.post(() -> notifyNewFriend(message));
            return false;
        }
        boolean handled = false;
        for (NewFriendListener listener : mNewFriendListeners) {
            // Same rule as for chat messages: every listener is asked, and any true makes the
            // result true.
            if (listener.onNewFriend(message)) {
                handled = true;
            }
        }
        return handled;
    }

    /**
     * 通知新朋友消息的发送状态
     */
    public void notifyNewFriendSendStateChange(final String toUserId, final NewFriendMessage message,
                                               final int messageState) {
        if (!isMainThread()) {
            mMainHandler.post(() -> notifyNewFriendSendStateChange(toUserId, message, messageState));
            return;
        }
        for (NewFriendListener listener : mNewFriendListeners) {
            listener.onNewFriendSendStateChange(toUserId, message, messageState);
        }
    }
}
