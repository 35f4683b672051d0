/*
 * Sends an invite-member request for a chat room and reports the outcome to a CreateView. The
 * caller constructs the presenter with a Context and a view, then calls setLife before
 * inviteMember, since inviteMember hands the stored LifecycleOwner to autoDispose. The response is
 * unpacked into the view's callbacks.
 */
package com.edu.eduapp.function.chat.create;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.CreateGroupBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.utils.LanguageUtil;

import java.util.HashMap;
import java.util.Map;

class CreatePresenter {

    private CreateView createView;

    private Context context;
    private LifecycleOwner lifecycleOwner;

    CreatePresenter(Context context,CreateView createView){
        this.context = context;
        this.createView = createView;
    }

    /**
     * Callbacks the presenter drives: onInviteResponse gets the returned group's id, jid, name and
     * user count, and onError gets either the server's message or the failure message.
     */
    public interface CreateView{

        void onError(String msg);

        void onInviteResponse(String roomId,String groupJid,String name,int userSize);
    }

    public void setLife(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * The four arguments travel as one map, and the current language from LanguageUtil is sent
     * alongside it.
     */
    void inviteMember(String userImId,String dept,String roomId,String imId){
        Map<String, Object> map = new HashMap<>();
        map.put("userImId", userImId);
        map.put("dept", dept);
        map.put("roomId", roomId);
        map.put("imId", imId);
        HttpHelper.getInstance().inviteMember(map, LanguageUtil.getLanguage(context ))
                .compose(RxJavaUtils.applySchedulers()).as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<CreateGroupBean>>() {
                    @Override
                    public void onSuccess(Result<CreateGroupBean> result) {
                        // Only status 1000 takes the success path. Every other status passes the
                        // server's msg to onError, the same callback that a failed call uses.
                        if (result.getStatus() == 1000) {
                            CreateGroupBean createGroupBean = result.getResult();
                            createView.onInviteResponse(createGroupBean.getId(),createGroupBean.getJid(),createGroupBean.getName(),createGroupBean.getUserSize());

                        } else {
                            createView.onError(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        createView.onError(msg);
                    }
                });
    }

}
