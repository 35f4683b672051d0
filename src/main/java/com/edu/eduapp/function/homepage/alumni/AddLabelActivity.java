/*
 * Shows all alumni labels from the server as a single-choice list and pre-checks the one passed in
 * the "label" extra. When the user picks an item, it posts a selectLabelEvent with the label's
 * name and id, then closes. initView reads the extra, sets up the adapter and click handler, and
 * starts getAllLabel, which turns each server label into a JsonBean for the adapter.
 */
package com.edu.eduapp.function.homepage.alumni;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.radioAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.event.selectLabelEvent;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.AlumniLabelBean;
import com.edu.eduapp.http.bean.JsonBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.utils.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddLabelActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    private radioAdapter adapter;
    private List<JsonBean> jsonBeans = new ArrayList<>();
    private String label;

    @Override
    protected int setLayout() {
        return R.layout.activity_select_label;
    }

    @Override
    protected void initView() {
        // This is null when the extra is absent, which the TextUtils.isEmpty checks below allow
        // for.
        label = getIntent().getStringExtra("label");
        title.setText(R.string.edu_alumni_select_label);
        adapter = new radioAdapter(this);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(adapter);
        adapter.setOnClick(this::select);
        getAllLabel();
    }

    @OnClick(R.id.img_back)
    public void onClick() {
        finish();
    }

    public void select(JsonBean jsonBean) {
        // The event carries the label content as its name and the label id as a string. The screen
        // closes right after posting it.
        EventBus.getDefault().post(new selectLabelEvent(0, jsonBean.getName(), jsonBean.getTypeId()));
        finish();
    }

    private void getAllLabel() {
        // The dialog is dismissed in both callbacks, whether the request succeeds or fails.
        showPromptDialog();
        HttpHelper.getInstance().getAllLabel(LanguageUtil.getLanguage(this)).compose(RxJavaUtils.applySchedulers()).as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<List<AlumniLabelBean>>>() {
                    @Override
                    public void onSuccess(Result<List<AlumniLabelBean>> result) {
                        dismissPromptDialog();
                        if (result.getStatus() == 1000) {
                            // Each label maps content to name, labelDescribe to nickName and id to
                            // typeId, with jsonType 1.
                            for (AlumniLabelBean bean : result.getResult()) {
                                JsonBean jsonBean = new JsonBean();
                                jsonBean.setName(bean.getContent());
                                jsonBean.setNickName(bean.getLabelDescribe());
                                jsonBean.setTypeId(String.valueOf(bean.getId()));
                                jsonBean.setJsonType(1);
                                // Only an exact content match is checked. Example: label "Teacher"
                                // with contents "Student" and "Teacher" checks only the second.
                                if (!TextUtils.isEmpty(label) && label.equals(bean.getContent())) {
                                    jsonBean.setCheck(true);
                                } else
                                    jsonBean.setCheck(false);
                                // Appended without clearing, and getAllLabel runs once per
                                // initView.
                                jsonBeans.add(jsonBean);
                            }
                            // The second argument is true only when no label was passed in.
                            adapter.refresh(jsonBeans, TextUtils.isEmpty(label));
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
