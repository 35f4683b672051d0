/*
 * First login step: the user enters an account, which LoginPresenter.checkAccount verifies before
 * any login screen opens. The login button goes straight to password login. The other-ways button
 * shows a picker of LoginWays and opens the phone, face or password screen with the account as an
 * extra. This screen stays under those screens and closes itself when a LoginEvent arrives. The
 * doubt link fetches tips and opens the find-password page.
 */
package com.edu.eduapp.function.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.event.LoginEvent;
import com.edu.eduapp.function.other.WebViewActivity;
import com.edu.eduapp.http.bean.LoginWays;
import com.edu.eduapp.http.bean.reminderBean;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.utils.InputUtil;
import com.edu.eduapp.utils.PickerUtil;
import com.edu.eduapp.utils.share_data.ConfigUtil;
import com.edu.eduapp.widget.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录第一步：输入账号（学号、工号、手机号、邮箱），校验后选择登录方式
 */
public class LoginActivity extends BaseActivity implements LoginPresenter.CheckListener, LoginPresenter.tipsListener {

    @BindView(R.id.editAccount)
    EditText editAccount;
    @BindView(R.id.head)
    CircleImageView head;
    @BindView(R.id.otherLogin)
    TextView otherLogin;
    @BindView(R.id.identityInfo)
    TextView identityInfo;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.doubt)
    TextView doubt;

    private LoginPresenter presenter;
    private String account;
    /**
     * 校验账号后打开的登录方式，选择其他方式时先弹出列表
     */
    private boolean chooseWay;

    @Override
    protected boolean isConfigRequired() {
        return false;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        presenter = new LoginPresenter(this, this);
        // Prefills the last verified account; the head image style depends on whether one exists.
        String last = ConfigUtil.getString(this, ConfigUtil.ACCOUNT);
        editAccount.setText(last);
        GlideUtil.setLoginHead(head, context, !TextUtils.isEmpty(last));
    }

    /**
     * Dispatches the three buttons; chooseWay records which one began the account check.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.accountLogin:
                checkAccount(false);
                break;
            case R.id.otherLogin:
                checkAccount(true);
                break;
            case R.id.doubt:
                showPromptDialog();
                presenter.getTips(this);
                break;
        }
    }

    private void checkAccount(boolean chooseWay) {
        // Trimmed first, so an all-space entry counts as empty and only shows a toast.
        account = editAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.edu_please_input_account);
            return;
        }
        this.chooseWay = chooseWay;
        InputUtil.hideInput(this);
        showPromptDialog();
        // The check always uses LoginWays.PASSWORD, whichever button was pressed; accountExist or
        // error dismisses the dialog.
        presenter.checkAccount(account, LoginWays.PASSWORD, this);
    }

    @Override
    public void accountExist() {
        dismissPromptDialog();
        // The account is saved only after the server confirms it, so the next launch prefills a
        // verified account.
        ConfigUtil.putString(this, ConfigUtil.ACCOUNT, account);
        if (!chooseWay) {
            open(LoginWays.PASSWORD);
            return;
        }
        List<LoginWays> loginList = LoginWays.getLoginList(this);
        PickerUtil<LoginWays> util = new PickerUtil<>(loginList, this);
        util.showList(0, getString(R.string.edu_change_login_ways), position -> {
            util.dismiss();
            // position indexes loginList, the same list the picker was built from.
            int type = loginList.get(position).getType();
            // Choosing phone login when SMS is not supported just closes the picker without
            // opening anything.
            if (type == LoginWays.TEL && !LoginWays.isSupportSms(context)) {
                return;
            }
            open(type);
        });
    }

    private void open(int type) {
        Intent intent = new Intent();
        // TEL and FACE have their own screens; every other type, PASSWORD included, opens
        // PWLoginActivity.
        if (type == LoginWays.TEL) {
            intent.setClass(this, TelLoginActivity.class);
        } else if (type == LoginWays.FACE) {
            intent.setClass(this, FaceLoginActivity.class);
        } else {
            intent.setClass(this, PWLoginActivity.class);
        }
        intent.putExtra("account", account);
        startActivity(intent);
    }

    @Override
    public void error(String msg) {
        dismissPromptDialog();
        showToast(msg);
    }

    @Override
    public void tips(reminderBean bean, String message) {
        dismissPromptDialog();
        // A null bean only shows the message. A bean with an empty find-password link does nothing
        // beyond closing the dialog.
        if (bean == null) {
            showToast(message);
            return;
        }
        if (!TextUtils.isEmpty(bean.getFindPassword())) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("name", getString(R.string.edu_forget_password_1));
            intent.putExtra("url", bean.getFindPassword());
            startActivity(intent);
        }
    }

    /**
     * 任一登录方式成功后关闭本页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEvent event) {
        // Subscribed because isRegisterEventBus returns true, so a success event from any login
        // screen finishes this page.
        finish();
    }
}
