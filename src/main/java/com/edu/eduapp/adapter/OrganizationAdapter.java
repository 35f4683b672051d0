/*
 * Handles row taps for the organization list, on top of the row layout and data from
 * ForwardDepartAdapter. A unit row opens OrganizationActivity one level down, passing the next
 * query type, the unit name and the code. A person row opens BasicInfoActivity for that person's
 * imId. Nothing starts without a network connection.
 */
package com.edu.eduapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.edu.eduapp.function.chat.access.BasicInfoActivity;
import com.edu.eduapp.function.contact.OrganizationActivity;
import com.edu.eduapp.http.bean.OrganizationBean;
import com.edu.eduapp.utils.NetworkUtils;

/**
 * 组织架构列表：type 2000 为部门/班级行（点开下一级），type 1000 为人员行（点开个人资料）。
 * 没有数据时只有一行空数据提示。行的样子同转发时按组织架构选人的列表。
 */
public class OrganizationAdapter extends ForwardDepartAdapter {

    /**
     * 当前页面的查询类型，决定点开部门/班级行时下一级用哪种查询。
     */
    private String type;

    public OrganizationAdapter(Context context, String type) {
        super(context);
        this.type = type;
    }

    @Override
    void click(View v, int position) {
        OrganizationBean bean = getItem(position);
        // Taps are ignored when there is no bean, and on non-unit rows that have no imId, because
        // those rows need the imId to open a profile.
        if (bean == null || (bean.getType() != UNIT && TextUtils.isEmpty(bean.getImId()))) {
            return;
        }
        Context context = v.getContext();
        // Without a connection NetworkUtils.intent is called and no activity is started.
        if (!NetworkUtils.isNet(context)) {
            NetworkUtils.intent(context);
            return;
        }
        Intent intent;
        if (bean.getType() == UNIT) {
            intent = new Intent(context, OrganizationActivity.class);
            intent.putExtra("type", nextType());
            intent.putExtra("title", bean.getDepeName());
            intent.putExtra("code", bean.getCode());
        } else {
            intent = new Intent(context, BasicInfoActivity.class);
            intent.putExtra("otherImId", bean.getImId());
        }
        context.startActivity(intent);
    }

    /**
     * 下一级的查询类型：部门列表里点部门继续查部门，班级列表里点班级查该班全部同学。
     */
    private String nextType() {
        // The constant is on the left of equals, so a null type does not throw and falls through
        // to DEPT.
        if (OrganizationActivity.CLASSES.equals(type)) {
            return OrganizationActivity.ALL_CLASSMATE;
        }
        return OrganizationActivity.DEPT;
    }
}
