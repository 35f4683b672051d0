/*
 * Lists the users who liked a post, one page at a time, and starts again from page 1 whenever a
 * RefreshPraiseEvent is posted on EventBus. initData registers for events, builds the list and
 * fetches page 1, and load-more advances pageIndex and fetches again. AlumniPresenter picks which
 * listener callback to fire, and each one fills or extends DPraiseAdapter or updates the
 * SmartRefreshLayout footer. The EventBus registration made in initData is removed in onDestroy.
 */
package com.edu.eduapp.function.homepage.alumni.detail;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.DPraiseAdapter;
import com.edu.eduapp.base.MyDividerItemDecoration;
import com.edu.eduapp.event.RefreshPraiseEvent;
import com.edu.eduapp.function.homepage.alumni.AlumniPresenter;
import com.edu.eduapp.function.homepage.alumni.baseFragmentAlumni;
import com.edu.eduapp.http.bean.DetailsPraise;
import com.edu.eduapp.http.bean.ForPrasieBody;
import com.edu.eduapp.utils.ToastUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentPraise extends baseFragmentAlumni {


    private String actionId;
    /**
     * Page most recently requested; the load-more handler, the failure callback and refresh all
     * change it.
     */
    private int pageIndex = 1;

    private SmartRefreshLayout smartRefresh;
    private DPraiseAdapter adapter;
    private AlumniPresenter presenter;

    public FragmentPraise(String id) {
        this.actionId = id;
    }

    @Override
    protected void initData() {

        // Must be matched by the unregister in onDestroy; from here on, posted RefreshPraiseEvents
        // reach refresh on the main thread.
        EventBus.getDefault().register(this);

        presenter = new AlumniPresenter(getContext(), this);

        RecyclerView recyclerView = root.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        MyDividerItemDecoration decoration = new MyDividerItemDecoration(
                getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.item_recylerview_line));
        recyclerView.addItemDecoration(decoration);
        adapter = new DPraiseAdapter();
        recyclerView.setAdapter(adapter);


        smartRefresh = root.findViewById(R.id.smartRefresh);
        smartRefresh.setEnableRefresh(false);
        // Load-more stays off while the list does not fill the screen, so a short first page does
        // not trigger another request on its own.
        smartRefresh.setEnableLoadMoreWhenContentNotFull(false);
        smartRefresh.setOnLoadMoreListener(refreshLayout -> {
            // pageIndex is incremented before the request and is restored when the request
            // fails.
            pageIndex++;
            getPraiseList();
        });

        getPraiseList();
    }


    private void getPraiseList() {

        ForPrasieBody body = new ForPrasieBody();
        body.setActionId(actionId);
        // Records the page this request asks for, so the failure callback can tell whether
        // pageIndex has moved since the request was sent.
        final int requestedPage = pageIndex;
        body.setPageIndex(pageIndex);
        body.setPageSize(20);

        presenter.getPrasieList(body, new AlumniPresenter.PrasieListLisenter() {
            @Override
            public void closeLoading() {
                smartRefresh.finishLoadMore();
            }

            @Override
            public void initData(List<DetailsPraise> list) {
                adapter.init(list);
            }

            @Override
            public void addData(List<DetailsPraise> list) {
                adapter.add(list);
            }

            @Override
            public void noData() {
                adapter.setEmpty();
            }

            @Override
            public void noMoreData() {
                smartRefresh.finishLoadMoreWithNoMoreData();
            }

            @Override
            public void failed(String msg) {
                // Rolls back only when this request was for a page past 1 and nothing has changed
                // pageIndex in the meantime. Example: page 3 is in flight, a refresh resets
                // pageIndex to 1, then page 3 fails; requestedPage is 3 but pageIndex is 1, so it
                // stays at 1 instead of dropping to 0.
                if (requestedPage > 1 && pageIndex == requestedPage) pageIndex--;
                ToastUtil.show(msg);
            }
        });

    }


    /**
     * Runs on the main thread because it touches the refresh layout and starts a request that
     * updates the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshPraiseEvent event) {
        // pageIndex and a "no more data" state are both reset.
        pageIndex = 1;
        // Clearing the footer's no-more-data state lets load-more work again after the reload; the
        // null check skips this step when the layout field is not yet set.
        if (smartRefresh != null) smartRefresh.setNoMoreData(false);
        getPraiseList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alumni_details_comment_fragment;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops refresh events from reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
