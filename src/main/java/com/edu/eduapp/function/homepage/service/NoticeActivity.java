/*
 * Shows a paged list of important notices, ten per page. initView sets up the list and load-more
 * handling, shows the prompt dialog and fetches page 1. Each load-more raises page and fetches
 * again through addDate. The reply either replaces or extends the adapter's rows depending on
 * whether page is 1, and the shared page field decides which.
 */
package com.edu.eduapp.function.homepage.service;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.NoticeAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.NoticeBean;
import com.edu.eduapp.http.bean.NoticeBody;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * 公告
 */
public class NoticeActivity extends BaseActivity {


    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refresh_layout;

    private NoticeAdapter adapter;
    /**
     * 1-based. Load-more increments it before each request, and a failed request decrements it
     * again, so a retry asks for the same page.
     */
    private int page=1;

    @Override
    protected int setLayout() {
        return R.layout.activity_notice;
    }

    @Override
    protected void initView() {
        title.setText(R.string.edu_Important_notice);
        recyclerview=findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter=new NoticeAdapter();
        recyclerview.setAdapter(adapter);
        // Load-more stays off until the list fills the screen. No refresh listener is set, so page
        // only changes through load-more and through the step back after a failed request.
        refresh_layout.setEnableLoadMoreWhenContentNotFull(false);
        refresh_layout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            addDate();
        });
        showPromptDialog();
        addDate();
    }

    @OnClick(R.id.img_back)
    public void onClick() {
        finish();
    }


    /**
     * Builds the request for the current page using the userId saved in preferences. It calls
     * modelImportmentMsg when the user is not logged in and importmentMsg otherwise. Both replies
     * go through the same handler.
     */
    private void addDate() {
        NoticeBody body=new NoticeBody();
        body.setUserId(UserSPUtil.getString(this,"userId"));
        body.setPageIndex(page);
        body.setPageSize(10);
        (UserSPUtil.notLogin(context)
                ? HttpHelper.getInstance().modelImportmentMsg(LanguageUtil.getLanguage(this),body)
                : HttpHelper.getInstance().importmentMsg(LanguageUtil.getLanguage(this),body))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<List<NoticeBean>>>() {
                    @Override
                    public void onSuccess(Result<List<NoticeBean>> result) {
                        dismissPromptDialog();
                        // Called on every successful reply, including the first load, where no
                        // load-more is running.
                        NoticeActivity.this.refresh_layout.finishLoadMore();
                        // Status 1000 carries rows. Page 1 replaces the adapter data and later
                        // pages are appended.
                        if (result.getStatus() == 1000) {
                            if(NoticeActivity.this.page==1){
                                adapter.initData(result.getResult());
                            }else{
                                adapter.addData(result.getResult());
                            }
                        }else if(result.getStatus()==1002){
                            // Status 1002 is handled as having no rows. On page 1 the server
                            // message becomes the empty text, and on later pages load-more is
                            // ended for good. Any other status only shows a toast and leaves page
                            // as it is.
                            if(NoticeActivity.this.page==1){
                                adapter.setEmpty(result.getMsg());
                            }else{
                                NoticeActivity.this.refresh_layout.finishLoadMoreWithNoMoreData();
                            }
                        }else{
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        if (NoticeActivity.this.page > 1) NoticeActivity.this.page--;
                        NoticeActivity.this.refresh_layout.finishLoadMore();
                        dismissPromptDialog();
                        showToast(error);
                    }
                });
    }
}
