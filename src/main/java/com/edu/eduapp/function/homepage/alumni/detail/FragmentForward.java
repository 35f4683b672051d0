/*
 * Loads the users who forwarded a post into a list backed by DForwardAdapter, one page at a time.
 * initData builds the list, fetches page 1 and wires load-more to advance pageIndex and fetch
 * again. AlumniPresenter decides which listener callback to fire, and each callback fills or
 * extends the adapter or updates the SmartRefreshLayout footer. pageIndex is the only paging
 * state, and the load-more handler and the failure callback share it.
 */
package com.edu.eduapp.function.homepage.alumni.detail;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.DForwardAdapter;
import com.edu.eduapp.base.MyDividerItemDecoration;
import com.edu.eduapp.function.homepage.alumni.AlumniPresenter;
import com.edu.eduapp.function.homepage.alumni.baseFragmentAlumni;
import com.edu.eduapp.http.bean.DetailsForward;
import com.edu.eduapp.http.bean.ForPrasieBody;
import com.edu.eduapp.utils.ToastUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

public class FragmentForward extends baseFragmentAlumni {

    /**
     * Id of the post whose forwards are listed; sent as actionId in every request.
     */
    private String actionId;
    /**
     * Page most recently requested, starting at 1.
     */
    private int pageIndex = 1;
    private AlumniPresenter presenter;
    private DForwardAdapter adapter;

    public FragmentForward(String id) {
        this.actionId = id;
    }

    private SmartRefreshLayout smartRefresh;

    @Override
    protected void initData() {

        presenter = new AlumniPresenter(getContext(), this);

        RecyclerView recyclerView = root.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        MyDividerItemDecoration decoration = new MyDividerItemDecoration(
                getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.item_recylerview_line));
        recyclerView.addItemDecoration(decoration);
        adapter = new DForwardAdapter();
        recyclerView.setAdapter(adapter);

        smartRefresh = root.findViewById(R.id.smartRefresh);
        smartRefresh.setEnableRefresh(false);
        // Load-more stays off while the list is shorter than the screen, so a short first page
        // does not start a second request on its own.
        smartRefresh.setEnableLoadMoreWhenContentNotFull(false);
        smartRefresh.setOnLoadMoreListener(refreshLayout -> {
            // pageIndex is advanced before the request and is rolled back when the request
            // fails. After a failure, the next load-more asks for the same page again.
            pageIndex++;
            getForList();
        });

        // First request, sent while pageIndex is still 1.
        getForList();
    }

    private void getForList() {
        ForPrasieBody body = new ForPrasieBody();
        body.setActionId(actionId);
        body.setPageIndex(pageIndex);
        // Each request asks for a fixed page size of 20.
        body.setPageSize(20);

        presenter.getForwardList(body, new AlumniPresenter.ForwardListener() {
            @Override
            public void closeLoading() {
                // Ends the footer's loading animation.
                smartRefresh.finishLoadMore();
            }

            @Override
            public void initData(List<DetailsForward> list) {
                adapter.init(list);
            }

            @Override
            public void addData(List<DetailsForward> list) {
                adapter.add(list);
            }

            @Override
            public void noData() {
                adapter.setEmpty();
            }

            @Override
            public void noMoreData() {
                // Puts the footer into its no-more-data state, which stops further load-more
                // calls.
                smartRefresh.finishLoadMoreWithNoMoreData();
            }

            @Override
            public void failed(String msg) {
                // The guard keeps pageIndex at 1 or above: a failed page 1 stays at 1, while a
                // failed page 3 goes back to 2.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                ToastUtil.show(msg);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Reuses the comment tab's layout, which supplies the recyclerview and smartRefresh ids
        // looked up in initData.
        return R.layout.alumni_details_comment_fragment;
    }

}
