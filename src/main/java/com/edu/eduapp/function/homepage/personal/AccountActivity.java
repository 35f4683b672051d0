/*
 * Account security screen: sets its title, opens PasswordActivity from the password row and closes
 * on the back button.
 */
package com.edu.eduapp.function.homepage.personal;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.function.homepage.personal.account.PasswordActivity;

public class AccountActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;

    @Override
    protected int setLayout() {
        return R.layout.activity_edu_account;
    }

    @Override
    protected void initView() {
        title.setText(R.string.edu_account_security);

    }

    @OnClick({R.id.img_back, R.id.passwordChange})
    public void onClick(View v) {
        // Built on every click but used only for passwordChange.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.passwordChange:
                intent.setClass(AccountActivity.this, PasswordActivity.class);
                startActivity(intent);
                break;
        }
    }
}
