/*
 * Handles a tap on a push notification: it reads the "myJson" extra, parses it with Gson into a
 * PushExtra, finds the sender as a Friend of the stored IM account, and opens a screen chosen by
 * the push type. When the app is not active, most types pass the type and the raw JSON to
 * MyApplication.startApp instead of opening a screen. Type "102" opens the web page either way.
 * Type "1062" opens nothing and posts an UpdateAppStatus event on the default EventBus. A missing
 * extra, empty JSON, a parse failure or no stored account ends the handler with nothing opened.
 */
package com.edu.eduapp.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.event.UpdateAppStatus;
import com.edu.eduapp.function.chat.ChatActivity;
import com.edu.eduapp.function.chat.MucChatActivity;
import com.edu.eduapp.function.contact.NewFriendActivity;
import com.edu.eduapp.function.homepage.alumni.MsgNtfActivity;
import com.edu.eduapp.function.other.WebViewActivity;
import com.edu.eduapp.http.bean.NoticeBean;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.pushlib.EduReceiver;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class PushReceiver extends EduReceiver {
    //解析Json
    private Gson gson = new Gson();
    public static final String TAG = "PushReceiver";

    @Override
    protected void onclickNoticeBar(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        String myJson = extras.getString("myJson");
        Log.e(TAG, "onclickNoticeBar: " + "myJson:" + myJson);
        if (TextUtils.isEmpty(myJson)) {
            return;
        }
        PushExtra pushExtra = null;
        // Malformed JSON makes fromJson throw, and the tap is then dropped instead of crashing the
        // receiver.
        try {
            pushExtra = gson.fromJson(myJson, PushExtra.class);//解析Json字符串
        } catch (Exception e) {
            return;
        }
        // The stored IM account is the owner key for the friend lookup, so with no logged-in
        // account nothing opens.
        String imAccount = UserSPUtil.getString(context, "imAccount");
        if (TextUtils.isEmpty(imAccount)) {
            return;
        }
        // If the sender is not stored for this owner, a stub Friend is built with only the user
        // and owner ids set, so the chat screens still get a Friend. Its nickname is never set
        // here.
        Friend friend = FriendDao.getInstance().getFriend(imAccount, pushExtra.getFromUser());
        if (friend == null) {
            friend = new Friend();
            friend.setUserId(pushExtra.getFromUser());
            friend.setOwnerId(imAccount);
        }
        // One intent is shared by whichever branch runs. No task flag is set here, and starting
        // goes through MyApplication.startIntent.
        Intent intent2 = new Intent();
        // Read once before the switch, so every branch sees the same state. A push type not listed
        // below falls through and does nothing.
        boolean appIsActive = MyApplication.getInstance().getAppIsActive();
        switch (pushExtra.getPushType()) {
            case "104"://新好友
                // Cold path: the type and raw JSON go to startApp so routing can happen once the
                // app runs, and the return skips startIntent.
                if (!appIsActive) {
                    MyApplication.getInstance().startApp(pushExtra.getPushType(), myJson);
                    return;
                }
                intent2.setClass(MyApplication.getInstance(), NewFriendActivity.class);
                MyApplication.getInstance().startIntent(intent2);
                break;
            case "1061"://单聊
            case "1031":
                if (!appIsActive) {
                    MyApplication.getInstance().startApp(pushExtra.getPushType(), myJson);
                    return;
                }
                Log.e(TAG, "printBundle: 单聊");
                intent2.setClass(context, ChatActivity.class);
                intent2.putExtra("is_notification_bar_coming", true);//来自通知栏
                intent2.putExtra("friend", friend);
                MyApplication.getInstance().startIntent(intent2);
                break;
            // Only this type skips the appIsActive check, so the page opens even when the app is
            // inactive, with the url taken from the payload as it is.
            case "102":
                intent2.setClass(context, WebViewActivity.class);
                intent2.putExtra("url",pushExtra.getUrl());
                MyApplication.getInstance().startIntent(intent2);
                break;
            case "1032"://群聊
                if (!appIsActive) {
                    MyApplication.getInstance().startApp(pushExtra.getPushType(), myJson);
                    return;
                }
                Log.e(TAG, "printBundle: 群聊");
                intent2.setClass(context, MucChatActivity.class);
                intent2.putExtra("is_notification_bar_coming", true);//来自通知栏
                // The group id is the payload's fromUser in both cases, because a stub Friend
                // copies it into userId.
                intent2.putExtra("userId", friend.getUserId());
                intent2.putExtra("nickName", friend.getNickName());
                MyApplication.getInstance().startIntent(intent2);
                break;
            case "105"://校友通知
                if (!appIsActive) {
                    MyApplication.getInstance().startApp(pushExtra.getPushType(), myJson);
                    return;
                }
                intent2.setClass(context, MsgNtfActivity.class);
                MyApplication.getInstance().startIntent(intent2);
                break;
            case "1062"://公众号
                if (!appIsActive) {
                    MyApplication.getInstance().startApp(pushExtra.getPushType(), myJson);
                    return;
                }
                // Instead of opening a screen, the payload fields are copied into a NoticeBean and
                // posted in an UpdateAppStatus(1) event for whichever subscriber handles it.
                NoticeBean bean = new NoticeBean();
                bean.setImg(pushExtra.getImg());
                bean.setMpNme(pushExtra.getMpNme());
                bean.setSub(pushExtra.getMsg());
                bean.setTimeSend(Long.valueOf(pushExtra.getTimeSend()));
                bean.setTitle(pushExtra.getTitle());
                bean.setUrl(pushExtra.getUrl());
                UpdateAppStatus up = new UpdateAppStatus(1);
                up.setBean(bean);
                EventBus.getDefault().post(up);
                break;
        }
    }
}
