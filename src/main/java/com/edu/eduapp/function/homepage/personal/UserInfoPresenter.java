/*
 * Fetches the address configuration and the current user's profile, and updates the user's
 * address, for the personal page. Each request reads the language from LanguageUtil, runs through
 * RxJavaUtils.applySchedulers and is bound to the LifecycleOwner given to setLife. It then reports
 * to a listener with a success flag. A server status of 1000 counts as success, and address and
 * profile results are also stored locally.
 */
package com.edu.eduapp.function.homepage.personal;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.AddressBean;
import com.edu.eduapp.http.bean.MyCarBdoy;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.UserInfoBean;
import com.edu.eduapp.http.bean.updateAddressBody;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.share_data.ConfigUtil;
import com.edu.eduapp.utils.share_data.UserData;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.google.gson.Gson;

public class UserInfoPresenter {

    private Context context;
    /**
     * Serialises the address result before it is saved in ConfigUtil.
     */
    private Gson mGson;
    /**
     * Every request passes this owner to RxJavaUtils.autoDispose, so setLife should be called
     * before the first request.
     */
    private LifecycleOwner lifecycleOwner;

    UserInfoPresenter(Context context) {
        this.context = context;
        mGson = new Gson();
    }

    void setLife(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }


    public void getAddress(final AddressListener listener) {
        int language = LanguageUtil.getLanguage(context);
        HttpHelper.getInstance().getAddressConfig(language).compose(RxJavaUtils.applySchedulers()).as(RxJavaUtils.autoDispose(lifecycleOwner)).subscribe(new CallBack<Result<AddressBean>>() {
            @Override
            public void onSuccess(Result<AddressBean> result) {
                // Any status other than 1000 is routed into onFail, so the listener sees the same
                // failure shape as a network error, carrying the server's message.
                if (result.getStatus() == 1000) {
                    // Caches the whole AddressBean as JSON under the key city before the listener
                    // runs.
                    ConfigUtil.putString(context, "city", mGson.toJson(result.getResult()));
                    // Only this method tolerates a null listener, and the result is cached even
                    // when there is none.
                    if (listener != null) {
                        listener.address(true, result.getResult(), "");
                    }
                } else {
                    onFail(result.getMsg());
                }
            }

            @Override
            public void onFail(String msg) {
                if (listener != null) {
                    listener.address(false, null, msg);
                }
            }
        });
    }

    public void getUserInfo(final UserInfoListener listener) {
        int language = LanguageUtil.getLanguage(context);
        // The user id is read once, at call time, and reused as the cache key on success.
        final String userId = UserSPUtil.getString(context, "userId");

        HttpHelper.getInstance().getUserInfo(language, new MyCarBdoy(userId))
                .compose(RxJavaUtils.applySchedulers()).as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<UserInfoBean>>() {
                    @Override
                    public void onSuccess(Result<UserInfoBean> result) {
                        if (result.getStatus() == 1000) {
                            // Stores the profile in UserData under this user id and the key
                            // user_info.
                            UserData.getInstance().putData(userId, "user_info", result.getResult());
                            // The listener is called without a null check here and in
                            // changeAddress, so callers must pass one. The message is null on
                            // success, unlike the empty string in getAddress.
                            listener.userInfo(true, result.getResult(), null);
                        } else {
                            listener.userInfo(false, null, result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        listener.userInfo(false, null , msg);
                    }
                });
    }

    void changeAddress(final String address, final updateALisenter lisenter) {
        updateAddressBody body = new updateAddressBody();
        body.setUserId(UserSPUtil.getString(context, "userId"));
        body.setAddress(address);
        int language = LanguageUtil.getLanguage(context);
        HttpHelper.getInstance().updateAddress(language, body).compose(RxJavaUtils.applySchedulers()).as(RxJavaUtils.autoDispose(lifecycleOwner)).subscribe(new CallBack<Result>() {
            @Override
            public void onSuccess(Result result) {
                if (result.getStatus() == 1000) {
                    // On success the address the caller sent is echoed back, not a value from the
                    // response. On either failure path the address is the empty string.
                    lisenter.updateAddress(true, address, "");
                } else {
                    lisenter.updateAddress(false, "", result.getMsg());
                }
            }

            @Override
            public void onFail(String msg) {
                lisenter.updateAddress(false, "", msg);
            }
        });
    }

    public interface AddressListener {
        void address(boolean code, AddressBean addressBean, String msg);
    }

    public interface updateALisenter {
        void updateAddress(boolean code, String address, String msg);
    }

    public interface UserInfoListener {
        void userInfo(boolean code, UserInfoBean userInfoBean, String msg);
    }
}
