/*
 * Lets the user edit their own service list and saves it. initView fills EditAppAdapter from the
 * two lists AppHallActivity passed as extras. The Done button uploads the adapter's service data
 * for the stored user id. On a confirmed save it posts SaveServiceEvent twice, the second time
 * carrying the adapter's personal list so AppHallActivity can redraw without reloading, and then
 * closes.
 */
package com.edu.eduapp.function.homepage.service;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.EditAppAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.event.SaveServiceEvent;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.AllServiceBean;
import com.edu.eduapp.http.bean.MyServiceBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.SaveServiceBody;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EditAppHallActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_btn)
    TextView right_btn;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    private EditAppAdapter adapter;
    /**
     * Kept as a field so getFirstItem can ask which row is at the top.
     */
    private LinearLayoutManager manager;

    @Override
    protected void initView() {
        title.setText(R.string.edu_edit_my_service);
        right_btn.setText(R.string.done);

        manager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(manager);
        adapter = new EditAppAdapter(this);
        recyclerview.setAdapter(adapter);

        // The extras are cast unchecked. Any exception while reading or loading them is only
        // logged, so the editor stays open with whatever the adapter received before the throw.
        try {
            List<MyServiceBean> myService = (List<MyServiceBean>) getIntent().getSerializableExtra("myService");
            List<AllServiceBean> allService = (List<AllServiceBean>) getIntent().getSerializableExtra("allService");
            adapter.initMyService(myService);
            adapter.initData(allService);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected int setLayout() {
        return R.layout.activity_edit_app_hall;
    }

    /**
     * True only when row 0 is the first visible row, i.e. the list is scrolled to its top.
     * findFirstVisibleItemPosition returns -1 when nothing is laid out, which gives false.
     */
    public boolean getFirstItem() {
        return manager.findFirstVisibleItemPosition() == 0;
    }

    @OnClick({R.id.img_back, R.id.right_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back://返回
                finish();
                break;
            case R.id.right_btn://完成
                saveService();
                break;
        }
    }

    private void saveService() {
        // The prompt dialog stays up until one of the two callbacks dismisses it.
        showPromptDialog();
        SaveServiceBody body = new SaveServiceBody();
        body.setUserId(UserSPUtil.getString(this, "userId"));
        // getServiceData is what gets uploaded, while getMyServiceData is what is later posted
        // back to AppHallActivity.
        body.setServiceArray(adapter.getServiceData());
        HttpHelper.getInstance().saveUserService(LanguageUtil.getLanguage(this), body)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<Boolean>>() {
                    @Override
                    public void onSuccess(Result<Boolean> result) {
                        dismissPromptDialog();
                        if (result.getStatus() == 1000) {
                            // A null result counts as not saved.
                            if (Boolean.TRUE.equals(result.getResult())) {
                                // The status 0 event reaches every subscriber.
                                // AppHallActivity.updateMyService ignores it and acts only on the
                                // status 100 event below.
                                EventBus.getDefault().post(new SaveServiceEvent(0));
                                if (adapter != null) {
                                    EventBus.getDefault().post(new SaveServiceEvent(100, adapter.getMyServiceData()));//保存我的服务
                                }
                                // The screen finishes only after a confirmed save; on any other
                                // outcome the editor stays open so the user can try again.
                                finish();
                            } else {
                                showToast("编辑失败");
                            }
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

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
