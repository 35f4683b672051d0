/*
 * Service search screen: each edit of the search box sends a request, and the results fill a
 * five-column grid through ServiceListAdapter. searchStr holds the latest keyword. Each response
 * checks its own keyword against it, so only the newest search updates the list or shows toasts.
 * An empty-result panel appears when the adapter ends up empty.
 */
package com.edu.eduapp.function.homepage.service;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.ServiceListAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.base.custom.SearchEditText;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.SerchServiceBody;
import com.edu.eduapp.http.bean.ServiceInfoBean;
import com.edu.eduapp.utils.InputUtil;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;

import java.util.List;

/**
 * 搜索服务：按服务名搜索（POST app/service/serchService），结果是服务图标，点开走 ServiceCheckUtil。
 * 关键字变了以后才回来的旧结果丢掉。
 */
public class SearchServiceActivity extends BaseActivity implements SearchEditText.SearchTextLisenter {

    private SearchEditText searchText;
    private LinearLayout llEmptyData;
    private ServiceListAdapter adapter;
    /**
     * Latest keyword from editChange. Example: typing "ma" then "mat" sends two requests; if the
     * "ma" reply arrives last, its key differs from "mat" and the reply is dropped.
     */
    private String searchStr;

    @Override
    protected int setLayout() {
        return R.layout.activity_search_service;
    }

    @Override
    protected void initView() {
        searchText = findViewById(R.id.searchText);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        llEmptyData = findViewById(R.id.ll_empty_data);
        TextView tips = findViewById(R.id.Tips);
        tips.setText(R.string.no_search_result);
        llEmptyData.setVisibility(View.GONE);
        adapter = new ServiceListAdapter(getSupportFragmentManager());
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerView.setAdapter(adapter);
        searchText.setSearchTextListener(this);
        // Opens the soft keyboard on the search field as soon as the screen starts.
        InputUtil.openInput(this, searchText.getEditText());
    }

    @Override
    public void editChange(String key) {
        searchStr = key;
        // Clearing the box resets the grid and hides the empty panel without any request. Setting
        // searchStr first also makes any pending replies stale.
        if (TextUtils.isEmpty(key)) {
            adapter.init(null);
            llEmptyData.setVisibility(View.GONE);
        } else {
            search(key);
        }
    }

    @Override
    public void cancel() {
        finish();
    }

    private void search(String key) {
        SerchServiceBody body = new SerchServiceBody();
        body.setUserId(UserSPUtil.getString(this, "userId"));
        body.setServiceName(key);
        HttpHelper.getInstance().searchService(LanguageUtil.getLanguage(this), body)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<List<ServiceInfoBean>>>() {
                    @Override
                    public void onSuccess(Result<List<ServiceInfoBean>> result) {
                        if (!key.equals(searchStr)) {
                            return;
                        }
                        // Status 1000 fills the grid. 1002 is treated as no matches and cleared
                        // silently. Any other status clears the grid and shows the server message.
                        if (result.getStatus() == 1000) {
                            adapter.init(result.getResult());
                        } else if (result.getStatus() == 1002) {
                            adapter.init(null);
                        } else {
                            adapter.init(null);
                            showToast(result.getMsg());
                        }
                        // Decided from the adapter's item count after init rather than from the
                        // status.
                        llEmptyData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFail(String msg) {
                        // Network failures show a toast only for the current keyword.
                        if (key.equals(searchStr)) {
                            showToast(msg);
                        }
                    }
                });
    }
}
