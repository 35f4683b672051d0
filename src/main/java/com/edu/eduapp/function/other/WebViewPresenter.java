/*
 * Sends a collect or uncollect request for a service on behalf of the stored user and reports the
 * outcome to WebViewListener. The request uses the shared schedulers and is auto-disposed with the
 * LifecycleOwner from setLife, so setLife must come before collectService. Status 1000 reports the
 * requested type through collect. Any other status, or a request failure, goes to failed with its
 * message.
 */
package com.edu.eduapp.function.other;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.CollectionBody;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;

/**
 * 网页页面的服务收藏
 */
public class WebViewPresenter {
    private final Activity activity;
    private final WebViewListener listener;
    /**
     * Not final because it is set later through setLife. It is handed to autoDispose on each
     * request.
     */
    private LifecycleOwner lifecycleOwner;

    public WebViewPresenter(Activity activity, WebViewListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setLife(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * @param type 1 收藏，2 取消收藏
     */
    public void collectService(String serviceId, int type) {
        CollectionBody body = new CollectionBody();
        // The user id is read from stored user data on every call, so it reflects the user logged
        // in at that moment.
        body.setUserId(UserSPUtil.getString(activity, "userId"));
        body.setServiceId(serviceId);
        body.setType(type);
        HttpHelper.getInstance().changeServiceStore(LanguageUtil.getLanguage(activity), body)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<Integer>>() {
                    @Override
                    public void onSuccess(Result<Integer> result) {
                        if (result.getStatus() == 1000) {
                            // The type passed in is echoed back, so the page can tell which action
                            // succeeded.
                            listener.collect(type);
                        } else {
                            listener.failed(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        listener.failed(msg);
                    }
                });
    }

    public interface WebViewListener {
        /**
         * 当前服务是否已收藏
         */
        void isCollect(boolean isCollect);

        /**
         * 收藏(1) / 取消收藏(2) 成功
         */
        void collect(int type);

        void failed(String error);
    }
}
