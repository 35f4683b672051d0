/*
 * Fetches group members page by page through HttpHelper's RxJava call. The call runs with the
 * schedulers from RxJavaUtils and is disposed with the lifecycle owner. getMembers hands the raw
 * RoomMemberBean to a RoomMemberView. getMembersList adds a userName filter and sorts each
 * response into RoomMemberInfo callbacks, depending on whether the page is first and whether it is
 * empty. Callers must call setLife and set the matching listener before any request, because the
 * callbacks use them without null checks.
 */
package com.edu.eduapp.function.chat.info;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.RoomMemberBean;
import com.edu.eduapp.utils.LanguageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RoomMemberPresenter {

    /**
     * Used only to choose the language passed with the request.
     */
    private Context context;
    private LifecycleOwner lifecycleOwner;
    private RoomMemberInfo room;
    private RoomMemberView view;

    /**
     * The owner is handed to autoDispose, which ties each request's subscription to this
     * lifecycle.
     */
    public void setLife(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * This constructor leaves view null, so an instance built with it must use getMembersList with
     * setRoomMemberInfo rather than getMembers.
     */
    RoomMemberPresenter(Context context) {
        this.context = context;
    }

    RoomMemberPresenter(Context context, RoomMemberView view) {
        this.context = context;
        this.view = view;
    }

    void getMembers(String roomId, int pageIndex, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        HttpHelper.getInstance().getRoomMembers(params, LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<RoomMemberBean>>() {
                    @Override
                    public void onSuccess(Result<RoomMemberBean> model) {
                        // Only status 1000 counts as success. Any other status sends the server
                        // message to onError.
                        if (model.getStatus() == 1000) {
                            view.onGroupResponse(model.getResult());
                        } else {
                            view.onError(model.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        view.onError(msg);
                    }
                });
    }
    /**
     * searchData is sent as userName and passed back unchanged to initData and addData, so
     * listeners can drop results for old text.
     */
    void getMembersList(String roomId,int page,int pageSize,String searchData){
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("pageIndex", page);
        params.put("pageSize", pageSize);
        params.put("userName",searchData);
        HttpHelper.getInstance().getRoomMembers(params, LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<RoomMemberBean>>() {
                    @Override
                    public void onSuccess(Result<RoomMemberBean> model) {
                        if (model.getStatus() == 1000) {
                            // The member count is reported before any list callback, including for
                            // empty pages.
                            room.roomMemberSize(model.getResult().userSize);
                            List<RoomMemberBean.MembersBean> membersBeans = model.getResult().members;
                            // For example, page 1 with no members calls empty, and page 3 with
                            // none calls noMoreData. Page 1 with members calls initData to replace
                            // the list, and page 2 with members calls addData to append.
                            if(membersBeans==null || membersBeans.isEmpty()){
                                if (page==1){
                                    room.empty();
                                }else {
                                    room.noMoreData();
                                }
                            }else {
                                if (page==1){
                                    room.initData(model.getResult().members,searchData);
                                }else {
                                    room.addData(model.getResult().members,searchData);
                                }
                            }
                        } else {
                            // A non-success status and a network failure both end in error(),
                            // where callers undo their page increment.
                            room.error(model.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        room.error(msg);
                    }
                });
    }

    public interface RoomMemberView {
        void onGroupResponse(RoomMemberBean body);

        void onError(String msg);
    }

    void setRoomMemberInfo(RoomMemberInfo room){
        this.room = room;
    }

    public interface RoomMemberInfo {
        void roomMemberSize(int userSize);

        void initData(List<RoomMemberBean.MembersBean> mergers, String merSearchData);

        void empty();

        void addData(List<RoomMemberBean.MembersBean> mergers, String merSearchData);

        void noMoreData();

        void error(String msg);
    }
}
