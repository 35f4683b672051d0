/*
 * Static wrapper so app code encodes QR content without referencing the SDK class directly; the
 * result is exactly what the SDK encoder returns.
 */
package com.edu.eduapp.http;

/**
 * App 二维码内容的编码。扫码（ScanQRActivity）用 SDK 的 OneStepHttpConstant.oneStepDecode 解码，
 * 两边必须是同一种算法，所以这里直接交给 SDK 的实现。
 */
public class OneStepHttpConstant {

    public static String oneStepEncode(String str) {
        return net.belterio.facefingerprint.httpnetwork.OneStepHttpConstant.oneStepEncode(str);
    }
}
