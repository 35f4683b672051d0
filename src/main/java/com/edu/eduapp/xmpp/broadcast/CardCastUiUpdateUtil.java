/*
 * Sends the contacts-refresh action through MsgBroadcast.send, so nothing is sent when context is
 * null and delivery stays within this app's package.
 */
package com.edu.eduapp.xmpp.broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * 通讯录（好友）变化，通知通讯录页刷新
 */
public class CardCastUiUpdateUtil {
    public static final String ACTION_UPDATE_UI = "com.edu.chengyi.action.cardcast.update_ui";

    public static void broadcastUpdateUi(Context context) {
        MsgBroadcast.send(context, new Intent(ACTION_UPDATE_UI));
    }
}
