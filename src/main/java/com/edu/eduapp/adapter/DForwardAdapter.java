/*
 * Reuses the praise list and overrides only bindContent, which casts each bean to DetailsForward,
 * so init and add must be given DetailsForward items.
 */
package com.edu.eduapp.adapter;

import android.view.View;
import android.widget.TextView;

import com.edu.eduapp.http.bean.DetailsForward;
import com.edu.eduapp.http.bean.DetailsPraise;

/**
 * 动态详情的转发列表：同点赞列表，另显示转发时写的话。
 */
public class DForwardAdapter extends DPraiseAdapter {

    @Override
    protected void bindContent(TextView content, DetailsPraise bean) {
        content.setVisibility(View.VISIBLE);
        content.setText(((DetailsForward) bean).getContent());
    }
}
