/*
 * Subclasses supply only a layout id and their setup code. The base runs the same sequence on
 * every view creation and undoes the ButterKnife binding when the view is destroyed. Bound fields
 * are therefore valid only between onCreateView and onDestroyView.
 */
package com.edu.eduapp.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.edu.eduapp.xmpp.base.CoreManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * fragment 基类：按 setLayout() 建视图、绑定 ButterKnife，然后依次调用 initData()、initView(view)
 * （与 BaseActivity 的顺序相同）。所在的 Activity 是 BaseActivity 时，coreManager 就是它的 coreManager。
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Stays null when the host activity is not a BaseActivity, so subclasses must check it before
     * use.
     */
    public CoreManager coreManager;
    private Unbinder mUnbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(setLayout(), container, false);
        if (getActivity() instanceof BaseActivity) {
            coreManager = ((BaseActivity) getActivity()).coreManager;
        }
        // Bound before initData and initView so both can already use the injected view fields.
        mUnbinder = ButterKnife.bind(this, view);
        initData();
        initView(view);
        return view;
    }

    protected abstract int setLayout();

    protected void initData() {
    }

    protected abstract void initView(View view);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled after unbinding so a repeated onDestroyView won't unbind twice; the next
        // onCreateView binds again.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }
}
