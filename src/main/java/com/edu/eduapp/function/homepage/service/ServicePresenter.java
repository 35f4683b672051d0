/*
 * Loads the service home page's banner, notice, my-service and third-party service data over HTTP,
 * caches each successful result and hands it to a ServiceListener. getAllData starts a chain: the
 * banner callback calls getListData, which starts the request for the module at sortPosition in
 * sort, and each module callback given true calls getListData again until the index runs past the
 * list and finishRefresh is sent. notLogin chooses between the getModel* requests, cached through
 * ConfigUtil, and the user requests, cached through UserData under the stored userId. setLife must
 * be called before any request, since every subscription is bound to lifecycleOwner.
 */
package com.edu.eduapp.function.homepage.service;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.edu.eduapp.dialog.LoadingDialog;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.MyCarBdoy;
import com.edu.eduapp.http.bean.MyServiceBean;
import com.edu.eduapp.http.bean.NoticeBean;
import com.edu.eduapp.http.bean.NoticeBody;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.ServiceConfig;
import com.edu.eduapp.http.bean.ServiceInfoBean;
import com.edu.eduapp.http.bean.UserId;
import com.edu.eduapp.http.bean.bannerBean;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.utils.share_data.ConfigUtil;
import com.edu.eduapp.utils.share_data.UserData;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ServicePresenter {

    /**
     * Serializes the banner list to a JSON string for the "banner" entry in ConfigUtil.
     */
    private final Gson gson = new Gson();
    /**
     * Index into sort of the next module getListData will load; reset to 0 by getAllData and
     * advanced once per module started.
     */
    private int sortPosition = 0;

    private LifecycleOwner lifecycleOwner;
    /**
     * True selects the getModel* requests, which send no userId and cache into ConfigUtil keys
     * prefixed "login_"; it is read at each step, so changing it mid-chain switches the remaining
     * modules.
     */
    private boolean notLogin;
    private final Context context;
    private final FragmentManager manager;

    /**
     * Seeds sort with the default order 2, 3, 4 (notices, my service, third-party), used until
     * setServiceConfigs replaces it.
     */
    public ServicePresenter(Context context, FragmentManager manager, ServiceListener listener) {
        this.context = context;
        this.manager = manager;
        this.listener = listener;
        sort.add("2");
        sort.add("3");
        sort.add("4");
    }

    public void setLife(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public void setNotLoginStatus(boolean status) {
        notLogin = status;
    }

    private List<ServiceConfig> serviceConfigs;

    /**
     * configs must be non-null because getSort iterates it; sort is rebuilt at once, so the next
     * getListData call already reads the new order.
     */
    public void setServiceConfigs(List<ServiceConfig> configs) {
        serviceConfigs = configs;
        getSort();
    }

    /**
     * Restarts the chain from the first configured module; the banner always loads first and is
     * not itself an entry of sort.
     */
    public void getAllData() {
        sortPosition = 0;
        if (notLogin)
            getModelBanner(true);
        else
            getBanner(true);
    }

    /**
     * Module ids in load order; only "2", "3" and "4" are ever added, and duplicates from the
     * config are kept, so a repeated id loads that module twice.
     */
    private final List<String> sort = new ArrayList<>();

    /**
     * Keeps config order and drops every other id; e.g. configs with ids 1, 4, 2 give sort [4, 2],
     * so third-party services load before notices. An empty config list leaves sort empty and the
     * chain ends right after the banner.
     */
    private void getSort() {
        sort.clear();
        for (ServiceConfig config : serviceConfigs) {
            switch (config.getId()) {
                case "2":
                case "3":
                case "4":
                    sort.add(config.getId());
                    break;
            }
        }
    }

    //按配置顺序依次加载各模块，全部加载完后结束刷新
    private void getListData() {
        // The end of the chain is detected by sort.get throwing once sortPosition reaches
        // sort.size(). With the default [2, 3, 4]: the banner callback starts notices at position
        // 0, then my service at 1, third-party at 2, and the third-party callback reads index 3,
        // which throws and sends finishRefresh.
        try {
            switch (sort.get(sortPosition)) {
                case "2":
                    //通知公告
                    if (notLogin)
                        getModelNotice(true);
                    else
                        getNotice(true);
                    break;
                case "3":
                    //我的服务
                    if (notLogin)
                        getModelService(true);
                    else
                        getMyService(true);
                    break;
                case "4":
                    //三方服务
                    if (notLogin)
                        getModelTripartiteInfo(true);
                    else
                        getTripartiteInfo(true);
                    break;
            }
            // Advanced so the next getListData call reads the following entry.
            sortPosition++;
        } catch (IndexOutOfBoundsException e) {
            // Also reached straight after the banner when sort is empty.
            listener.finishRefresh();
        }
    }

    private final ServiceListener listener;

    /**
     * Receives each module's data; null is passed when the server answers status 1002 and, for
     * notices and third-party services, on other non-1000 statuses as well.
     */
    public interface ServiceListener {
        void banner(List<bannerBean> banners);

        void myService(List<MyServiceBean> list);

        void updateNotice(List<NoticeBean> listX);

        void updateTripartite(List<ServiceInfoBean> result);

        void finishRefresh();
    }

    /**
     * Both banner callbacks call getListData whatever the argument, so a banner error or failure
     * does not stop the module chain.
     */
    public void getBanner(boolean born) {
        HttpHelper.getInstance().getBanner(LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<bannerBean>>>() {
                    @Override
                    public void onSuccess(Result<List<bannerBean>> result) {
                        // Status 1000 caches the list as JSON and passes it on; 1002 passes null;
                        // any other status only shows the server message and does not call the
                        // listener.
                        if (result.getStatus() == 1000) {
                            ConfigUtil.putString(context, "banner", gson.toJson(result.getResult()));
                            listener.banner(result.getResult());
                        } else if (result.getStatus() == 1002) {
                            listener.banner(null);
                        } else
                            ToastUtil.show(result.getMsg());
                        getListData();
                    }

                    @Override
                    public void onFail(String message) {
                        ToastUtil.show(message);
                        getListData();
                    }
                });
    }

    /**
     * Same flow as getBanner but against the not-logged-in banner request, writing the same
     * "banner" cache entry.
     */
    public void getModelBanner(boolean b) {
        HttpHelper.getInstance().getModelBanner(LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<bannerBean>>>() {
                    @Override
                    public void onSuccess(Result<List<bannerBean>> result) {
                        if (result.getStatus() == 1000) {
                            ConfigUtil.putString(context, "banner", gson.toJson(result.getResult()));
                            listener.banner(result.getResult());
                        } else if (result.getStatus() == 1002) {
                            listener.banner(null);
                        } else
                            ToastUtil.show(result.getMsg());
                        getListData();
                    }

                    @Override
                    public void onFail(String message) {
                        ToastUtil.show(message);
                        getListData();
                    }
                });
    }

    //首页我的服务数据
    public void getMyService(boolean b) {
        // Read once and captured, so the cache entry is written under the same id the request was
        // sent with.
        final String userId = UserSPUtil.getString(context, "userId");
        HttpHelper.getInstance()
                .getMyService(LanguageUtil.getLanguage(context), new MyCarBdoy(userId))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<MyServiceBean>>>() {
                    @Override
                    public void onSuccess(Result<List<MyServiceBean>> result) {
                        if (result.getStatus() == 1000) {
                            List<MyServiceBean> newData = result.getResult();
                            // Trims from the end down to AppHallActivity.MAX entries; e.g. 10
                            // items with a limit of 8 remove indexes 9 and 8 and keep 0 to 7. The
                            // loop breaks at the first index below the limit, so it never walks
                            // the kept part.
                            if (newData.size() > AppHallActivity.MAX) {
                                //去除下标不小于AppHallActivity.MAX的子项
                                for (int i = newData.size() - 1; i >= 0; i--) {
                                    if (i >= AppHallActivity.MAX) {
                                        newData.remove(i);
                                    } else {
                                        break;
                                    }
                                }
                            }
                            //缓存
                            UserData.getInstance().putListData(userId, "service_my", result.getResult());
                            listener.myService(newData);
                        } else if (result.getStatus() == 1002) {
                            listener.myService(null);
                        } else
                            ToastUtil.show(result.getMsg());
                        // Passing true continues the getAllData chain; false refreshes this module
                        // alone without touching sortPosition or sending finishRefresh.
                        if (b) {
                            getListData();
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        ToastUtil.show(message);
                        if (b) {
                            getListData();
                        }
                    }
                });
    }

    /**
     * Not-logged-in variant: no user id is sent, the list is passed on without the MAX trim, and
     * it is cached under "login_service_my" in ConfigUtil.
     */
    public void getModelService(boolean b) {
        HttpHelper.getInstance()
                .getModelService(LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<MyServiceBean>>>() {
                    @Override
                    public void onSuccess(Result<List<MyServiceBean>> result) {
                        if (result.getStatus() == 1000) {
                            ConfigUtil.putListData(context, "login_service_my", result.getResult());
                            listener.myService(result.getResult());
                        } else if (result.getStatus() == 1002) {
                            listener.myService(null);
                        } else
                            ToastUtil.show(result.getMsg());
                        if (b) {
                            getListData();
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        ToastUtil.show(message);
                        if (b) {
                            getListData();
                        }
                    }
                });
    }

    //通知公告
    private void getNotice(boolean b) {
        final String userId = UserSPUtil.getString(context, "userId");
        // Always asks for the first page of 10 notices.
        final NoticeBody noticeBody = new NoticeBody();
        noticeBody.setUserId(userId);
        noticeBody.setPageIndex(1);
        noticeBody.setPageSize(10);
        HttpHelper.getInstance()
                .importmentMsg(LanguageUtil.getLanguage(context), noticeBody)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<NoticeBean>>>() {
                    @Override
                    public void onSuccess(Result<List<NoticeBean>> result) {
                        // Unlike the service requests, every status other than 1000 passes null to
                        // updateNotice; statuses other than 1000 and 1002 also show the server
                        // message.
                        if (result.getStatus() == 1000) {
                            UserData.getInstance().putListData(userId, "service_notice", result.getResult());
                            listener.updateNotice(result.getResult());
                        } else if (result.getStatus() == 1002) {
                            listener.updateNotice(null);
                        } else {
                            listener.updateNotice(null);
                            ToastUtil.show(result.getMsg());
                        }
                        if (b)
                            getListData();
                    }

                    @Override
                    public void onFail(String message) {
                        // A network failure only shows the message and does not call updateNotice,
                        // whereas the third-party requests pass null on failure.
                        ToastUtil.show(message);
                        if (b)
                            getListData();
                    }
                });
    }

    /**
     * Same first page of 10 as getNotice but with no userId set, cached under
     * "login_service_notice".
     */
    private void getModelNotice(boolean b) {
        final NoticeBody noticeBody = new NoticeBody();
        noticeBody.setPageIndex(1);
        noticeBody.setPageSize(10);
        HttpHelper.getInstance()
                .modelImportmentMsg(LanguageUtil.getLanguage(context), noticeBody)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<NoticeBean>>>() {
                    @Override
                    public void onSuccess(Result<List<NoticeBean>> result) {
                        if (result.getStatus() == 1000) {
                            ConfigUtil.putListData(context, "login_service_notice", result.getResult());
                            listener.updateNotice(result.getResult());
                        } else if (result.getStatus() == 1002) {
                            listener.updateNotice(null);
                        } else {
                            listener.updateNotice(null);
                            ToastUtil.show(result.getMsg());
                        }
                        if (b)
                            getListData();
                    }

                    @Override
                    public void onFail(String message) {
                        ToastUtil.show(message);
                        if (b)
                            getListData();
                    }
                });
    }

    //获取三方服务功能数据
    private void getTripartiteInfo(boolean b) {
        final String userId = UserSPUtil.getString(context, "userId");
        // Sends the stored user id wrapped in a UserId body; results are cached per user under
        // "service_info".
        HttpHelper.getInstance()
                .getThirdServiceByUser(LanguageUtil.getLanguage(context), new UserId(userId))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<ServiceInfoBean>>>() {
                    @Override
                    public void onSuccess(Result<List<ServiceInfoBean>> result) {
                        if (result.getStatus() == 1000) {
                            UserData.getInstance().putListData(userId, "service_info", result.getResult());
                            listener.updateTripartite(result.getResult());
                        } else if (result.getStatus() == 1002) {
                            listener.updateTripartite(null);
                        } else {
                            ToastUtil.show(result.getMsg());
                            listener.updateTripartite(null);
                        }
                        if (b) {
                            getListData();
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        ToastUtil.show(message);
                        // Passing null on failure too means the listener sees a network error the
                        // same way as status 1002.
                        listener.updateTripartite(null);
                        if (b) {
                            getListData();
                        }
                    }
                });
    }

    private void getModelTripartiteInfo(boolean b) {
        // Uses the getThirdServiceByUser overload that takes only the language, and caches under
        // "login_service_info".
        HttpHelper.getInstance()
                .getThirdServiceByUser(LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<ServiceInfoBean>>>() {
                    @Override
                    public void onSuccess(Result<List<ServiceInfoBean>> result) {
                        if (result.getStatus() == 1000) {
                            ConfigUtil.putListData(context, "login_service_info", result.getResult());
                            listener.updateTripartite(result.getResult());
                        } else if (result.getStatus() == 1002) {
                            listener.updateTripartite(null);
                        } else {
                            ToastUtil.show(result.getMsg());
                            listener.updateTripartite(null);
                        }
                        if (b) {
                            getListData();
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        ToastUtil.show(message);
                        listener.updateTripartite(null);
                        if (b) {
                            getListData();
                        }
                    }
                });
    }

    /**
     * Holds only the most recently created dialog, which dismissPromptDialog closes; null until
     * showPromptDialog is first called.
     */
    private LoadingDialog dialog;

    /**
     * Creates a fresh LoadingDialog on every call with the "OnTouch" argument set to true and
     * shows it with this class's simple name as the fragment tag; any exception while showing,
     * such as a FragmentManager state error, is logged under "cc" instead of thrown.
     */
    public void showPromptDialog() {
        try {
            dialog = new LoadingDialog();
            Bundle bundle = new Bundle();
            bundle.putBoolean("OnTouch", true);
            dialog.setArguments(bundle);
            dialog.show(manager, this.getClass().getSimpleName());
        } catch (Exception e) {
            Log.d("cc", "showPromptDialog: " + e.getMessage());
        }
    }

    /**
     * Does nothing when no dialog has been created; exceptions from dismiss are logged rather than
     * thrown.
     */
    public void dismissPromptDialog() {
        try {
            if (null != dialog) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Log.d("cc", "dismissPromptDialog: " + e.getMessage());
        }
    }

}
