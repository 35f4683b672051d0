/*
 * Inflates its layout and runs initData only on the first onCreateView, then returns the same
 * cached root on later calls. Subclasses supply the layout id and do their setup in initData,
 * where root is already available.
 */
package com.edu.eduapp.function.homepage.alumni;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 动态详情里点赞、转发两页的基类：第一次创建视图时用 getLayoutId 填充 root，随后调用一次 initData；
 * 之后再创建视图（如在 ViewPager 里来回切换）直接复用 root。
 */
public abstract class baseFragmentAlumni extends Fragment {

    protected View root;

    protected abstract int getLayoutId();

    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (root == null) {
            root = inflater.inflate(getLayoutId(), container, false);
            initData();
        } else if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        return root;
    }
}
