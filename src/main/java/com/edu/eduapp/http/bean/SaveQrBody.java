/*
 * Request to save or check QR data, holding the user, an int type, a device code and the code's
 * timestamp.
 */
package com.edu.eduapp.http.bean;

/**
 * 保存/校验二维码信息（请求体）
 */
public class SaveQrBody {
    private String userId;
    private int type;
    private String equipmentCode;
    /**
     * The timestamp is a String, so a numeric time must be converted before it is set; its format
     * is left to the caller.
     */
    private String qrCodeTimestemp;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setEquipmentCode(String equipmentCode) {
        this.equipmentCode = equipmentCode;
    }

    public void setQrCodeTimestemp(String qrCodeTimestemp) {
        this.qrCodeTimestemp = qrCodeTimestemp;
    }
}
