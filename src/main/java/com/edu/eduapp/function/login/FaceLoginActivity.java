/*
 * Face login screen, opened with an "account" extra. Tapping start asks the face SDK's
 * InterfaceData about that account; on status 1000 it launches FaceActivity for capture. A
 * RESULT_OK from FaceActivity triggers LoginPresenter.casAuthLogin with the same account. Success
 * posts a LoginEvent, saves the account and login way, and opens MainActivity.
 */
package com.edu.eduapp.function.login;

import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.event.LoginEvent;
import com.edu.eduapp.function.homepage.MainActivity;
import com.edu.eduapp.http.bean.LoginWays;
import com.edu.eduapp.http.bean.loginBean;

import net.belterio.facefingerprint.face.FaceActivity;
import net.belterio.facefingerprint.httpnetwork.InterfaceData;

import org.greenrobot.eventbus.EventBus;

/**
 * 人脸识别登录：先由人脸SDK确认账号，采集人脸通过后以CAS方式登录
 */
public class FaceLoginActivity extends BaseActivity implements LoginPresenter.loginListener, View.OnClickListener {
    private static final int FACE_REQUEST = 1000;
    private LoginPresenter presenter;
    private String account;

    @Override
    protected boolean isConfigRequired() {
        return false;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_face_login;
    }

    @Override
    protected void initView() {
        presenter = new LoginPresenter(this, this);
        account = getIntent().getStringExtra("account");
        findViewById(R.id.startFace).setOnClickListener(this);
        findViewById(R.id.finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.finish) {
            finish();
            return;
        }
        // Every click other than finish, that is the startFace button, starts the check; the
        // dialog is dismissed in the callback on both outcomes.
        showPromptDialog();
        InterfaceData.getInstance().getUserInfo(account, (type, status, message, o) -> {
            dismissPromptDialog();
            if (status == 1000) {
                Intent intent = new Intent(context, FaceActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, FACE_REQUEST);
            } else {
                showToast(message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or an unrelated request code leaves the screen as it is.
        if (requestCode == FACE_REQUEST && resultCode == RESULT_OK) {
            showPromptDialog();
            presenter.casAuthLogin(account, this);
        }
    }

    @Override
    public void loginSuccess(loginBean loginBean) {
        // Posted before leaving so that LoginActivity, which subscribes to LoginEvent, closes
        // itself.
        EventBus.getDefault().post(new LoginEvent(0));
        dismissPromptDialog();
        // Remembers the account and LoginWays.FACE as the last used login.
        com.edu.eduapp.utils.share_data.ConfigUtil.putString(this, "loginAccount", account);
        com.edu.eduapp.utils.share_data.ConfigUtil.putInt(this, "loginWays", LoginWays.FACE);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void loginFailed(String msg) {
        // Failures from casAuthLogin close the dialog opened in onActivityResult and show the
        // message.
        dismissPromptDialog();
        showToast(msg);
    }
}
