package com.edu.eduapp.xmpp.okhttp.result;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * IM 服务器接口的统一返回：{resultCode, resultMsg, currentTime, data}，resultCode 为 1 表示成功。
 */
public class Result {
    public static final int CODE_SUCCESS = 1;

    private int resultCode;
    private String resultMsg;
    // 服务器当前时间（毫秒），用于校准本地时间
    private long currentTime;

    /**
     * 成功返回 true；失败时提示服务器返回的信息（没有时提示通用错误），返回 false。
     */
    public static boolean checkSuccess(Context context, Result result) {
        if (result != null && result.getResultCode() == CODE_SUCCESS) {
            return true;
        }
        if (context != null) {
            String msg = result == null ? null : result.getResultMsg();
            Toast.makeText(context, TextUtils.isEmpty(msg) ? "操作失败，请稍后重试" : msg, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
}
