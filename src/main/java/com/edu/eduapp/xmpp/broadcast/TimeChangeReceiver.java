/*
 * Receiver bound to one MainActivity. It reacts only to the system time, date and time zone
 * actions by asking that activity to check the time again, and ignores every other action.
 */
package com.edu.eduapp.xmpp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.edu.eduapp.function.homepage.MainActivity;

/**
 * 系统时间、日期或时区改变后重新校准服务器时间
 */
public class TimeChangeReceiver extends BroadcastReceiver {
    /**
     * The activity whose checkTime each matching broadcast calls; each activity instance gets its
     * own receiver.
     */
    private final MainActivity main;

    public TimeChangeReceiver(MainActivity main) {
        this.main = main;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_TIME_CHANGED.equals(action)
                || Intent.ACTION_DATE_CHANGED.equals(action)
                || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
            main.checkTime();
        }
    }
}
