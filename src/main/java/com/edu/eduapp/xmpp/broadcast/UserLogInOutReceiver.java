/*
 * Maps LoginHelper's IM login-state actions one to one onto MainActivity calls; a null or unknown
 * action is ignored.
 */
package com.edu.eduapp.xmpp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.edu.eduapp.function.homepage.MainActivity;
import com.edu.eduapp.xmpp.xmpp.helper.LoginHelper;

/**
 * IM 用户状态变化（登录、退出、被挤下线、需要重新登录、放弃登录），转给主界面处理
 */
public class UserLogInOutReceiver extends BroadcastReceiver {
    private final MainActivity main;

    public UserLogInOutReceiver(MainActivity main) {
        this.main = main;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The same null guard as in the other receivers, because a switch on a null string would
        // throw.
        if (action == null) {
            return;
        }
        switch (action) {
            case LoginHelper.ACTION_LOGIN:
                // cancelUserCheckIfExist always runs before login in this case, in that order.
                main.cancelUserCheckIfExist();
                main.login();
                break;
            case LoginHelper.ACTION_LOGOUT:
                main.loginOut();
                break;
            case LoginHelper.ACTION_CONFLICT:
                main.conflict();
                break;
            case LoginHelper.ACTION_NEED_UPDATE:
                main.need_update();
                break;
            case LoginHelper.ACTION_LOGIN_GIVE_UP:
                main.login_give_up();
                break;
        }
    }
}
