/*
 * Profile save request for the alumni area, with nickname, signature, photo and two preference
 * switches. All are Strings with setters only.
 */
package com.edu.eduapp.http.bean;

/**
 * 老校友-信息保存（请求体）
 */
public class SaveAlumniBody {
    private String userId;
    private String nickname;
    private String sign;
    private String photo;
    /**
     * isMessage and isAddFrends are Strings, not booleans, so the caller chooses the text form of
     * each switch.
     */
    private String isMessage;
    private String isAddFrends;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setIsMessage(String isMessage) {
        this.isMessage = isMessage;
    }

    public void setIsAddFrends(String isAddFrends) {
        this.isAddFrends = isAddFrends;
    }
}
