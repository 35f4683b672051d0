/*
 * Read-only login response. The top level carries the user access token, account and user id,
 * while bioRegisterInfo nests the registration data for each type under the JSON keys "1000" and
 * "2000", plus a config block. Gson maps those numeric keys onto fields through @SerializedName,
 * because a Java field name cannot be a number.
 */
package net.belterio.facefingerprint.httpnetwork.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 登录结果：用户认证码、账号和生物特征注册信息
 */
public class loginBean {
    private String userAccessToken;
    private String loginName;
    private String userId;
    private BioRegisterInfoBean bioRegisterInfo;

    public String getUserAccessToken() {
        return userAccessToken;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getUserId() {
        return userId;
    }

    public BioRegisterInfoBean getBioRegisterInfo() {
        return bioRegisterInfo;
    }

    /**
     * "1000" 指纹状态，"2000" 人脸记录，config 配置
     */
    public static class BioRegisterInfoBean {
        /**
         * Without this annotation Gson would look for a JSON key named _$1000 and would leave the
         * field null.
         */
        @SerializedName("1000")
        private BioStatusInfoBean _$1000;
        @SerializedName("2000")
        private BioRecordInfoBean _$2000;
        private ConfigBean config;

        public BioStatusInfoBean get_$1000() {
            return _$1000;
        }

        public BioRecordInfoBean get_$2000() {
            return _$2000;
        }

        public ConfigBean getConfig() {
            return config;
        }

        /**
         * Only the int status is mapped here; Gson skips any other keys in this JSON object.
         */
        public static class BioStatusInfoBean {
            private int status;

            public int getStatus() {
                return status;
            }
        }

        /**
         * Only extInfo and status have getters; the other fields are filled from the JSON but
         * nothing reads them through this class.
         */
        public static class BioRecordInfoBean {
            private String balId;
            private String barId;
            private String createDate;
            /**
             * JSON 字符串，含 faceImageUrl（见 loginfaceInfo）
             */
            private String extInfo;
            private String id;
            private int status;
            private int type;
            private String updateDate;
            private String userId;

            public String getExtInfo() {
                return extInfo;
            }

            public int getStatus() {
                return status;
            }
        }

        /**
         * bioFaceSimilar is kept as a String, so a caller has to parse it before using it as a
         * number.
         */
        public static class ConfigBean {
            private String bioFaceSimilar;

            public String getBioFaceSimilar() {
                return bioFaceSimilar;
            }
        }
    }
}
