/*
 * Looks up the maxNum text view once when the row is inflated, so the adapter using this holder
 * can set its text on each bind without searching the view again.
 */
package com.edu.eduapp.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;

/**
 * “我的应用”里超出首页显示数量的分隔提示行（布局 item_used_service_ps）。
 */
public class HolderServiceTip extends RecyclerView.ViewHolder {

    public TextView maxNum;

    public HolderServiceTip(@NonNull View itemView) {
        super(itemView);
        maxNum = itemView.findViewById(R.id.maxNum);
    }
}
