/*
 * Wraps the HTTP lookups behind the forward-target pickers and passes each result to one of three
 * callback interfaces. A presenter is built for a single kind of view (ForwardView, DeptView or
 * SearchView), and only that view's field is set, so a caller should use only the methods that
 * report to that view. Every request puts its arguments in a parameter map and adds the language
 * read from the context. It then goes through RxJavaUtils.applySchedulers and is tied by
 * autoDispose to the owner given to setLife, so setLife belongs before the first request. Status
 * 1000 delivers the payload; any other status, or a transport failure, reaches the view's onError.
 */
package com.edu.eduapp.function.chat.forward;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.edu.eduapp.LogUtil;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.ClassTakeBean;
import com.edu.eduapp.http.bean.ClassmateBean;
import com.edu.eduapp.http.bean.ColleagueBean;
import com.edu.eduapp.http.bean.DepartmentBean;
import com.edu.eduapp.http.bean.FriendListBean;
import com.edu.eduapp.http.bean.ImUserInfoBean;
import com.edu.eduapp.http.bean.OrganizationTypeBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.TeacherBean;
import com.edu.eduapp.utils.LanguageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述 : 展示转发可选列表层级
 */
class ForwardPresenter {


    /**
     * Used only to read the current language that goes with each request.
     */
    private Context context;
    /**
     * Stays null until setLife is called; every subscription is bound to it through autoDispose.
     */
    private LifecycleOwner lifecycleOwner;
    /**
     * Only one of these three view fields is ever set, chosen by the constructor that was used;
     * the other two stay null.
     */
    private ForwardView forwardView;
    private DeptView deptView;
    private SearchView searchView;


    /**
     * For the top-level forward list; getOrganizationType and getFriendList report to this view.
     */
    ForwardPresenter(Context context,ForwardView forwardView) {
        this.context = context;
        this.forwardView = forwardView;
    }

    /**
     * For department and class browsing; getDepartmentList, getColleagueList, getClassTakeList,
     * getClassmateList and getTeacher report to this view.
     */
    ForwardPresenter(Context context,DeptView deptView) {
        this.context = context;
        this.deptView = deptView;
    }

    /**
     * For contact search; only searchContact reports to this view.
     */
    ForwardPresenter(Context context,SearchView searchView) {
        this.context = context;
        this.searchView = searchView;
    }

    /**
     * Call this before any request method, because each request is bound to this owner's
     * lifecycle.
     */
    public void setLife(LifecycleOwner lifecycle){
        this.lifecycleOwner = lifecycle;
    }

    /**
     * Fetches the organization types for userId and hands the list unchanged to onTypeResponse.
     */
    void getOrganizationType(String userId){
        Map<String,Object> params=new HashMap<>();
        params.put("userId",userId);
        HttpHelper.getInstance().getOrganizationType(params,LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers()).as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<OrganizationTypeBean>>>() {
                    @Override
                    public void onSuccess(Result<List<OrganizationTypeBean>> result) {
                        // 1000 is the success status checked by every request here; on any other
                        // status the server's own message is passed on as the error.
                        if(result.getStatus()==1000){
                            forwardView.onTypeResponse(result.getResult());
                        }else{
                            forwardView.onError(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        forwardView.onError(errorMsg);
                    }
                });

    }
    /**
     * The response wraps the friend list in a bean, so the view gets result.getResult().data
     * rather than the bean itself.
     */
    void getFriendList(String imId){
        Map<String,Object> params=new HashMap<>();
        params.put("imId",imId);
        HttpHelper.getInstance().getFriendList(params,LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers()).as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<FriendListBean>>() {
                    @Override
                    public void onSuccess(Result<FriendListBean> result) {
                        if(result.getStatus()==1000){
                            forwardView.onFriendResponse(result.getResult().data);
                        }else{
                            forwardView.onError(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        forwardView.onError(errorMsg);
                    }
                });
    }


    /**
     * The code is logged before the request; the whole DepartmentBean, not a list, goes to
     * onDepartmentResponse.
     */
    void getDepartmentList(String code){
        Map<String,Object> params=new HashMap<>();
        LogUtil.d(getClass(),code);
        params.put("code",code);
        HttpHelper.getInstance().getDepartmentList(params,LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers()).as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<DepartmentBean>>() {
                    @Override
                    public void onSuccess(Result<DepartmentBean> result) {
                        if(result.getStatus()==1000){
                            deptView.onDepartmentResponse(result.getResult());
                        }else{
                            deptView.onError(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        deptView.onError(errorMsg);
                    }
                });
    }

    /**
     * Colleagues of userId, delivered as a list to onColleagueResponse.
     */
    void getColleagueList(String userId){
        Map<String,Object> params=new HashMap<>();
        params.put("userId",userId);
        HttpHelper.getInstance().getColleagueList(params,LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers()).as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<ColleagueBean>>>() {
                    @Override
                    public void onSuccess(Result<List<ColleagueBean>> result) {
                        if(result.getStatus()==1000){
                            deptView.onColleagueResponse(result.getResult());
                        }else{
                            deptView.onError(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        deptView.onError(errorMsg);
                    }
                });
    }
    /**
     * Looks up by keyId; the list goes to onClassTakeResponse.
     */
    void getClassTakeList(String keyId){
        Map<String,Object> params=new HashMap<>();
        params.put("keyId",keyId);
        HttpHelper.getInstance().getClassTakeList(params,LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers()).as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<ClassTakeBean>>>() {
                    @Override
                    public void onSuccess(Result<List<ClassTakeBean>> result) {
                        if(result.getStatus()==1000){
                            deptView.onClassTakeResponse(result.getResult());
                        }else{
                            deptView.onError(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        deptView.onError(errorMsg);
                    }
                });
    }

    /**
     * All three arguments are sent as given; type travels as an int, not a string.
     */
    void getClassmateList(String userId,int type,String classCode){
        Map<String,Object> params=new HashMap<>();
        params.put("userId",userId);
        params.put("type",type);
        params.put("classCode",classCode);
        HttpHelper.getInstance().getClassmateList(params,LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers()).as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<ClassmateBean>>>() {
                    @Override
                    public void onSuccess(Result<List<ClassmateBean>> result) {
                        if(result.getStatus()==1000){
                            deptView.onClassmateResponse(result.getResult());
                        }else{
                            deptView.onError(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        deptView.onError(errorMsg);
                    }
                });
    }

    /**
     * Searches by name one page at a time: page is sent as pageIndex and rows as pageSize.
     * isRefresh is not sent; it is handed back to onResponse so the view knows whether to replace
     * its rows or append to them.
     */
    void searchContact(String userId, String searchStr, int page, int rows, boolean isRefresh) {
        Map<String,Object> params=new HashMap<>();
        params.put("userId",userId);
        params.put("userName",searchStr);
        params.put("pageSize",rows);
        params.put("pageIndex",page);
        HttpHelper.getInstance().searchContact(params,LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers()).as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<ImUserInfoBean>>>() {
                    @Override
                    public void onSuccess(Result<List<ImUserInfoBean>> result) {
                        if(result.getStatus()==1000){
                            // A success status with no list is still reported through onError, so
                            // onResponse never receives null.
                            if(result.getResult()==null){
                                searchView.onError(result.getMsg());
                            }else{
                                searchView.onResponse(result.getResult(),isRefresh);
                            }
                        }else{
                            searchView.onError(result.getMsg());
                        }
                    }
                    @Override
                    public void onFail(String errorMsg) {
                        searchView.onError(errorMsg);
                    }
                });
    }

    /**
     * Requests the teacher list for userId and delivers it to onTeacher.
     */
    void getTeacher(String userId){
        Map<String,Object> params=new HashMap<>();
        params.put("userId",userId);
        HttpHelper.getInstance().getTeacherList(params,LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers()).as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<TeacherBean>>>() {
                    @Override
                    public void onSuccess(Result<List<TeacherBean>> result) {
                        if(result.getStatus()==1000){
                            deptView.onTeacher(result.getResult());
                        }else{
                            deptView.onError(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        deptView.onError(errorMsg);
                    }
                });
    }

    /**
     * Callbacks for the top-level list; onError is shared by both requests that report here.
     */
    public interface ForwardView{

        void onTypeResponse(List<OrganizationTypeBean> types);

        void onFriendResponse(List<FriendListBean.DataBean> beans);

        void onError(String errorMsg);
    }


    /**
     * Each of the five browsing requests feeds exactly one of these methods, and all five share
     * onError.
     */
    public interface DeptView{
        void onDepartmentResponse(DepartmentBean departmentBean);

        void onColleagueResponse(List<ColleagueBean> colleagueBeans);

        void onClassTakeResponse(List<ClassTakeBean> classTakeBeans);

        void onClassmateResponse(List<ClassmateBean> classmateBeans);

        void onTeacher(List<TeacherBean> teacherBeans);

        void onError(String errorMsg);
    }


    public interface SearchView{
        /**
         * isRefresh echoes the flag passed to searchContact: true for a new query, false for a
         * further page.
         */
        void onResponse(List<ImUserInfoBean> beans, boolean isRefresh);
        void onError(String errorMsg);
    }

}
