package net.belterio.facefingerprint.httpnetwork;

/**
 * SDK 各接口的结果回调。
 *
 * @see InterfaceData#result 中 type 的含义
 */
public interface CasStatusListener {
    /**
     * @param type   接口类型（0 上传，1 初始化，2 登录 ……）
     * @param status 1000 成功，其它为失败码
     * @param msg    提示信息
     * @param data   返回的数据，失败时一般为 null
     */
    void callBack(int type, int status, String msg, Object data);
}
