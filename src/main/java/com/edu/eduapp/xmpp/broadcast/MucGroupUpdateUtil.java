/*
 * Sends the group-list refresh action through MsgBroadcast.send, so nothing is sent when context
 * is null and delivery stays within this app's package.
 */
package com.edu.eduapp.xmpp.broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * 群组列表变化（创建、加入、退出群组）
 */
public class MucGroupUpdateUtil {
    public static final String ACTION_UPDATE_UI = "com.edu.chengyi.action.muc_group.update_ui";

    public static void broadcastUpdateUi(Context context) {
        MsgBroadcast.send(context, new Intent(ACTION_UPDATE_UI));
    }
}
