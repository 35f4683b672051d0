/*
 * Turns RoleListBean lists into role labels, either as small tag views in a LinearLayout or
 * FlowLayout, or as one joined string. addRole and getRoles work on a list passed in. myRole
 * instead reads the logged-in user's roles through myRoles, which parses the JSON saved under
 * UserSPUtil.USER_ROLE. Every path skips null entries and blank reoleName values, and every tag is
 * built by tag so both layouts look the same.
 */
package com.edu.eduapp.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.eduapp.R;
import com.edu.eduapp.http.bean.RoleListBean;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色标签：把角色名显示成一排小标签。
 */
public class RoleUtil {

    /**
     * 在 linearLayout 里放上这些角色的标签（先清掉旧的，列表项复用时不会叠加）。
     */
    public static void addRole(Context context, List<RoleListBean> roles, LinearLayout linearLayout) {
        if (linearLayout == null) {
            return;
        }
        // Clearing comes before the null check on roles, so a null list leaves the layout empty
        // instead of still showing tags from an earlier call.
        linearLayout.removeAllViews();
        if (roles == null) {
            return;
        }
        for (RoleListBean bean : roles) {
            if (bean == null || TextUtils.isEmpty(bean.reoleName)) {
                continue;
            }
            // Each tag fills the row's height and has a 10px gap after it. setMarginEnd puts the
            // gap on the trailing side, so it flips in right-to-left layouts.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMarginEnd(10);
            linearLayout.addView(tag(context, bean.reoleName), params);
        }
    }

    /**
     * 角色名用"、"连接，例如 "学生、班长"；没有角色时为空串。
     */
    public static String getRoles(List<RoleListBean> roles) {
        StringBuilder builder = new StringBuilder();
        if (roles != null) {
            for (RoleListBean bean : roles) {
                if (bean == null || TextUtils.isEmpty(bean.reoleName)) {
                    continue;
                }
                // The separator is only added between two kept names, so skipped entries never
                // leave a leading or doubled "、". For example, reoleName values null, "学生", "",
                // "班长" give "学生、班长".
                if (builder.length() > 0) {
                    builder.append("、");
                }
                builder.append(bean.reoleName);
            }
        }
        return builder.toString();
    }

    /**
     * 在 flowLayout 里放上当前登录用户的角色标签。
     */
    public static void myRole(Context context, FlowLayout flowLayout) {
        if (flowLayout == null) {
            return;
        }
        flowLayout.removeAllViews();
        for (RoleListBean bean : myRoles(context)) {
            if (bean == null || TextUtils.isEmpty(bean.reoleName)) {
                continue;
            }
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Right and bottom margins of 10px space the tags along a line and also between
            // wrapped lines of the FlowLayout.
            params.setMargins(0, 0, 10, 10);
            flowLayout.addView(tag(context, bean.reoleName), params);
        }
    }

    /**
     * 登录时保存的角色列表（UserSPUtil "roleList"，JSON 数组）。
     */
    public static List<RoleListBean> myRoles(Context context) {
        String json = UserSPUtil.getString(context, UserSPUtil.USER_ROLE);
        // A missing or empty value, unparsable JSON or a JSON null all end in a new empty list, so
        // callers can loop over the result without null checks.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            List<RoleListBean> list = new Gson().fromJson(json, new TypeToken<List<RoleListBean>>() {
            }.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Builds one white, centred label on the edu_emo_info background. The single-argument
     * setTextSize uses sp units, so 9 means 9sp.
     */
    private static TextView tag(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setBackgroundResource(R.drawable.edu_emo_info);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(9);
        return textView;
    }
}
