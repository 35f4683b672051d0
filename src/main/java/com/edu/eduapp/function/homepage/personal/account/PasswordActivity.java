/*
 * Screen for changing the signed-in user's password. On start it sets the title and loads the
 * password rule text from the server. Three eye icons each toggle whether one field is masked. The
 * save button checks that all three fields are filled, then sends them with the stored user id.
 * Every request passes this activity to RxJavaUtils.autoDispose, and a server status of 1000
 * counts as success.
 */
package com.edu.eduapp.function.homepage.personal.account;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.PasswordBean;
import com.edu.eduapp.http.bean.PasswordBody;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.share_data.ConfigUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;

public class PasswordActivity extends BaseActivity {

    @BindView(R.id.setOriginal)
    ImageView setOriginal;
    @BindView(R.id.setNew)
    ImageView setNew;
    @BindView(R.id.setAgain)
    ImageView setAgain;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_btn)
    TextView right_btn;
    @BindView(R.id.original)
    EditText original;
    @BindView(R.id.newPassword)
    EditText newPassword;
    @BindView(R.id.againPassword)
    EditText againPassword;
    @BindView(R.id.passwordRule)
    TextView passwordRule;

    /**
     * Each flag is true while its field shows plain text and is flipped by the matching eye icon
     * in onClick. All start false, meaning masked.
     */
    private boolean originalShown = false;
    private boolean newShown = false;
    private boolean againShown = false;

    @Override
    protected int setLayout() {
        return R.layout.activity_edu_password;
    }

    @Override
    protected void initView() {
        title.setText(R.string.edu_password_change);
        // The rule is fetched once per view setup. A failure only shows a toast and leaves
        // passwordRule unchanged.
        getRule();
    }

    @OnClick({R.id.img_back, R.id.savePassword, R.id.setOriginal, R.id.setNew, R.id.setAgain})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.savePassword:
                savePassword();
                break;
            case R.id.setOriginal:
                // The three toggle cases follow one pattern. Each switches between
                // PasswordTransformationMethod (masked) and HideReturnsTransformationMethod (plain
                // text), flips its flag and swaps the icon to match the new state.
                if (originalShown) {
                    original.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    originalShown = false;
                    setOriginal.setImageResource(R.drawable.edu_info_hide);
                } else {
                    original.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    originalShown = true;
                    setOriginal.setImageResource(R.drawable.edu_info_show);
                }
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the current text. For a six-character entry the selection becomes 6.
                original.setSelection(original.getText().toString().length());
                break;
            case R.id.setNew:
                if (newShown) {
                    newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newShown = false;
                    setNew.setImageResource(R.drawable.edu_info_hide);
                } else {
                    newPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newShown = true;
                    setNew.setImageResource(R.drawable.edu_info_show);
                }
                newPassword.setSelection(newPassword.getText().toString().length());
                break;
            case R.id.setAgain:
                if (againShown) {
                    againPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    againShown = false;
                    setAgain.setImageResource(R.drawable.edu_info_hide);
                } else {
                    againPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    againShown = true;
                    setAgain.setImageResource(R.drawable.edu_info_show);
                }
                againPassword.setSelection(againPassword.getText().toString().length());
                break;
        }
    }

    private void getRule() {
        int language = LanguageUtil.getLanguage(PasswordActivity.this);
        HttpHelper.getInstance().getDefPasswordReg(language).compose(RxJavaUtils.applySchedulers()).as(RxJavaUtils.autoDispose(PasswordActivity.this)).subscribe(new CallBack<Result<PasswordBean>>() {
            @Override
            public void onSuccess(Result<PasswordBean> passwordBeanResult) {
                if (passwordBeanResult.getStatus() == 1000) {
                    // passwordRule is set to null when the bindings are cleared, so a response
                    // that arrives after that is dropped instead of throwing.
                    if (passwordRule != null) {
                        // The displayed text is the local rule label followed directly by the
                        // server's passwordReg value, with no separator added.
                        passwordRule.setText(getString(R.string.edu_new_password_rule) + passwordBeanResult.getResult().getPasswordReg());
                    }
                } else {
                    // Non-1000 statuses show the server message instead of a rule.
                    showToast(passwordBeanResult.getMsg());
                }
            }

            @Override
            public void onFail(String msg) {
                showToast(msg);
            }
        });
    }

    private void savePassword() {
        String originalPwd = original.getText().toString();
        // Fields are checked in the order original, new, again, and only the first empty one is
        // reported. For example, original filled and new empty shows the prompt for the new
        // password and sends nothing.
        if (TextUtils.isEmpty(originalPwd)) {
            showToast(getString(R.string.edu_please_input) + getString(R.string.edu_original_password));
            return;
        }
        String newPwd = newPassword.getText().toString();
        if (TextUtils.isEmpty(newPwd)) {
            showToast(getString(R.string.edu_please_input) + getString(R.string.edu_new_password));
            return;
        }
        String againPwd = againPassword.getText().toString();
        if (TextUtils.isEmpty(againPwd)) {
            showToast(getString(R.string.edu_please_input) + getString(R.string.edu_again_input_new_password));
            return;
        }
        // The prompt dialog is shown only after validation passes. Both callbacks dismiss it, so
        // it stays up for the whole request.
        showPromptDialog();
        PasswordBody body = new PasswordBody();
        body.setOriginalPassword(originalPwd);
        body.setNewPassword(newPwd);
        body.setAgainNewPassword(againPwd);
        body.setUserId(UserSPUtil.getString(PasswordActivity.this, "userId"));
        int language = LanguageUtil.getLanguage(PasswordActivity.this);
        HttpHelper.getInstance().updatePassword(language, body).compose(RxJavaUtils.applySchedulers()).as(RxJavaUtils.autoDispose(PasswordActivity.this)).subscribe(new CallBack<Result>() {
            @Override
            public void onSuccess(Result result) {
                dismissPromptDialog();
                // The server message is shown whatever the status, so failures that come back as a
                // normal response are reported through this toast.
                showToast(result.getMsg());
                if (result.getStatus() == 1000) {
                    // After a successful change the locally stored password entry is removed and
                    // the screen closes. On other statuses the user stays on the screen to retry.
                    ConfigUtil.remove(context, "password");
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
