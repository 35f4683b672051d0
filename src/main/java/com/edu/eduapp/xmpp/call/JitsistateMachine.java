/*
 * A single static flag shared by the whole process. Code that starts or ends a call must set it,
 * since nothing here resets it.
 */
package com.edu.eduapp.xmpp.call;

/**
 * 音视频通话状态：正在通话时不再弹出来电界面
 */
public class JitsistateMachine {
    public static boolean isInCalling = false;
}
