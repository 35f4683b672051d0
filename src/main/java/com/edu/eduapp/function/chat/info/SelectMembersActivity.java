/*
 * Member-selection screen that so far only sets its layout and, in initData, creates a
 * ModelPresenter and passes the activity to its setLife; initView does nothing.
 */
package com.edu.eduapp.function.chat.info;

import android.widget.TextView;

import butterknife.BindView;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.function.homepage.ModelPresenter;

/**
 * 选择成员
 */
public class SelectMembersActivity extends BaseActivity {

    //p层
    private ModelPresenter presenter;
    @BindView(R.id.title)
    TextView title;

    @Override
    protected int setLayout() {
        return R.layout.activity_select_members;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        //配置presenter
        presenter = new ModelPresenter(this);
        presenter.setLife(this);

    }

}
