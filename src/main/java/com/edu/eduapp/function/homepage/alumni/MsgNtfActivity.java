/*
 * Shows the user's message notices in pages of 10 fetched from the server, with pull-up loading
 * and no pull-to-refresh. initView sets up the list and requests page 1 behind a prompt dialog.
 * Each load-more raises index and requests the next page. The response handler reads index to
 * decide whether to replace or append items, and it lowers index again after a failed page.
 */
package com.edu.eduapp.function.homepage.alumni;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.MsgNtfAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.base.MyDividerItemDecoration;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.MsgListBody;
import com.edu.eduapp.http.bean.MsgListNewBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;

public class MsgNtfActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.smartRefresh)
    SmartRefreshLayout smartRefresh;

    private MsgNtfAdapter adapter;
    /**
     * Page number sent to the server, starting at 1. It is shared by the load-more listener and
     * both response callbacks.
     */
    private int index = 1;//请求下标

    @Override
    protected int setLayout() {
        return R.layout.activity_msg_ntf;
    }

    @Override
    protected void initView() {
        title.setText(R.string.edu_alumni_msg_notice);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        MyDividerItemDecoration divider = new MyDividerItemDecoration(this, LinearLayout.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.item_recylerview_line));
        recyclerview.addItemDecoration(divider);
        adapter = new MsgNtfAdapter();
        recyclerview.setAdapter(adapter);
        // Pull-to-refresh is off, so index never goes back to 1 once loading has started. Because
        // load-more is also off while the content does not fill the screen, a short first page
        // cannot trigger a request for page 2.
        smartRefresh.setEnableRefresh(false);
        smartRefresh.setEnableLoadMoreWhenContentNotFull(false);
        smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The index is raised before the request and lowered again on failure, so a
                // failed page is requested again by the next load.
                index++;
                getMsgList();
            }
        });
        showPromptDialog();
        getMsgList();
    }

    @OnClick(R.id.img_back)
    public void onClick() {
        finish();
    }

    /**
     * Builds the request from the stored userId, the current index and a page size of 10, and
     * sends it with the app language.
     */
    private void getMsgList() {
        MsgListBody body = new MsgListBody();
        body.setUserId(UserSPUtil.getString(this, "userId"));
        body.setPageInde(index);
        body.setPageSize(10);
        HttpHelper.getInstance().getMsgListNew(LanguageUtil.getLanguage(this), body)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<List<MsgListNewBean>>>() {
                    @Override
                    public void onSuccess(Result<List<MsgListNewBean>> commonResult) {
                        close();
                        // Status 1000 means success: page 1 replaces the adapter's data and later
                        // pages append to it. Status 1002 on a later page marks the end of the
                        // list, while on page 1 it shows the server message. Any other status
                        // steps index back, so after a failed page 3, index is 2 and the next
                        // pull-up asks for page 3 again.
                        if (commonResult.getStatus() == 1000) {
                            if (index == 1) {
                                adapter.initData(commonResult.getResult());
                            } else {
                                adapter.addData(commonResult.getResult());
                            }
                        } else if (commonResult.getStatus() == 1002) {
                            if (index != 1) {
                                noMoreData();
                            } else {
                                showToast(commonResult.getMsg());
                            }
                        } else {
                            if (index > 1) {
                                index--;
                            }
                            showToast(commonResult.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        // A failed request rolls the page back in the same way, and index never
                        // drops below 1.
                        if (index > 1) {
                            index--;
                        }
                        close();
                        showToast(error);
                    }
                });
    }

    /**
     * Dismisses the dialog shown by initView and ends the pull-up animation. Both steps are
     * skipped when smartRefresh is null, which unbind sets.
     */
    private void close() {
        if (smartRefresh != null) {
            dismissPromptDialog();
            smartRefresh.finishLoadMore();
        }
    }

    /**
     * Ends the load and puts the layout into its no-more-data state, so further pull-ups do not
     * load. Nothing in this screen clears that state again.
     */
    private void noMoreData() {
        if (smartRefresh != null) {
            smartRefresh.finishLoadMoreWithNoMoreData();
        }
    }
}
