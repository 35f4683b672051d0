/*
 * Callback for XMPP connection state changes, delivered on the main thread.
 */
package com.edu.eduapp.xmpp.xmpp.listener;

/**
 * XMPP 连接状态变化（在主线程回调），取值见 XmppConnectionManager.STATE_*
 */
public interface AuthStateListener {
    void onAuthStateChange(int authState);
}
