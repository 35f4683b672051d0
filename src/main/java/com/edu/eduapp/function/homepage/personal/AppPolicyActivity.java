/*
 * Shows the user agreement and privacy policy. It loads once on open with a progress dialog and
 * renders the HTML body into one TextView. A status other than 1000, a missing result or empty
 * content leaves the page blank and shows the server's message instead, and a failed request shows
 * its own error message.
 */
package com.edu.eduapp.function.homepage.personal;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.PrivacyBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.utils.LanguageUtil;

/**
 * 用户协议与隐私政策：GET app/config/getUserPrivacy 的正文（HTML）。
 */
public class AppPolicyActivity extends BaseActivity {

    private TextView content;

    @Override
    protected int setLayout() {
        return R.layout.activity_home_text_page;
    }

    @Override
    protected boolean isConfigRequired() {
        return false;
    }

    @Override
    protected void initView() {
        TextView title = findViewById(R.id.title);
        title.setText(R.string.edu_user_privacy);
        content = findViewById(R.id.content);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        showPromptDialog();
        HttpHelper.getInstance().getUserPrivacy(LanguageUtil.getLanguage(this))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<PrivacyBean>>() {
                    @Override
                    public void onSuccess(Result<PrivacyBean> result) {
                        dismissPromptDialog();
                        // All three checks are needed before rendering: a missing body or empty
                        // content counts as a failure even on status 1000.
                        if (result.getStatus() == 1000 && result.getResult() != null
                                && !TextUtils.isEmpty(result.getResult().getContent())) {
                            // Html.fromHtml turns the markup into styled text; the raw HTML isn't
                            // kept anywhere else.
                            content.setText(Html.fromHtml(result.getResult().getContent()));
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
}
