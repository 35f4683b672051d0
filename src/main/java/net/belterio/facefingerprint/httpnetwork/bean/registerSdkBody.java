/*
 * Request body for SDK registration. The package name, key and client id sit at the top level, and
 * device details are nested in an ExtInfoBean that the caller builds and passes to setExtInfo;
 * anything not set stays null.
 */
package net.belterio.facefingerprint.httpnetwork.bean;

/**
 * SDK 授权注册（请求体）
 */
public class registerSdkBody {
    private String packegeName;
    private String key;
    private String clientId;
    private ExtInfoBean extInfo;

    public void setPackegeName(String packegeName) {
        this.packegeName = packegeName;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * The nested object is stored by reference, so any fields filled in after this call still end
     * up in this body.
     */
    public void setExtInfo(ExtInfoBean extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * 设备信息
     */
    public static class ExtInfoBean {
        private String client;
        private String systemName;
        private String sysVersion;

        public void setClient(String client) {
            this.client = client;
        }

        public void setSystemName(String systemName) {
            this.systemName = systemName;
        }

        public void setSysVersion(String sysVersion) {
            this.sysVersion = sysVersion;
        }
    }
}
