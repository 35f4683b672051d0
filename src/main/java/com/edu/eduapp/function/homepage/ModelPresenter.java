/*
 * Fetches the user's organization types and friend list from the server and reports each outcome
 * to a listener passed in by the caller. setLife must be called before either request, because
 * each subscription auto-disposes with that lifecycle owner. Both requests read an id from shared
 * preferences and send the app language. Organization results are also cached in UserData under
 * the userId.
 */
package com.edu.eduapp.function.homepage;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.FriendListBean;
import com.edu.eduapp.http.bean.OrganizationTypeBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.share_data.UserData;
import com.edu.eduapp.utils.share_data.UserSPUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelPresenter {
    private LifecycleOwner lifecycleOwner;
    private Context context;

    public ModelPresenter(Context context) {
        this.context = context;
    }

    /**
     * Until this is called the owner is null, and the requests pass that null to autoDispose.
     */
    public void setLife(LifecycleOwner life) {
        lifecycleOwner = life;
    }

    public void getOrganization(final OrganizationListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", getUserId());
        HttpHelper.getInstance().getOrganizationType(params, LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers()).as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<OrganizationTypeBean>>>() {
                    @Override
                    public void onSuccess(Result<List<OrganizationTypeBean>> result) {
                        // Status 1000 counts as success, 1002 as empty and anything else as
                        // failure, so each response calls exactly one listener method.
                        if (result.getStatus() == 1000) {
                            // Cached under "contact_organize" before the listener runs, so the
                            // listener can already read the stored list.
                            UserData.getInstance().putListData(getUserId(), "contact_organize", result.getResult());
                            listener.organization(result.getResult());
                        } else if (result.getStatus() == 1002) {
                            listener.emptyOrganization(result.getMsg());
                        } else {
                            listener.OrganizationFail(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        listener.OrganizationFail(msg);
                    }
                });
    }

    public void getFriendList(final FriendListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("imId", getImId());
        HttpHelper.getInstance().getFriendList(params, LanguageUtil.getLanguage(context)).compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner)).subscribe(new CallBack<Result<FriendListBean>>() {
            @Override
            public void onSuccess(Result<FriendListBean> result) {
                if (result.getStatus() == 1000) {
                    // Success needs both the outer status 1000 and the inner resultCode 1. If the
                    // inner code fails, the outer message is reported.
                    if (result.getResult().resultCode == 1) {
                        listener.FriendList(result.getResult().data);
                    } else {
                        listener.FriendFail(result.getMsg());
                    }
                } else {
                    listener.FriendFail(result.getMsg());
                }
            }

            @Override
            public void onFail(String msg) {
                listener.FriendFail(msg);
            }
        });
    }

    public String getImId() {
        // Reads the stored "imAccount" value, which is sent as imId.
        return UserSPUtil.getString(context, "imAccount");
    }

    public String getUserId() {
        return UserSPUtil.getString(context, "userId");
    }

    /**
     * Callers get one of these three callbacks per getOrganization call.
     */
    public interface OrganizationListener {
        void OrganizationFail(String message);

        void emptyOrganization(String message);

        void organization(List<OrganizationTypeBean> organizationTypeBeanList);
    }

    /**
     * Callers get one of these two callbacks per getFriendList call.
     */
    public interface FriendListener {
        void FriendFail(String message);

        void FriendList(List<FriendListBean.DataBean> dataBeans);
    }
}
