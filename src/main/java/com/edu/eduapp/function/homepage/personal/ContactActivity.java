/*
 * Lists the app's contact details. It loads once on open with a progress dialog and builds one
 * selectable text block from the entries of the result's groupTwo, in server order. A status other
 * than 1000, a missing result or a missing groupTwo shows the server message and leaves the page
 * empty.
 */
package com.edu.eduapp.function.homepage.personal;

import android.widget.TextView;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.AppDetailsBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.utils.LanguageUtil;

/**
 * 联系我们：POST app/personalInfo/getAppDetails 里的各项（开发单位、客服电话、官方网站…），每项一行“名称：内容”，可选中复制。
 */
public class ContactActivity extends BaseActivity {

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
        title.setText(R.string.edu_home_contact_us);
        content = findViewById(R.id.content);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        showPromptDialog();
        HttpHelper.getInstance().getAppDetails(LanguageUtil.getLanguage(this))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<AppDetailsBean>>() {
                    @Override
                    public void onSuccess(Result<AppDetailsBean> result) {
                        dismissPromptDialog();
                        // Only groupTwo is displayed, so a response without it is treated like a
                        // failed one.
                        if (result.getStatus() == 1000 && result.getResult() != null
                                && result.getResult().getGroupTwo() != null) {
                            StringBuilder builder = new StringBuilder();
                            for (AppDetailsBean.GroupBean bean : result.getResult().getGroupTwo()) {
                                // Each entry becomes a name, a full-width colon and a value, with
                                // a blank line after it: entries A=1 and B=2 give "A：1\n\nB：2"
                                // once the text is trimmed.
                                builder.append(bean.getName()).append("：").append(bean.getValue()).append("\n\n");
                            }
                            // trim drops the trailing blank lines; an empty groupTwo leaves the
                            // text empty with no toast.
                            content.setText(builder.toString().trim());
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
