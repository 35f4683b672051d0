/*
 * Fetches profile data for a one-to-one chat and reports it to a ChatView. getUserInfo puts both
 * IM ids into the parameters and calls HttpHelper with the current language. It then applies the
 * shared schedulers and ties the subscription to lifecycleOwner. Success and failure are both
 * routed to the view, so the view has one place to handle each outcome.
 */
package com.edu.eduapp.function.chat;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.ImUserInfoBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.utils.LanguageUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 单聊页：取对方的资料（角色、电话、是否把我拉黑）。
 */
public class ChatPresenter {

    private Context context;
    private ChatView chatView;
    /**
     * Must be set through setLife before getUserInfo runs. The request is bound to this owner
     * through RxJavaUtils.autoDispose, which is what ends the subscription with the screen.
     */
    private LifecycleOwner lifecycleOwner;

    public ChatPresenter(Context context, ChatView chatView) {
        this.context = context;
        this.chatView = chatView;
    }

    public void setLife(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * @param myImId    自己的 IM 账号
     * @param otherImId 对方的 IM 账号
     */
    public void getUserInfo(String myImId, String otherImId) {
        Map<String, String> params = new HashMap<>();
        params.put("myImId", myImId);
        params.put("otherImId", otherImId);
        // Language is read from context on each call, so the server reply follows the current app
        // language.
        HttpHelper.getInstance().getImUserInfo(params, LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<ImUserInfoBean>>() {
                    @Override
                    public void onSuccess(Result<ImUserInfoBean> result) {
                        // 只有 1000 算成功，其他状态把服务器的提示交给界面
                        if (result.getStatus() == 1000) {
                            chatView.onInfoResponse(result.getResult());
                        } else {
                            chatView.onInfoFail(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // Transport errors and non-1000 statuses both end in onInfoFail, so the
                        // view sees a single failure path with a message.
                        chatView.onInfoFail(msg);
                    }
                });
    }

    public interface ChatView {
        void onInfoResponse(ImUserInfoBean imUserInfo);

        void onInfoFail(String desc);
    }
}
