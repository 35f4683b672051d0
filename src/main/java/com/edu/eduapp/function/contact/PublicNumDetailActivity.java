/*
 * Lists the public accounts of one type, picked by the "isFromWho" extra, which defaults to 3. One
 * unpaged request fetches every public account with an empty keyword. showList then filters them
 * by mpType on the client and sorts them by display name. The first load runs under a prompt
 * dialog, and pull-to-refresh repeats the same request. Success, failure and network error all
 * dismiss the dialog and end the refresh.
 */
package com.edu.eduapp.function.contact;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.PublicNumAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.utils.sortlist.BaseSortModel;
import com.edu.eduapp.utils.sortlist.SortHelper;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.bean.User;
import com.edu.eduapp.xmpp.okhttp.HttpUtils;
import com.edu.eduapp.xmpp.okhttp.callback.ListCallback;
import com.edu.eduapp.xmpp.okhttp.result.ArrayResult;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 某一类公众号的列表（extra "isFromWho"：3 服务号，4 部门号，5 订阅号，即公众号的 mpType）。
 * 数据来自 IM PUBLIC_SEARCH（不带关键字），按名称首字母排序；点开是公众号资料页（PublicNumAdapter 的资料模式）。
 */
public class PublicNumDetailActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private LinearLayout llEmptyData;
    private PublicNumAdapter adapter;
    private int mpType;

    @Override
    protected int setLayout() {
        return R.layout.activity_public_num_detail;
    }

    @Override
    protected void initView() {
        // The same value picks the title and filters the results, so any type other than 4 or 5
        // gets the service-account title.
        mpType = getIntent().getIntExtra("isFromWho", 3);
        TextView title = findViewById(R.id.title);
        switch (mpType) {
            case 4:
                title.setText(R.string.edu_home_department_num);
                break;
            case 5:
                title.setText(R.string.edu_home_sub_number);
                break;
            default:
                title.setText(R.string.edu_home_service_num);
                break;
        }
        TextView tips = findViewById(R.id.Tips);
        tips.setText(R.string.no_public_number);
        llEmptyData = findViewById(R.id.ll_empty_data);
        refreshLayout = findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        adapter = new PublicNumAdapter(this);
        adapter.setType();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> getList());
        showPromptDialog();
        getList();
    }

    private void getList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // A single page of up to 1000 entries is requested. Accounts beyond that are not fetched,
        // because load-more is disabled.
        params.put("page", "0");
        params.put("limit", "1000");
        params.put("keyWorld", "");
        HttpUtils.get().url(coreManager.getConfig().PUBLIC_SEARCH)
                .params(params)
                .build()
                .execute(new ListCallback<User>(User.class) {
                    @Override
                    public void onResponse(ArrayResult<User> result) {
                        dismissPromptDialog();
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }
                        // Only result code 1 is shown as data; any other code surfaces the
                        // server's message as a toast.
                        if (result.getResultCode() == 1) {
                            showList(result.getData());
                        } else {
                            showToast(result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        dismissPromptDialog();
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }
                        showToast(R.string.net_exception);
                    }
                });
    }

    private void showList(List<User> users) {
        List<Friend> friends = new ArrayList<>();
        if (users != null) {
            for (User user : users) {
                // Filtering is client-side, because the request itself carries no type.
                if (user.getMpType() != mpType) {
                    continue;
                }
                // Only id, nickname, type and a fixed status of 8 are carried over from each User.
                Friend friend = new Friend();
                friend.setUserId(user.getUserId());
                friend.setNickName(user.getNickName());
                friend.setMpType(user.getMpType());
                friend.setStatus(8);
                friends.add(friend);
            }
        }
        // An empty result clears the adapter and shows the empty-state view with the
        // no-public-number tip.
        if (friends.isEmpty()) {
            llEmptyData.setVisibility(View.VISIBLE);
            adapter.setData(new ArrayList<>());
        } else {
            llEmptyData.setVisibility(View.GONE);
            // Entries are converted to sort models keyed by Friend::getShowName, with an empty map
            // passed as the second argument.
            List<BaseSortModel<Friend>> models = SortHelper.toSortedModelList(friends, new HashMap<>(), Friend::getShowName);
            adapter.setData(models);
        }
    }
}
