/*
 * Lists the public accounts the current user follows, fetched from the server with the session
 * access token, and keeps that list current. Each fetch runs on first load, on pull-to-refresh and
 * on a RefreshPublicEvent, and every successful fetch goes to loadData. Account entries
 * (toUserType 2) are stored through FriendDao, then turned into display-only Friend rows. Two
 * fixed IDs are dropped, the rest are sorted by show name, and the result fills both the adapter
 * and the sidebar letter index. Taps open the search screen or the detail screen, passing a number
 * that tells the detail screen which entry point was used.
 */
package com.edu.eduapp.function.contact;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.PublicNumAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.event.RefreshPublicEvent;
import com.edu.eduapp.function.search.SearchPNumActivity;
import com.edu.eduapp.utils.sortlist.BaseSortModel;
import com.edu.eduapp.utils.sortlist.SortHelper;
import com.edu.eduapp.widget.sidebar.SideBarLayout;
import com.edu.eduapp.xmpp.bean.AttentionUser;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.okhttp.HttpUtils;
import com.edu.eduapp.xmpp.okhttp.callback.ListCallback;
import com.edu.eduapp.xmpp.okhttp.result.ArrayResult;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublicNumActivity extends BaseActivity {
    @BindView(R.id.img_back)
    ImageView mIvBack;
    @BindView(R.id.title)
    TextView mTvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.sidebarLayout)
    SideBarLayout sidebarLayout;
    @BindView(R.id.ll_center)
    LinearLayout mLlCenter;
    @BindView(R.id.tv_center)
    TextView mTvCenter;
    @BindView(R.id.ll_empty_data)
    LinearLayout mLlEmptyData;
    @BindView(R.id.Tips)
    TextView mTvTips;
    @BindView(R.id.tv_service_num)
    TextView mTvServiceNum;
    @BindView(R.id.tv_department_num)
    TextView mTvDepartmentNum;
    @BindView(R.id.tv_sub_number)
    TextView mTvSubNum;

    /**
     * Created in initView; loadData and the sidebar callback both use it, so initView must run
     * before any response arrives.
     */
    private PublicNumAdapter mAdapter;

    @Override
    protected int setLayout() {
        return R.layout.activity_public_num;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        mAdapter = new PublicNumAdapter(this);
        mTvTitle.setText(R.string.public_number);
        mTvTips.setText(R.string.no_public_number);
        mTvCenter.setText(R.string.search_all_public_num);
        // INVISIBLE keeps the empty-state area's space reserved until the first result arrives, at
        // which point loadData sets it to VISIBLE or GONE.
        mLlEmptyData.setVisibility(View.INVISIBLE);
        mIvBack.setOnClickListener(this::onClick);
        mTvServiceNum.setOnClickListener(this::onClick);
        mTvDepartmentNum.setOnClickListener(this::onClick);
        mTvSubNum.setOnClickListener(this::onClick);
        mLlCenter.setOnClickListener(this::onClick);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        sidebarLayout.setSideBarLayout(letter -> {
            // 该字母首次出现的位置
            int position = mAdapter.getPositionForSection(letter.charAt(0));
            // -1 means no row starts with that letter, so the scroll is skipped instead of passing
            // an invalid position.
            if (position != -1) {
                mRecyclerView.smoothScrollToPosition(position);
            }
        });
        // The dialog is shown only here; both network callbacks dismiss it, including on later
        // refreshes when none is shown.
        showPromptDialog();

        getPublicList();
        // Pull-to-refresh reissues the same request; the callbacks call finishRefresh to stop the
        // spinner.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getPublicList();
        });
    }

    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_center:
                // 跳转至搜索公众号
                Intent intent = new Intent(this, SearchPNumActivity.class);
                intent.putExtra("searchType", 1);
                startActivity(intent);
                break;
            case R.id.tv_service_num:
                startActivity(3);
                break;
            case R.id.tv_department_num:
                startActivity(4);
                break;
            case R.id.tv_sub_number:
                startActivity(5);
                break;
        }
    }

    /**
     * Overloads the framework startActivity(Intent) with an int; onClick passes 3, 4 or 5
     * depending on which of the three text views was tapped, sent as the isFromWho extra.
     */
    public void startActivity(int isFromWho) {
        Intent intent = new Intent(this, PublicNumDetailActivity.class);
        intent.putExtra("isFromWho", isFromWho);
        startActivity(intent);
    }

    private void getPublicList() {
        HashMap<String, String> params = new HashMap<>();
        // The request's only parameter is the access token taken from coreManager's self status.
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpUtils.get().url(coreManager.getConfig().FRIENDS_ATTENTION_LIST)
                .params(params)
                .build()
                .execute(new ListCallback<AttentionUser>(AttentionUser.class) {
                    @Override
                    public void onResponse(ArrayResult<AttentionUser> result) {
                        // Both callbacks stop the refresh and dismiss the dialog before anything
                        // else, so the screen leaves its loading state on success, failure or
                        // error alike.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }
                        dismissPromptDialog();
                        // Only resultCode 1 counts as success; any other code shows the server
                        // message and leaves the current list as it is.
                        if (result.getResultCode() == 1) {
                            for (int i = 0; i < result.getData().size(); i++) {
                                AttentionUser user = result.getData().get(i);
                                // Only account entries are cached locally, yet the full list is
                                // passed to loadData, which applies the same type-2 filter again.
                                if (user.getToUserType() == 2) {
                                    FriendDao.getInstance().createOrUpdatePublicFriend(user);
                                }
                            }
                            loadData(result.getData());
                        } else {
                            showToast(result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }
                        dismissPromptDialog();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Builds the display rows from the response; the Friend objects made here are not saved, they
     * only feed the adapter.
     */
    private void loadData(List<AttentionUser> list) {
        List<Friend> datas = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            AttentionUser user = list.get(i);
            // 只保留公众号类型
            if (user.getToUserType() != 2) {
                continue;
            }
            Friend friend = new Friend();
            friend.setOwnerId(user.getUserId());
            friend.setMpType(user.getMpType());
            friend.setUserId(user.getToUserId());
            friend.setNickName(user.getToNickName());
            friend.setStatus(8);
            datas.add(friend);
        }
        // 过滤掉 ID 为 1100 和 10000 的固定号
        for (int i = datas.size() - 1; i >= 0; i--) {
            Friend friend = datas.get(i);
            if (friend.getUserId().equals("1100") || friend.getUserId().equals("10000")) {
                datas.remove(friend);
            }
        }
        if (datas.isEmpty()) {
            mLlEmptyData.setVisibility(View.VISIBLE);
            // Clearing both the letters and the adapter makes a refresh that returns no accounts
            // also remove the rows shown before.
            sidebarLayout.setLitter(null);
            mAdapter.clearData();
        } else {
            mLlEmptyData.setVisibility(View.GONE);
            // 根据 showName 排序
            List<BaseSortModel<Friend>> sortedModels = SortHelper.toSortedModelList(datas, new HashMap<>(), (Friend f) -> f.getShowName());
            List<String> letter = new ArrayList<>();
            // Letters are collected in sorted order, keeping only the first of each; first letters
            // A, A, C, Z give the index [A, C, Z], which matches the section lookup used by the
            // sidebar callback.
            for (BaseSortModel<Friend> sortModel : sortedModels) {
                if (!letter.contains(sortModel.firstLetter)) {
                    letter.add(sortModel.firstLetter);
                }
            }
            sidebarLayout.setLitter(letter.toArray(new String[0]));
            mAdapter.setData(sortedModels);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshPublicEvent event) {
        getPublicList();
    }

}
