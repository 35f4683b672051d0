/*
 * Changes the backup phone number, reusing the change-phone layout with the code row hidden, since
 * no SMS code is involved. Save checks the format with ChangePhoneActivity's rule and submits the
 * number with the stored userId. On status 1000 it posts UserInfoEvent type 3 and closes; unlike
 * the main-number flow, it writes nothing to the prefs.
 */
package com.edu.eduapp.function.homepage.personal;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.event.UserInfoEvent;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.SpareBody;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改备用手机号（extra "tel" 是当前号码）：POST app/personalInfo/bindBackNum，
 * 成功后发 UserInfoEvent(3, 新号码) 并关闭。
 */
public class ChangeSpareActivity extends BaseActivity {

    private EditText newPhone;

    @Override
    protected int setLayout() {
        return R.layout.activity_change_phone;
    }

    @Override
    protected void initView() {
        TextView title = findViewById(R.id.title);
        title.setText(R.string.edu_home_change_spare);
        TextView oldPhone = findViewById(R.id.oldPhone);
        String tel = getIntent().getStringExtra("tel");
        oldPhone.setText(getString(R.string.edu_home_current_phone, tel == null ? "" : tel));
        // Hides the code row so only the new number is asked for; no code field is read anywhere
        // here.
        findViewById(R.id.codeLayout).setVisibility(View.GONE);
        newPhone = findViewById(R.id.newPhone);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        findViewById(R.id.right_btn).setOnClickListener(v -> save());
    }

    private void save() {
        String phone = newPhone.getText().toString().trim();
        // Same 11-digit rule as the main number, so both screens reject the same input.
        if (!ChangePhoneActivity.isPhone(phone)) {
            showToast(R.string.edu_home_phone_error);
            return;
        }
        SpareBody body = new SpareBody();
        body.setUserId(UserSPUtil.getString(this, "userId"));
        body.setBackupNumber(phone);
        showPromptDialog();
        HttpHelper.getInstance().bindBackNum(LanguageUtil.getLanguage(this), body)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result>() {
                    @Override
                    public void onSuccess(Result result) {
                        dismissPromptDialog();
                        // The server message is shown whatever the status; only status 1000 posts
                        // the event and closes.
                        showToast(result.getMsg());
                        if (result.getStatus() == 1000) {
                            EventBus.getDefault().post(new UserInfoEvent(3, phone));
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
