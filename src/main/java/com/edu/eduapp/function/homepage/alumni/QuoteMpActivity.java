/*
 * Lists the messages of one subscription account, named by the "mp_id" extra, 20 per page, with
 * both pull-to-refresh and pull-up loading. onRefresh resets pageIndex to 1 and clears the
 * no-more-data state, and onLoadMore raises it. The response handler reads pageIndex to replace,
 * append, show an empty state or stop loading, and it steps pageIndex back on failure. The search
 * button opens QuoteSearchActivity with the same "mp_id" and "select_id" extras, and a
 * FinishQuoteEvent from EventBus closes this screen on the main thread.
 */
package com.edu.eduapp.function.homepage.alumni;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.QuoteAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.base.MyDividerItemDecoration;
import com.edu.eduapp.event.FinishQuoteEvent;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.MpMessageBean;
import com.edu.eduapp.http.bean.MpMessageBody;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.utils.LanguageUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuoteMpActivity extends BaseActivity implements OnRefreshLoadMoreListener {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.smartRefresh)
    SmartRefreshLayout smartRefresh;


    /**
     * Page to request, starting at 1. onLoadMore raises it, onRefresh resets it, and a failed
     * response lowers it, but never below 1.
     */
    private int pageIndex = 1;
    private QuoteAdapter adapter;

    @Override
    protected int setLayout() {
        return R.layout.activity_quote_mp;
    }

    @Override
    protected void initView() {
        title.setText(R.string.edu_quite_message);
        // With this setting off, a first page too short to fill the screen cannot trigger a
        // load-more request.
        smartRefresh.setEnableLoadMoreWhenContentNotFull(false);
        smartRefresh.setOnRefreshLoadMoreListener(this);
        MyDividerItemDecoration divider = new MyDividerItemDecoration(this, LinearLayout.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.mp_serch_divider_layout));
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new QuoteAdapter(this);
        // The "select_id" extra is passed on to the adapter through setSelect. The same value is
        // forwarded to the search screen.
        adapter.setSelect(getIntent().getStringExtra("select_id"));
        recyclerView.setAdapter(adapter);
        showPromptDialog();
        getMessage();
    }

    /**
     * Both buttons share this handler, and any id other than img_back is treated as the search
     * button.
     */
    @OnClick({R.id.img_back, R.id.img_search})
    public void onClick(View view) {
        if (view.getId() == R.id.img_back) {
            finish();
        } else {
            Intent intent = new Intent(this, QuoteSearchActivity.class);
            intent.putExtra("mp_id", getIntent().getStringExtra("mp_id"));
            intent.putExtra("select_id", getIntent().getStringExtra("select_id"));
            startActivity(intent);
        }
    }

    /**
     * Builds the request from the "mp_id" extra, the current pageIndex and a page size of 20, and
     * sends it with the app language.
     */
    private void getMessage() {
        MpMessageBody body = new MpMessageBody();
        body.setMpId(getIntent().getStringExtra("mp_id"));
        body.setPageIndex(pageIndex);
        body.setPageSize(20);
        HttpHelper.getInstance().getMsgByMp(LanguageUtil.getLanguage(this), body)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<List<MpMessageBean>>>() {
                    @Override
                    public void onSuccess(Result<List<MpMessageBean>> commonResult) {
                        // Stops the refresh or load animation and the first-load dialog before the
                        // result is handled, whatever the status.
                        closeSmart();
                        dismissPromptDialog();
                        // On 1000, page 1 replaces the list and later pages append to it. On 1002,
                        // page 1 switches the adapter to its empty state and later pages turn on
                        // no-more-data. Any other status rolls pageIndex back, so a failed page 4
                        // leaves it at 3 and the next pull-up asks for page 4 again.
                        if (commonResult.getStatus() == 1000) {
                            if (pageIndex == 1) {
                                adapter.initData(commonResult.getResult());
                            } else {
                                adapter.addData(commonResult.getResult());
                            }
                        } else if (commonResult.getStatus() == 1002) {
                            if (pageIndex == 1) {
                                adapter.setEmpty();
                            } else if (smartRefresh != null) {
                                smartRefresh.setNoMoreData(true);
                            }
                        } else {
                            if (pageIndex > 1) pageIndex--;
                            showToast(commonResult.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        closeSmart();
                        // A network or parsing failure rolls back the page the same way a bad
                        // status does.
                        if (pageIndex > 1) pageIndex--;
                        dismissPromptDialog();
                        showToast(error);
                    }
                });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is raised before the request and is rolled back on failure, so that page is
        // asked for again next time.
        pageIndex++;
        getMessage();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The reset comes before the request, so onSuccess treats the result as page 1 and
        // replaces the list. setNoMoreData(false) turns pull-up back on after an earlier 1002 had
        // stopped it.
        pageIndex = 1;
        if (smartRefresh != null) {
            smartRefresh.setNoMoreData(false);
        }
        getMessage();
    }

    /**
     * Ends whichever of refresh or load-more is running, so its indicator stops. It returns at
     * once when smartRefresh is null, which unbind sets.
     */
    private void closeSmart() {
        if (smartRefresh == null) {
            return;
        }
        if (smartRefresh.isRefreshing()) {
            smartRefresh.finishRefresh();
        }
        if (smartRefresh.isLoading()) {
            smartRefresh.finishLoadMore();
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * Any FinishQuoteEvent closes this screen, including one posted while the search screen is on
     * top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishPage(FinishQuoteEvent event) {
        finish();
    }
}
