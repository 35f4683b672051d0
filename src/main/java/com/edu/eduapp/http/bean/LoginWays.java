/*
 * Describes one login option as a picker item and decides which options the device offers.
 * getLoginList always puts password login first, adds SMS when the isSupportSms config flag is
 * set, and adds face login only when the isSupportFace and isOpenFace flags and
 * InterfaceCode.getFaceStatus all hold. isSupportFace repeats that face check alone, supportSms
 * reads just the flag, and isSupportSms instead checks that a phone number is bound, showing a
 * toast when it is not.
 */
package com.edu.eduapp.http.bean;

import android.content.Context;
import android.text.TextUtils;

import com.contrarywind.interfaces.IPickerViewData;
import com.edu.eduapp.R;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.utils.share_data.CASSPUtil;
import com.edu.eduapp.utils.share_data.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

import net.belterio.facefingerprint.httpnetwork.InterfaceCode;

public class LoginWays implements IPickerViewData {
    /**
     * 账号密码登录
     */
    public static final int PASSWORD = 1;
    /**
     * 验证码登录(短信)
     */
    public static final int TEL = 2;
    /**
     * 人脸识别登录
     */
    public static final int FACE = 3;
    /**
     * CAS登录
     */
    public static final int CAS = 4;
    /**
     * 自动登陆
     */
    public static final int AUTO = 5;
    /**
     * PC扫码登录
     */
    public static final int OTHER = 2;
    /**
     * 校内扫码登录
     */
    public static final int SCHOOL = 1;

    private String name;
    /**
     * Holds one of the constants above; OTHER and SCHOOL reuse the values of TEL and PASSWORD, so
     * the number alone does not tell those pairs apart.
     */
    private int type; //pc ,人脸,账号密码

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The picker shows the display name set through setName.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    /**
     * 获取支持的登陆方式列表
     *
     * @param context
     * @return
     */
    public static List<LoginWays> getLoginList(Context context) {
        // The result holds one to three entries in the fixed order PASSWORD, TEL, FACE; with SMS
        // on but isOpenFace off, for example, it is [PASSWORD, TEL].
        List<LoginWays> list = new ArrayList<>();

        //账号密码登陆，默认就OK
        LoginWays loginWays = new LoginWays();
        loginWays.setType(PASSWORD);
        loginWays.setName(context.getString(R.string.edu_passwrod_login));
        list.add(loginWays);
        //是否支持短信
        boolean supportSms = ConfigUtil.getBoolean(context, "isSupportSms");
        if (supportSms) {
            LoginWays loginWays1 = new LoginWays();
            loginWays1.setType(TEL);
            loginWays1.setName(context.getString(R.string.edu_tel_login));
            list.add(loginWays1);
            //短信有个问题，要过滤绑定手机号，
        }
        //人脸识别登陆//必须证书支持，本地设置支持，用户也开启
        boolean supportFace = ConfigUtil.getBoolean(context, "isSupportFace");
        boolean faceStatus = InterfaceCode.getFaceStatus(context);
        boolean openFace = ConfigUtil.getBoolean(context, "isOpenFace");
        if (supportFace && faceStatus && openFace) {
            LoginWays loginWays2 = new LoginWays();
            loginWays2.setType(FACE);
            loginWays2.setName(context.getString(R.string.edu_face_login));
            list.add(loginWays2);
        }
        return list;
    }

    /**
     * 是否支持人脸
     * @param context
     * @return
     */
    public static boolean isSupportFace(Context context){
        boolean supportFace = ConfigUtil.getBoolean(context, "isSupportFace");
        boolean faceStatus = InterfaceCode.getFaceStatus(context);
        boolean openFace = ConfigUtil.getBoolean(context, "isOpenFace");
        return supportFace && faceStatus && openFace;
    }

    /**
     * 是否支持短信
     * @param context
     * @return
     */
    public static boolean supportSms(Context context){
        // Reads only the config flag, with no bound-phone check and no toast.
        return ConfigUtil.getBoolean(context, "isSupportSms");
    }

    /**
     *  是否支持短信，涉及到绑定手机号
     * @param context
     * @return
     */
    public static boolean isSupportSms(Context context){
        // With CAS switched on, the bound number comes from InterfaceCode.getCasTel, otherwise
        // from the checkTel config value. An empty number shows the unbound-phone toast and
        // returns false, so calling this is visible to the user.
        if (CASSPUtil.getBoolean(context, "openCas")) { //开启了cas
            String casTel = InterfaceCode.getCasTel(context);
            if (TextUtils.isEmpty(casTel)) {
                ToastUtil.show(R.string.edu_account_unbind_tel);
                return false;
            }
        } else {
            String checkTel = ConfigUtil.getString(context, "checkTel");
            if (TextUtils.isEmpty(checkTel)) {
                ToastUtil.show(R.string.edu_account_unbind_tel);
                return false;
            }
        }
        return true;
    }
}
