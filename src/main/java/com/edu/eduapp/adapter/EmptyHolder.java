/*
 * Looks up the tip and block views once in its constructor and exposes them as public fields, so
 * any adapter using the shared empty layout can set or hide them.
 */
package com.edu.eduapp.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;

/**
 * 空数据行（布局 empty_no_data_layout）：Tips 是提示文字，ll_empty_data 是放图片和提示的那一块。
 */
public class EmptyHolder extends RecyclerView.ViewHolder {

    public TextView Tips;
    public View ll_empty_data;

    public EmptyHolder(@NonNull View itemView) {
        super(itemView);
        Tips = itemView.findViewById(R.id.Tips);
        ll_empty_data = itemView.findViewById(R.id.ll_empty_data);
    }
}
