/*
 * Gives rows with fixed content a concrete ViewHolder, since RecyclerView.ViewHolder itself is
 * abstract.
 */
package com.edu.eduapp.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 不绑定数据的行（热点列表的头、尾）。
 */
public class publicHolder extends RecyclerView.ViewHolder {

    public publicHolder(@NonNull View itemView) {
        super(itemView);
    }
}
