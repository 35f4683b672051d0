/*
 * Fetches one page of the block list and reports it to a BlackListView. getBlackList builds the
 * request parameters, runs the call on the shared schedulers and disposes it with the owner given
 * to setLife. A response with status 1000 passes the page's data list to onSuccess. Any other
 * status, or a transport failure, sends a message to onError.
 */
package com.edu.eduapp.function.contact;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.FriendListBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.utils.LanguageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class BlackListPresenter {
    private Context context;
    private BlackListView view;
    private LifecycleOwner lifecycleOwner;

    BlackListPresenter(Context context, BlackListView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Must be called before getBlackList, since every request passes this owner to autoDispose.
     */
    void setLife(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * pageIndex is sent exactly as given, and BlackListActivity starts it at 1.
     */
    void getBlackList(String userId, int pageIndex, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);

        HttpHelper.getInstance().getBlackList(params, LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<FriendListBean>>() {
                    @Override
                    public void onSuccess(Result<FriendListBean> response) {
                        // Only status 1000 counts as success. The data list may still be empty,
                        // which BlackListActivity treats as the end of the list.
                        if (response.getStatus() == 1000) {
                            view.onSuccess(response.getResult().data);
                        } else {
                            view.onError(response.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        view.onError(msg);
                    }
                });
    }

    /**
     * Both callbacks are invoked from the request's subscription. onError receives server messages
     * and transport failures alike.
     */
    public interface BlackListView {
        void onSuccess(List<FriendListBean.DataBean> list);

        void onError(String msg);
    }
}
