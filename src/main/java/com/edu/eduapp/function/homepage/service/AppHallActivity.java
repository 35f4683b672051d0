/*
 * Shows the user's own services and the full service catalogue in one list, with pull-to-refresh,
 * an edit button and a search entry. initView reads the login state once, and initService then
 * runs two requests one after the other. For a logged-in user these are the personal list and then
 * the full list, both keyed by the stored user id. For a logged-out user they are the model lists,
 * which send no id. Each response updates both the adapter and a cached copy in myServiceBeans or
 * allServiceBeans, and the edit button hands those caches to EditAppHallActivity, whose
 * SaveServiceEvent later reaches updateMyService and replaces the personal part without a new
 * request.
 */
package com.edu.eduapp.function.homepage.service;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.AppHallAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.event.SaveServiceEvent;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.AllServiceBean;
import com.edu.eduapp.http.bean.MyCarBdoy;
import com.edu.eduapp.http.bean.MyServiceBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppHallActivity extends BaseActivity implements OnRefreshListener {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_btn)
    TextView right_btn;
    @BindView(R.id.smartRefresh)
    SmartRefreshLayout smartRefresh;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    public static int MAX = 29;

    private AppHallAdapter adapter;
    /**
     * Refilled in place with clear/addAll rather than reassigned, so it stays the ArrayList that
     * the edit button passes as the "myService" extra and that matches what the adapter last
     * received.
     */
    private List<MyServiceBean> myServiceBeans = new ArrayList<>();
    private List<AllServiceBean> allServiceBeans = new ArrayList<>();
    /**
     * Set only in initView, so it picks the endpoint pair for both the first load and every
     * pull-to-refresh; a login change takes effect only when the activity is created again.
     */
    private boolean notLogin = false;

    @Override
    protected void initView() {

        notLogin = UserSPUtil.notLogin(context);

        title.setText(R.string.edu_app_hall);
        right_btn.setText(R.string.edu_edit);
        // The list is loaded in one piece, so only pull-down refresh is enabled and load-more is
        // switched off.
        smartRefresh.setEnableLoadMore(false);
        smartRefresh.setOnRefreshListener(this);

        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppHallAdapter(this, getSupportFragmentManager());
        recyclerview.setAdapter(adapter);

        // Runs after the adapter is attached because every response callback writes straight into
        // adapter.
        initService();

    }

    /**
     * Both branches pass true, so the catalogue request is chained after the personal one.
     * closeRefresh is called only from that second request, so the refresh indicator stops once
     * both have answered.
     */
    private void initService() {
        if (notLogin) {
            getModelService(true);
        } else {
            getMyService(true);
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_app_hall;
    }

    @OnClick({R.id.img_back, R.id.right_btn, R.id.searchService})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back://返回
                finish();
                break;
            case R.id.right_btn://编辑
                // When notAllowAccessTo returns true, the click does nothing here.
                if (UserSPUtil.notAllowAccessTo(context)) return;
                Intent intent = new Intent(context, EditAppHallActivity.class);
                // The casts hold because both caches are ArrayList instances, which are
                // Serializable. The editor reads them back under the same keys "myService" and
                // "allService".
                intent.putExtra("myService", (Serializable) myServiceBeans);
                intent.putExtra("allService", (Serializable) allServiceBeans);
                startActivity(intent);
                // Both animations are set to 0, matching EditAppHallActivity.finish, which also
                // passes 0, 0, so the editor opens and closes without a transition.
                overridePendingTransition(0, 0);
                break;
            case R.id.searchService://搜索
                if (UserSPUtil.notAllowAccessTo(context)) return;
                startActivity(new Intent(context, SearchServiceActivity.class));
                break;
        }
    }

    /**
     * Loads the logged-in user's own services; all decides whether the catalogue is fetched next.
     * The chained call sits in both onSuccess and onFail, so a failure here still loads the
     * catalogue and still ends the refresh.
     */
    private void getMyService(boolean all) {
        HttpHelper.getInstance().getMyService(LanguageUtil.getLanguage(this), new MyCarBdoy(UserSPUtil.getString(this, "userId")))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<List<MyServiceBean>>>() {
                    @Override
                    public void onSuccess(Result<List<MyServiceBean>> result) {
                        // Three cases. Status 1000 replaces cache and adapter with the returned
                        // list. Status 1002 is handled as the empty case: the cache is cleared and
                        // the adapter gets null. Any other status only shows the server message
                        // and leaves the previous data on screen.
                        if (result.getStatus() == 1000) {
                            myServiceBeans.clear();
                            myServiceBeans.addAll(result.getResult());
                            adapter.initMyService(result.getResult());
                        } else if (result.getStatus() == 1002) {//无数据
                            myServiceBeans.clear();
                            adapter.initMyService(null);
                        } else {
                            showToast(result.getMsg());
                        }
                        if (all) {
                            getService();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        showToast(msg);
                        if (all) {
                            getService();
                        }
                    }

                });
    }

    /**
     * Loads the full catalogue for the logged-in user. It is the last step of that chain, so both
     * callbacks close the refresh indicator.
     */
    private void getService() {
        HttpHelper.getInstance().getAllService(LanguageUtil.getLanguage(this), new MyCarBdoy(UserSPUtil.getString(context, "userId")))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<List<AllServiceBean>>>() {
                    @Override
                    public void onSuccess(Result<List<AllServiceBean>> result) {

                        // Called before the status is checked, so the spinner also stops when the
                        // response carries an error status.
                        closeRefresh();

                        if (result.getStatus() == 1000) {
                            allServiceBeans.clear();
                            allServiceBeans.addAll(result.getResult());
                            adapter.initData(result.getResult());
                        } else if (result.getStatus() == 1002) {//无数据
                            // As in the my-services branch, "no data" also empties the cached
                            // catalogue handed to the edit screen.
                            allServiceBeans.clear();
                            adapter.initData(null);
                        } else {
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        showToast(msg);
                        closeRefresh();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMyService(SaveServiceEvent event) {
        if (event.getStatus() == 100) {
            List<MyServiceBean> myService = event.getMyService();
            if (myService != null && myService.size() != 0) {
                myServiceBeans.clear();
                myServiceBeans.addAll(myService);
                adapter.initMyService(myService);
            } else {
                myServiceBeans.clear();
                adapter.initMyService(null);
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        initService();
    }

    private void closeRefresh() {
        // The binding's unbind sets smartRefresh to null, so a response arriving after that must
        // not touch it.
        if (smartRefresh != null)
            smartRefresh.finishRefresh();
    }

    /**
     * 获取套餐配置应用
     */
    private void getModelService(boolean all) {
        // Logged-out counterpart of getMyService. The request carries only the language and no
        // user id, and when all is true it chains to getAllModelService on both success and
        // failure.
        HttpHelper.getInstance().getModelService(LanguageUtil.getLanguage(this))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<List<MyServiceBean>>>() {
                    @Override
                    public void onSuccess(Result<List<MyServiceBean>> result) {
                        // Same three-way status handling as getMyService, filling the same cache
                        // that the edit button forwards.
                        if (result.getStatus() == 1000) {
                            myServiceBeans.clear();
                            myServiceBeans.addAll(result.getResult());
                            adapter.initMyService(result.getResult());
                        } else if (result.getStatus() == 1002) {//无数据
                            myServiceBeans.clear();
                            adapter.initMyService(null);
                        } else {
                            showToast(result.getMsg());
                        }
                        if (all) {
                            getAllModelService();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        showToast(msg);
                        if (all) {
                            getAllModelService();
                        }
                    }
                });
    }

    /**
     * 获取套餐所有应用
     */
    private void getAllModelService() {
        // Logged-out counterpart of getService and the last step of that chain, so both of its
        // callbacks close the refresh indicator.
        HttpHelper.getInstance().getModelAllService(LanguageUtil.getLanguage(this))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<List<AllServiceBean>>>() {
                    @Override
                    public void onSuccess(Result<List<AllServiceBean>> result) {
                        closeRefresh();
                        if (result.getStatus() == 1000) {
                            allServiceBeans.clear();
                            allServiceBeans.addAll(result.getResult());
                            adapter.initData(result.getResult());
                        } else if (result.getStatus() == 1002) {//无数据
                            allServiceBeans.clear();
                            adapter.initData(null);
                        } else {
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        showToast(msg);
                        closeRefresh();
                    }
                });
    }
}
