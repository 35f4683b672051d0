/*
 * A single callback that tells a listener the core service is ready to use.
 */
package com.edu.eduapp.xmpp.xmpp;

/**
 * CoreManager 与 CoreService 建立连接后回调
 */
public interface CoreStatusListener {
    void onCoreReady();
}
