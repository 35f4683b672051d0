/*
 * Checks two sources in order. The app-wide JitsistateMachine.isInCalling flag comes first, so an
 * in-app call is reported even when context is null; the system telephony state is checked second.
 */
package com.edu.eduapp.function.chat;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.edu.eduapp.xmpp.call.JitsistateMachine;

/**
 * 通话状态。
 */
public class CallUtil {

    /**
     * 是否正在通话：应用内的音视频通话，或手机正在打电话。
     */
    public static boolean isCall(Context context) {
        if (JitsistateMachine.isInCalling) {
            return true;
        }
        if (context == null) {
            return false;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any state other than IDLE counts, so a ringing phone is reported as a call just like
            // an active one.
            return tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        } catch (SecurityException e) {
            // 没有读电话状态的权限时只看应用内通话
            return false;
        }
    }
}
