/*
 * Changes the bound phone number, with the current number taken from the "tel" extra and shown
 * blank if it is absent. Sending a code and saving are separate taps: sendCode checks the new
 * number and asks the server for an SMS code, and save checks both fields again and submits them.
 * On status 1000, save stores the number under "tel" in the user prefs, posts UserInfoEvent type 1
 * and closes.
 */
package com.edu.eduapp.function.homepage.personal;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.event.UserInfoEvent;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.CasCodeBean;
import com.edu.eduapp.http.bean.CasCodeBody;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.phoneBody;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改绑定手机号（extra "tel" 是当前号码）：新号码先收验证码（POST app/personalInfo/sendCode），
 * 再提交号码和验证码（POST app/personalInfo/updatePhone）。成功后存入 "tel"，发 UserInfoEvent(1, 新号码) 并关闭。
 */
public class ChangePhoneActivity extends BaseActivity {

    private EditText newPhone;
    private EditText code;

    @Override
    protected int setLayout() {
        return R.layout.activity_change_phone;
    }

    @Override
    protected void initView() {
        TextView title = findViewById(R.id.title);
        title.setText(R.string.edu_home_change_phone);
        TextView oldPhone = findViewById(R.id.oldPhone);
        String tel = getIntent().getStringExtra("tel");
        oldPhone.setText(getString(R.string.edu_home_current_phone, tel == null ? "" : tel));
        newPhone = findViewById(R.id.newPhone);
        code = findViewById(R.id.code);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        findViewById(R.id.sendCode).setOnClickListener(v -> sendCode());
        findViewById(R.id.right_btn).setOnClickListener(v -> save());
    }

    /**
     * Package-private so ChangeSpareActivity applies the same rule. It needs exactly 11 digits
     * with a leading 1: "13800000000" passes, while a 10-digit number or one starting with 2
     * fails. Null gives false.
     */
    static boolean isPhone(String phone) {
        return phone != null && phone.matches("^1\\d{10}$");
    }

    private void sendCode() {
        // Trimmed so stray spaces around a pasted number don't fail the format check.
        String phone = newPhone.getText().toString().trim();
        if (!isPhone(phone)) {
            showToast(R.string.edu_home_phone_error);
            return;
        }
        CasCodeBody body = new CasCodeBody();
        body.setUserId(UserSPUtil.getString(this, "userId"));
        body.setPhone(phone);
        showPromptDialog();
        HttpHelper.getInstance().sendCode(LanguageUtil.getLanguage(this), body)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<CasCodeBean>>() {
                    @Override
                    public void onSuccess(Result<CasCodeBean> result) {
                        dismissPromptDialog();
                        // Success only shows a toast; the button stays enabled, so each tap sends
                        // another request.
                        if (result.getStatus() == 1000) {
                            showToast(R.string.edu_home_code_sent);
                        } else {
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        dismissPromptDialog();
                        showToast(msg);
                    }
                });
    }

    private void save() {
        String phone = newPhone.getText().toString().trim();
        String smsCode = code.getText().toString().trim();
        // Checked again because the number may have been edited after the code was sent.
        if (!isPhone(phone)) {
            showToast(R.string.edu_home_phone_error);
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            showToast(R.string.edu_home_input_code);
            return;
        }
        phoneBody body = new phoneBody();
        body.setUserId(UserSPUtil.getString(this, "userId"));
        body.setPhone(phone);
        body.setCode(smsCode);
        showPromptDialog();
        HttpHelper.getInstance().updatePhone(LanguageUtil.getLanguage(this), body)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result>() {
                    @Override
                    public void onSuccess(Result result) {
                        dismissPromptDialog();
                        // The server message is always shown; only status 1000 saves anything or
                        // closes the screen.
                        showToast(result.getMsg());
                        if (result.getStatus() == 1000) {
                            // Stored before the event is posted and the screen closes, under the
                            // same "tel" key the user prefs use.
                            UserSPUtil.getShare(context).putString("tel", phone).apply();
                            // Type 1 marks the main number, while ChangeSpareActivity posts type 3
                            // for the backup number.
                            EventBus.getDefault().post(new UserInfoEvent(1, phone));
                            finish();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        dismissPromptDialog();
                        showToast(msg);
                    }
                });
    }
}
