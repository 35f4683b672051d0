/*
 * Searches the messages of the intent's mp_id by title and shows the results in pages of 20. A
 * text change, a pull-to-refresh and a load-more all go through getMessage, which reads the shared
 * pageIndex and the search field's text. Depending on the response, it replaces, appends or
 * empties the list, or ends paging. A failed or unrecognised response rolls pageIndex back, so the
 * next load-more asks for the same page again. The screen closes on cancel or when a
 * FinishQuoteEvent arrives over EventBus.
 */
package com.edu.eduapp.function.homepage.alumni;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.QuoteAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.base.MyDividerItemDecoration;
import com.edu.eduapp.base.custom.SearchEditText;
import com.edu.eduapp.event.FinishQuoteEvent;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.MpMessageBean;
import com.edu.eduapp.http.bean.MpMessageBody;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.utils.InputUtil;
import com.edu.eduapp.utils.LanguageUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuoteSearchActivity extends BaseActivity implements OnRefreshLoadMoreListener, SearchEditText.SearchTextLisenter {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.searchText)
    SearchEditText searchText;
    @BindView(R.id.smartRefresh)
    SmartRefreshLayout smartRefresh;

    private QuoteAdapter adapter;
    /**
     * Page number starting at 1, shared by all requests: it is reset to 1 for a new search or
     * refresh, raised before a load-more and lowered when that page fails.
     */
    private int pageIndex = 1;

    @Override
    protected int setLayout() {
        return R.layout.activity_quote_search;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        // A short first page does not fill the screen, so this keeps load-more from firing
        // straight after it.
        smartRefresh.setEnableLoadMoreWhenContentNotFull(false);
        smartRefresh.setOnRefreshLoadMoreListener(this);

        MyDividerItemDecoration myDividerItemDecoration = new MyDividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        myDividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.mp_serch_divider_layout));
        recyclerView.addItemDecoration(myDividerItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new QuoteAdapter(this);
        // getStringExtra returns null when select_id is absent, so the adapter receives null in
        // that case.
        adapter.setSelect(getIntent().getStringExtra("select_id"));
        recyclerView.setAdapter(adapter);
        searchText.setSearchTextListener(this);
        InputUtil.openInput(this,searchText.getEditText());
    }

    /**
     * The request title is always read from the search field, while s only goes to the adapter on
     * page 1. Callers pass the field's text, except editChange, which passes its argument.
     */
    private void getMessage(final String s) {
        MpMessageBody body = new MpMessageBody();
        body.setMpId(getIntent().getStringExtra("mp_id"));
        body.setPageIndex(pageIndex);
        body.setPageSize(20);
        body.setTitle(searchText.getText());

        HttpHelper.getInstance().getMsgByMp(LanguageUtil.getLanguage(this), body)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<List<MpMessageBean>>>() {
                    @Override
                    public void onSuccess(Result<List<MpMessageBean>> result) {
                        closeSmart();
                        // For example, status 1000 with pageIndex 1 replaces the list and hands s
                        // to the adapter, while pageIndex 3 appends the new items.
                        if (result.getStatus() == 1000) {

                            if (pageIndex == 1) {
                                adapter.setSearchText(s);
                                adapter.initData(result.getResult());
                            } else {
                                adapter.addData(result.getResult());
                            }
                        } else if (result.getStatus() == 1002) {
                            if (pageIndex == 1) {
                                adapter.setEmpty();
                            } else {
                                if (smartRefresh != null)
                                    smartRefresh.setNoMoreData(true);
                            }
                        } else {
                            // If a load-more that moved pageIndex from 2 to 3 fails, pageIndex
                            // returns to 2, so the next pull requests page 3 again.
                            if (pageIndex > 1) pageIndex--;
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String s) {
                        // closeSmart runs first on both callbacks so the spinner stops whatever
                        // the outcome.
                        closeSmart();
                        if (pageIndex > 1) pageIndex--;
                        showToast(s);
                    }
                });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The increment happens before the request, and getMessage undoes it on failure.
        pageIndex++;
        getMessage(searchText.getText());
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageIndex = 1;
        // smartRefresh is null-checked because the binding's unbind sets it to null. Clearing
        // no-more-data lets load-more work again after a refresh.
        if (smartRefresh != null)
            smartRefresh.setNoMoreData(false);
        getMessage(searchText.getText());
    }

    @Override
    public void editChange(String s) {
        // Empty text only clears the list and sends no request. pageIndex is left as is, since the
        // next non-empty text resets it.
        if (TextUtils.isEmpty(s)) {
            adapter.clear();
        } else {
            // Each non-empty change starts a fresh search from page 1 and re-enables load-more.
            pageIndex = 1;
            if (smartRefresh != null) smartRefresh.setNoMoreData(false);
            getMessage(s);
        }
    }

    @Override
    public void cancel() {
        finish();
    }

    /**
     * Each check finishes only the animation that is running, so a refresh and a load-more are
     * both handled.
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

    /**
     * MAIN delivery puts finish on the UI thread. This handler receives events only because
     * isRegisterEventBus returns true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishPage(FinishQuoteEvent message) {
        finish();
    }
}
