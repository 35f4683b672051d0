/*
 * Sends a paged user-name search to the server and turns the reply into one of three AddFriendView
 * callbacks. Each request carries pageIndex, pageSize, userName and the current language, runs on
 * the schedulers from RxJavaUtils.applySchedulers, and is disposed with the lifecycle owner passed
 * to setLife. The search string and promptX given to onSearchFriend come back unchanged, so the
 * view can match replies to queries and tell a first search from a load-more.
 */
package com.edu.eduapp.function.chat.access;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.ImUserInfoBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.utils.LanguageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AddFriendPresenter {

    private Context context;
    private AddFriendView mView;
    /**
     * Must be set through setLife before onSearchFriend, which hands it to autoDispose.
     */
    private LifecycleOwner lifecycleOwner;

    AddFriendPresenter(Context context, AddFriendView mView) {
        this.context = context;
        this.mView = mView;
    }

    public void setLife(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    void onSearchFriend(final String searchStr, int page, int rows, final int promptX) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageIndex", page);
        map.put("pageSize", rows);
        map.put("userName", searchStr);
        HttpHelper.getInstance().searchFriend(map, LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<ImUserInfoBean>>>() {
                    @Override
                    public void onSuccess(Result<List<ImUserInfoBean>> imUserInfoBean) {
                        // Status 1000 delivers the list with its query, 1002 reports no results,
                        // and any other status forwards the server message as an error; request
                        // failures in onFail also go to onError.
                        if (imUserInfoBean.getStatus() == 1000) {
                            mView.onResponse(imUserInfoBean.getResult(), searchStr);
                        } else if(imUserInfoBean.getStatus() == 1002) {
                            mView.Empty(promptX);
                        } else{
                            mView.onError(imUserInfoBean.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String err) {
                        mView.onError(err);
                    }
                });
    }

    public interface AddFriendView {

        void onResponse(List<ImUserInfoBean> data, String str);

        void Empty(int promptX);

        void onError(String s);

    }
}
