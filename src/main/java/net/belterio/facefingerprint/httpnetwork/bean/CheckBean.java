/*
 * Gson data holders for a check response, made up of a phone number, a login-type flag and
 * biometric registration info. Gson fills private fields by their names unless @SerializedName
 * gives the JSON key. The numeric keys "1000" and "2000" therefore land in the status and record
 * fields of BioRegisterInfoBean. Those fields and config take their types from
 * loginBean.BioRegisterInfoBean's nested classes, not from the like-named classes declared in this
 * file.
 */
package net.belterio.facefingerprint.httpnetwork.bean;

import com.google.gson.annotations.SerializedName;

public class CheckBean {

    /**
     * Has a getter but no setter, so code can only read it; its value comes from the parsed JSON.
     */
    private String phone;
    /**
     * An object wrapping a single int, not an enum; it is null when the JSON has no such key.
     */
    private MobileLoginType mobileLoginType;
    private BioRegisterInfoBean bioRegisterInfo;

    public String getPhone() {
        return phone;
    }

    public BioRegisterInfoBean getBioRegisterInfo() {
        return bioRegisterInfo;
    }

    public void setBioRegisterInfo(BioRegisterInfoBean bioRegisterInfo) {
        this.bioRegisterInfo = bioRegisterInfo;
    }

    public MobileLoginType getMobileLoginType() {
        return mobileLoginType;
    }

    public void setMobileLoginType(MobileLoginType mobileLoginType) {
        this.mobileLoginType = mobileLoginType;
    }

    public static class MobileLoginType {

        private  int MOBLE_MSG;

        public int getMOBLE_MSG() {
            return MOBLE_MSG;
        }

        public void setMOBLE_MSG(int MOBLE_MSG) {
            this.MOBLE_MSG = MOBLE_MSG;
        }
    }
    
    
    public static class BioRegisterInfoBean {

        /**
         * The JSON object under key "1000" is parsed into this field; if the key is missing, the
         * field stays null and getBioStatusInfo returns null.
         */
        @SerializedName("1000")
        private loginBean.BioRegisterInfoBean.BioStatusInfoBean bioStatusInfo;
        @SerializedName("2000")
        private loginBean.BioRegisterInfoBean.BioRecordInfoBean bioRecordInfo;
        /**
         * With no annotation, the JSON key is the field name config.
         */
        private loginBean.BioRegisterInfoBean.ConfigBean config;

        public loginBean.BioRegisterInfoBean.BioStatusInfoBean getBioStatusInfo() {
            return bioStatusInfo;
        }

        public void setBioStatusInfo(loginBean.BioRegisterInfoBean.BioStatusInfoBean bioStatusInfo) {
            this.bioStatusInfo = bioStatusInfo;
        }

        public loginBean.BioRegisterInfoBean.BioRecordInfoBean getBioRecordInfo() {
            return bioRecordInfo;
        }

        public void setBioRecordInfo(loginBean.BioRegisterInfoBean.BioRecordInfoBean bioRecordInfo) {
            this.bioRecordInfo = bioRecordInfo;
        }

        public loginBean.BioRegisterInfoBean.ConfigBean getConfig() {
            return config;
        }

        public void setConfig(loginBean.BioRegisterInfoBean.ConfigBean config) {
            this.config = config;
        }

        /**
         * Holds one int status, which reads 0 when the key is absent, so a 0 cannot be told apart
         * from a missing value.
         */
        public static class BioStatusInfoBean {

            private int status;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }

        public static class BioRecordInfoBean {

            private String balId;
            private String barId;
            /**
             * Dates stay raw strings with no parsing, so their format is whatever the JSON sends.
             */
            private String createDate;
            private String extInfo;
            private String id;
            /**
             * status and type are primitives and read 0 when absent, while the String fields here
             * read null.
             */
            private int status;
            private int type;
            private String updateDate;
            private String userId;

            public String getBalId() {
                return balId;
            }

            public void setBalId(String balId) {
                this.balId = balId;
            }

            public String getBarId() {
                return barId;
            }

            public void setBarId(String barId) {
                this.barId = barId;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public String getExtInfo() {
                return extInfo;
            }

            public void setExtInfo(String extInfo) {
                this.extInfo = extInfo;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getUpdateDate() {
                return updateDate;
            }

            public void setUpdateDate(String updateDate) {
                this.updateDate = updateDate;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }
        }

        public static class ConfigBean {

            /**
             * Kept as a String, not a number, so any numeric use needs the caller to parse it.
             */
            private String bioFaceSimilar;

            public String getBioFaceSimilar() {
                return bioFaceSimilar;
            }

            public void setBioFaceSimilar(String bioFaceSimilar) {
                this.bioFaceSimilar = bioFaceSimilar;
            }
        }
    }
}
