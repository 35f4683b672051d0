/*
 * Password login screen. It takes the account from the launching intent, shows a head image chosen
 * by whether that account matches the stored one, and opens a numeric keyboard for the password.
 * The password goes to LoginPresenter by CAS or by ordinary login, depending on the stored
 * "loginType". The presenter answers through loginSuccess, loginFailed and tips. Each request
 * first shows the prompt dialog, and these callbacks dismiss it. The switch option moves to the
 * SMS or face login screen, passing the same account and closing this one.
 */
package com.edu.eduapp.function.login;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.event.LoginEvent;
import com.edu.eduapp.function.homepage.MainActivity;
import com.edu.eduapp.function.other.WebViewActivity;
import com.edu.eduapp.http.bean.LoginWays;
import com.edu.eduapp.http.bean.loginBean;
import com.edu.eduapp.http.bean.reminderBean;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.utils.InputUtil;
import com.edu.eduapp.utils.PickerUtil;
import com.edu.eduapp.utils.share_data.ConfigUtil;
import com.edu.eduapp.widget.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements both presenter listener interfaces, so the presenter built in initView calls back
 * into this activity.
 */
public class PWLoginActivity extends BaseActivity implements LoginPresenter.loginListener, LoginPresenter.tipsListener {

    @BindView(R.id.editPassword)
    EditText editPassword;
    @BindView(R.id.head)
    CircleImageView head;

    private LoginPresenter presenter;
    /**
     * Set once in initView from the "account" intent extra. Every login call and every switch to
     * another login screen reuses it.
     */
    private String account;

    @Override
    protected void onCreateViewBefore() {
        super.onCreateViewBefore();
    }

    @Override
    protected boolean isConfigRequired() {
        return false;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_pwlogin;
    }

    @Override
    protected void initView() {
        presenter = new LoginPresenter(this, this);
        // Compares the stored "account" value with the one passed in. The boolean only picks which
        // head image GlideUtil loads.
        String mobile = ConfigUtil.getString(this, "account");
        account = getIntent().getStringExtra("account");
        if (mobile.equals(account)) {
            GlideUtil.setLoginHead(head, context, true);
        } else {
            GlideUtil.setLoginHead(head, context, false);
        }

        // setRawInputType brings up a numeric keyboard without replacing the field's existing
        // display transformation.
        editPassword.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        InputUtil.openInput(this, editPassword);
    }

    @OnClick({R.id.accountLogin, R.id.doubt, R.id.finish, R.id.otherSwitch})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.accountLogin:
                login();
                break;
            case R.id.doubt:
                // A loginType of 2 opens the fixed forgot-password web page directly. Any other
                // value shows the dialog and asks the presenter for tips, which are answered in
                // tips().
                if (ConfigUtil.getInt(PWLoginActivity.this, "loginType") == 2) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("name", getString(R.string.edu_forget_password_1));
                    intent.putExtra("url", "https://basic.school.example/#/sForget");
                    startActivity(intent);
                } else {
                    showPromptDialog();
                    presenter.getTips(this);
                }
                break;
            case R.id.finish:
                finish();
                break;
            case R.id.otherSwitch:
                InputUtil.hideInput(this);
                List<LoginWays> loginList = LoginWays.getLoginList(this);
                PickerUtil<LoginWays> util = new PickerUtil<>(loginList, this);
                // The picker callback dismisses first, so an early return below still leaves no
                // picker on screen.
                util.showList(0, getString(R.string.edu_change_login_ways), position -> {
                    util.dismiss();
                    switch (loginList.get(position).getType()) {
                        case 2:
                            // If SMS is unsupported, the choice is ignored and the user stays on
                            // this screen.
                            if (!LoginWays.isSupportSms(context)) {
                                return;
                            }
                            Intent intent1 = new Intent();
                            intent1.setClass(this, TelLoginActivity.class);
                            intent1.putExtra("account", account);
                            startActivity(intent1);
                            // Finishing here means going back from the new login screen does not
                            // return to this one.
                            finish();
                            break;
                        case 3:
                            Intent intent = new Intent();
                            intent.setClass(this, FaceLoginActivity.class);
                            intent.putExtra("account", account);
                            startActivity(intent);
                            finish();
                            break;
                        case 1:
                            //已经是当前为密码登录，忽略
                            break;
                    }
                });
                break;
        }
    }


    private void login() {
        // Trimming makes a whitespace-only entry count as empty, so no request is sent for it.
        String terminalPassword = editPassword.getText().toString().trim();
        if (TextUtils.isEmpty(terminalPassword)) {
            showToast(R.string.edu_please_Input_password);
            return;
        }

        showPromptDialog();

        // A loginType of 1 sends the password through casLogin with way 1. Every other value uses
        // the normal login with LoginWays.PASSWORD.
        if (ConfigUtil.getInt(context, "loginType") == 1) {
            presenter.casLogin(account, terminalPassword, 1, this);
        } else {
            presenter.login(account, terminalPassword, LoginWays.PASSWORD, this);
        }
    }


    @Override
    public void loginSuccess(loginBean loginBean) {
        // Broadcasts LoginEvent(0) on the default EventBus. It then stores the account and
        // loginWays 1, the password way per the case 1 branch above, before opening MainActivity.
        EventBus.getDefault().post(new LoginEvent(0));
        dismissPromptDialog();
        ConfigUtil.putString(this, "loginAccount", account);
        ConfigUtil.putInt(this, "loginWays", 1);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void loginFailed(String msg) {
        dismissPromptDialog();
        showToast(msg);
    }

    @Override
    public void tips(reminderBean bean, String message) {
        dismissPromptDialog();
        // A null bean means no reminder data came back, so only the message is shown. If
        // findPassword is empty, a fixed fallback page is opened instead.
        if (bean == null) {
            showToast(message);
        } else {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("name", getString(R.string.edu_forget_password_1));
            if (TextUtils.isEmpty(bean.getFindPassword())) {
                intent.putExtra("url", "https://cas2.school.example:3249/#/password?service=https://cas2.school.example:3249");
            } else {
                intent.putExtra("url", bean.getFindPassword());
            }
            startActivity(intent);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
