/*
 * Signs a user in with an SMS code sent to the phone number stored under "checkTel", for the
 * account given in the "account" extra. Sending a code disables the send button until the
 * presenter reports success, which starts a 60-second countdown, or an error, which re-enables it
 * at once. Submitting calls the CAS login or the normal login, and a successful login posts a
 * LoginEvent, saves the account and way, and moves to MainActivity.
 */
package com.edu.eduapp.function.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.event.LoginEvent;
import com.edu.eduapp.function.homepage.MainActivity;
import com.edu.eduapp.http.bean.LoginWays;
import com.edu.eduapp.http.bean.loginBean;
import com.edu.eduapp.utils.InputUtil;
import com.edu.eduapp.utils.share_data.CASSPUtil;
import com.edu.eduapp.utils.share_data.ConfigUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 短信验证码登录
 */
public class TelLoginActivity extends BaseActivity implements LoginPresenter.loginListener, LoginPresenter.SendCodeListener,
        View.OnClickListener {
    private EditText editCode;
    private TextView sendCode;
    private LoginPresenter presenter;
    private String account;
    /**
     * Countdown on the send button; cancelled in onDestroy so its ticks never touch a destroyed
     * view.
     */
    private CountDownTimer timer;

    @Override
    protected boolean isConfigRequired() {
        return false;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_tel_login;
    }

    @Override
    protected void initView() {
        presenter = new LoginPresenter(this, this);
        // Null when the caller omits the extra; it is passed unchanged to sendCode and login.
        account = getIntent().getStringExtra("account");
        TextView tel = findViewById(R.id.tel);
        tel.setText(ConfigUtil.getString(this, "checkTel"));
        editCode = findViewById(R.id.editCode);
        sendCode = findViewById(R.id.sendCode);
        sendCode.setOnClickListener(this);
        findViewById(R.id.accountLogin).setOnClickListener(this);
        findViewById(R.id.finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sendCode:
                // Disabled before the request so repeated taps cannot ask for several codes;
                // sendCodeSuccess or error decides when it comes back.
                sendCode.setEnabled(false);
                presenter.sendCode(account, this);
                break;
            case R.id.accountLogin:
                String code = editCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast(R.string.edu_please_input_code);
                    return;
                }
                InputUtil.hideInput(this);
                // The prompt stays up until loginSuccess or loginFailed dismisses it.
                showPromptDialog();
                // With CAS on, the phone number from config is sent as the identifier instead of
                // the account.
                if (CASSPUtil.getBoolean(this, "openCas")) {
                    presenter.casLogin(ConfigUtil.getString(this, "checkTel"), code, LoginWays.TEL, this);
                } else {
                    presenter.login(account, code, LoginWays.TEL, this);
                }
                break;
            case R.id.finish:
                finish();
                break;
        }
    }

    @Override
    public void sendCodeSuccess() {
        showToast(R.string.edu_send_code_success);
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, truncated: 59,999 ms shows "59s", so the first tick already
                // reads below 60.
                sendCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // The button comes back only after the full 60 seconds.
                sendCode.setEnabled(true);
                sendCode.setText(R.string.edu_send_code);
            }
        }.start();
    }

    @Override
    public void error(String msg) {
        // Re-enables sending at once so the user can ask for a new code.
        sendCode.setEnabled(true);
        showToast(msg);
    }

    @Override
    public void loginSuccess(loginBean loginBean) {
        // Posted before this activity finishes, so other screens learn of the login.
        EventBus.getDefault().post(new LoginEvent(0));
        dismissPromptDialog();
        ConfigUtil.putString(this, "loginAccount", account);
        ConfigUtil.putInt(this, "loginWays", LoginWays.TEL);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void loginFailed(String msg) {
        dismissPromptDialog();
        showToast(msg);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) timer.cancel();
        super.onDestroy();
    }
}
