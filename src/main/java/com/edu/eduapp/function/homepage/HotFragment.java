/*
 * Lazy-loads a paged list of hot-point messages for one mpId into a RecyclerView inside a
 * SmartRefreshLayout, building the list only once the view exists and the fragment is visible.
 * onCreateView inflates an empty FrameLayout and registers for EventBus. onViewCreated and
 * setUserVisibleHint both call initView, which acts only when both flags are set. getData requests
 * the current page with page size 10, then fills, appends, empties or ends the list by response
 * status. A HotRefreshEvent reloads from page one at once when visible; when hidden, it waits in
 * isRefreshData for the next visible hint.
 */
package com.edu.eduapp.function.homepage;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.HotAdapter;
import com.edu.eduapp.adapter.HotContent;
import com.edu.eduapp.event.HotRefreshEvent;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.NoticeBody;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotFragment extends Fragment implements OnLoadMoreListener {

    private boolean isLoaded = false;
    /**
     * Read from the "mpId" argument and sent as MpImid in every request; becomes null if the
     * bundle lacks that key.
     */
    private String mpId = "";

    /**
     * Set in onViewCreated and cleared once initView has built the list, so the content view is
     * added only once per view creation.
     */
    private boolean isViewCreate = false;
    private boolean isUIVisible = false;
    /**
     * Set after the first build, so later refreshes know the adapter and refresh layout exist.
     */
    private boolean isShowData = false;
    /**
     * Marks a refresh event that arrived while the fragment was hidden.
     */
    private boolean isRefreshData = false;
    private LayoutInflater inflater;
    private FrameLayout rootView;
    private HotAdapter hotAdapter;
    private SmartRefreshLayout smartRefresh;
    /**
     * 1-based page index, reset to 1 on the first build and on each refresh.
     */
    private int page = 1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        // Holds only the empty layout until initView adds the real content; the cast requires this
        // layout's root to be a FrameLayout.
        rootView = (FrameLayout) inflater.inflate(R.layout.fragment_service_hot_empty, container, false);
        // EventBus throws if the same subscriber registers twice, so a view recreated on a
        // surviving fragment instance must skip this.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mpId = bundle.getString("mpId");
        }
        isViewCreate = true;
        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isUIVisible = true;
            initView();
            // A deferred refresh is replayed only after the list exists; clearing the flag first
            // makes it run once.
            if (isShowData && isRefreshData) {
                isRefreshData = false;
                goRefreshData();
            }
        } else {
            isUIVisible = false;
        }
    }

    protected void initView() {
        // Works in either order: if the visible hint comes first, onViewCreated triggers the
        // build; if the view comes first, the hint does.
        if (isViewCreate && isUIVisible) {
            Log.e("hot", "onResume: mpId：" + mpId);
            View view = inflater.inflate(R.layout.fragment_service_hot, rootView, false);
            smartRefresh = view.findViewById(R.id.smartRefresh);
            // Pull-to-refresh is off, so page-one reloads come only from HotRefreshEvent.
            smartRefresh.setEnableRefresh(false);
            smartRefresh.setEnableLoadMore(true);
            // Load-more does not fire while the list is shorter than the screen.
            smartRefresh.setEnableLoadMoreWhenContentNotFull(false);
            smartRefresh.setOnLoadMoreListener(HotFragment.this);
            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            hotAdapter = new HotAdapter(requireContext());
            recyclerView.setAdapter(hotAdapter);
            rootView.addView(view);
            page = 1;
            getData();
            isShowData = true;
            isViewCreate = false;
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // page is advanced before the request and rolled back on failure, so a failed page is
        // asked for again on the next load-more.
        page++;
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(HotRefreshEvent event) {
        // Example: an event while hidden with the list shown sets isRefreshData, and the next
        // setUserVisibleHint(true) calls goRefreshData.
        if (isUIVisible) {
            if (isShowData) {
                goRefreshData();
            }
        } else {
            if (isShowData) {
                isRefreshData = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        if (smartRefresh != null) {
            smartRefresh.finishLoadMore();
        }
        EventBus.getDefault().unregister(this);
        rootView = null;
        inflater = null;
        super.onDestroy();
    }

    public String getUserId() {
        return UserSPUtil.getString(requireContext(), "userId");
    }

    private void getData() {
        // The userId goes into the body only for a logged-in user.
        boolean notLogin = UserSPUtil.notLogin(requireContext());
        NoticeBody body = new NoticeBody();
        body.setPageIndex(page);
        body.setPageSize(10);
        body.setMpImid(mpId);
        if (!notLogin) {
            body.setUserId(getUserId());
        }
        HttpHelper.getInstance().modelHotPointMsg(LanguageUtil.getLanguage(requireContext()), body)
                .compose(RxJavaUtils.applySchedulers()).as(RxJavaUtils.autoDispose(this)).subscribe(new CallBack<Result<List<HotContent>>>() {
            @Override
            public void onSuccess(Result<List<HotContent>> result) {
                // The spinner is finished before the status is checked, for every successful
                // response.
                smartRefresh.finishLoadMore();
                // Status 1000 replaces the list on page one and appends on later pages. Status
                // 1002 shows the empty state on page one, or the no-more-data footer on later
                // pages, such as page 3.
                if (result.getStatus() == 1000) {
                    if (page == 1) {
                        hotAdapter.initData(result.getResult());
                    } else {
                        hotAdapter.addData(result.getResult());
                    }
                } else if (result.getStatus() == 1002) {
                    if (page == 1) {
                        hotAdapter.setEmpty();
                    } else {
                        smartRefresh.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    // Any other status shows the server message and is handled like a network
                    // failure.
                    ToastUtil.show(result.getMsg());
                    if (page == 1) {
                        hotAdapter.setEmpty();
                    } else {
                        // finishLoadMore(false) ends the spinner as failed but keeps load-more
                        // enabled for a retry of the same page.
                        page--;
                        smartRefresh.finishLoadMore(false);
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.show(msg);
                // A failure on page one leaves the adapter empty, while a failure on a later page
                // rolls back the page and lets the user retry it.
                if (page == 1) {
                    hotAdapter.setEmpty();
                } else {
                    page--;
                    smartRefresh.finishLoadMore(false);
                }
            }
        });
    }

    private void goRefreshData() {
        this.page = 1;
        // Clears any earlier no-more-data state so load-more works again after the reload.
        smartRefresh.setNoMoreData(false);
        // Puts the adapter in its loading state until the page-one response replaces the data
        // through initData.
        hotAdapter.loading();
        getData();
    }

}
