package com.edu.eduapp.widget;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 纵向 LinearLayoutManager。数据在布局过程中被改动时 RecyclerView 会抛 IndexOutOfBoundsException
 * （"Inconsistency detected"），这里记下日志而不让应用崩溃，下一次布局会恢复正常。
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("MyLinearLayoutManager", "onLayoutChildren: " + e.getMessage());
        }
    }
}
