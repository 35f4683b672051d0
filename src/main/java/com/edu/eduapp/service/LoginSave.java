/*
 * Copies a freshly fetched login result into the user preferences. It stores the combined string,
 * the old and new user objects serialized with the given Gson, and single fields of the new user
 * under fixed keys. Extra keys depend on the identity value, and one apply at the end commits
 * every write.
 */
package com.edu.eduapp.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.edu.eduapp.http.bean.UserBean;
import com.edu.eduapp.http.bean.loginBean;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.google.gson.Gson;

public class LoginSave {
    public static void saveInfo(Context context, loginBean bean, Gson gson) {
        UserBean userBean = bean.getUser();
        SharedPreferences.Editor editor = UserSPUtil.getShare(context);
        editor.putString("combStr", bean.getCombStr());
        editor.putString("userOld", gson.toJson(bean.getUserOld()));
        editor.putString("userNew", gson.toJson(bean.getUser()));
        editor.putString("icon", userBean.getICON());
        //添加登录成功的系统时间
        editor.putString("systemTime", String.valueOf(System.currentTimeMillis()));
        editor.putString("userName", userBean.getXM());
        editor.putString("roleList", gson.toJson(userBean.getROLELIST()));
        editor.putInt("xbm", userBean.getXBM());
        editor.putString("tel", userBean.getTEL());
        editor.putString("identity", userBean.getIDENTITY());
        editor.putString("keyId", userBean.getKEY_ID());
        editor.putString("userId", userBean.getUSER_ID());
        editor.putString("imAccount", userBean.getIM());

        //学期
        editor.putString("xqm", userBean.getXQM());
        editor.putString("xqName", userBean.getXQMC());


        // Identity is compared with the literal on the left, so a null identity matches neither
        // branch and no identity-specific keys are written.
        if ("STUDENT".equals(userBean.getIDENTITY())) {
            editor.putString("bjmc", userBean.getBJMC());
            editor.putString("ksh", userBean.getKSH());
            editor.putString("yx", userBean.getYXMC());

        } else if ("TEACHER".equals(userBean.getIDENTITY())) {
            // For teachers the dwmc key comes from the old user object, not the new one.
            editor.putString("dwmc", bean.getUserOld().getDWMC());
            editor.putString("alias", userBean.getALIAS());
        }

        //其它登录信息
        editor.putString("authPassword", userBean.getAUTO_LOGIN_INFO());
        editor.putString("status", userBean.getSTATUS());
        // If the bean has no user, getICON throws earlier and this apply is never reached.
        editor.apply();
    }
}
