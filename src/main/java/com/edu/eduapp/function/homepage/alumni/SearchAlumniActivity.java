/*
 * Searches alumni posts while the user types and pages through the matches. Each text edit stores
 * the trimmed text, passes it to AlumniAdapter, empties the StartActionId cursor, and then either
 * clears the list or asks AlumniPresenter for matches. Load-more sends the same text with the
 * cursor, which is set to the id of the last item of each delivered page. The presenter reports
 * through callbacks for new data, more data, no results, no more pages, finished loading or
 * failure. EventBus events update or remove single rows, and dragging the list hides the keyboard.
 */
package com.edu.eduapp.function.homepage.alumni;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.AlumniAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.event.DeleteDyEvent;
import com.edu.eduapp.event.RefreshDyEvent;
import com.edu.eduapp.http.bean.AlumniBody;
import com.edu.eduapp.http.bean.AlumniListBean;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.widget.MyLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 模块：搜索动态  界面
 */
public class SearchAlumniActivity extends BaseActivity {

    /**
     * Fetches search pages and refetches single posts; it is created in initView.
     */
    private AlumniPresenter presenter;

    @BindView(R.id.editSearch)
    EditText editSearch;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    @BindView(R.id.smartRefresh)
    SmartRefreshLayout smartRefresh;
    private InputMethodManager inputManager;
    private AlumniAdapter adapter;
    /**
     * The trimmed text from the last edit, reused by load-more so further pages continue the same
     * query.
     */
    private String SearchText ="";
    /**
     * Paging cursor. It is emptied on every text change and otherwise holds the id of the last
     * item received, sent as the start point of the next request.
     */
    private String StartActionId ="";
    @Override
    protected boolean isRegisterEventBus() {
        // Returning true opts this screen into EventBus delivery, which the two @Subscribe
        // handlers at the end depend on.
        return true;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_search_alumni;
    }

    @Override
    protected void initView() {
        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        editSearch.setHint(R.string.edu_alumni_search_dynamic);
        editSearch.requestFocus();
        // Together with requestFocus above, the keyboard shows as soon as the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        presenter =new AlumniPresenter(this,this);
        adapter =new AlumniAdapter(context,this);
        adapter.setManager(getSupportFragmentManager());
        MyLinearLayoutManager layoutManager =new MyLinearLayoutManager(context);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAnimation(null);
        recyclerview.setItemAnimator(null);
        recyclerview.setItemViewCacheSize(20);
        recyclerview.setDrawingCacheEnabled(true);

        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapter);
        // Load-more stays off while the results do not fill the screen.
        smartRefresh.setEnableLoadMoreWhenContentNotFull(false);
        smartRefresh.setOnLoadMoreListener(v->{
            // Continues from the current StartActionId with the stored text, not the live text
            // box.
            getData(SearchText);
        });

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                SearchText =s.toString().trim();
                adapter.refreshText(SearchText);
                // Resetting the cursor makes the next request start from the top. Typing "ab"
                // after "a" sends StartActionId "" rather than the last id from the "a" results.
                StartActionId ="";
                // Text that is empty after trimming clears the list and sends no request.
                if(TextUtils.isEmpty(SearchText)) {
                    adapter.clear();
                }  else {
                    // The trimmed text is sent, as for the highlight and load-more.
                    getData(SearchText);
                }

            }
        });
        adapter.setAdapterListener(dy->{
            // The adapter asks the list to scroll vertically by dy pixels.
            recyclerview.smoothScrollBy(0,dy);
        });

        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // SCROLL_STATE_IDLE表示当前为停止滑动的状态
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // SCROLL_STATE_DRAGGING表示正在被拖动的状态，尚未松开手指，此时收起软键盘
                        if (inputManager != null) {
                            // The keyboard is hidden only when the input method reports active.
                            boolean active = inputManager.isActive();
                            if (active) {
                                inputManager.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
                            }
                        }

                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // SCROLL_STATE_SETTLING表示视图由用户滑动引起,自己还在滑动的状态
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @OnClick({R.id.cancel, R.id.clear})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.clear:
                // Emptying the text fires afterTextChanged, which clears the list and the cursor.
                editSearch.setText("");
                break;
        }
    }

    private void getData(String s) {
        if (smartRefresh != null) {
            // Re-enables load-more after an earlier query reached its end.
            smartRefresh.setNoMoreData(false);//恢复非加载完全状态
        }
        AlumniBody alumniBody =new AlumniBody();
        // The signed-in user's id comes from shared preferences, and 10 items are asked for per
        // page.
        alumniBody.setMyUserId(UserSPUtil.getString(this,"userId"));
        alumniBody.setPageSize(10);
        alumniBody.setStartActionId(StartActionId);
        alumniBody.setActionContent(s);
        presenter.getAlumniList(alumniBody, new AlumniPresenter.ListDataLisenter() {
            @Override
            public void initData(List<AlumniListBean> data) {
                // The cursor becomes the id of the page's last item. A page ending with id 57
                // makes the next load-more send "57".
                StartActionId =String.valueOf(data.get(data.size()-1).getId());
                adapter.init(data);
            }

            @Override
            public void addData(List<AlumniListBean> data) {
                StartActionId =String.valueOf(data.get(data.size()-1).getId());
                adapter.addData(data);
            }

            @Override
            public void noData(String msg) {
                // The server message is ignored, and the adapter shows a fixed "no results" text.
                adapter.setEmpty(getString(R.string.edu_alumni_no_search_info));

            }

            @Override
            public void noMore(String msg) {
                if(smartRefresh!=null){
                    // Marks the end so the footer stops offering further pages until getData
                    // resets it.
                    smartRefresh.setNoMoreData(true);
                }
            }

            @Override
            public void loadingFinish() {
                smartRefresh.finishLoadMore();
            }

            @Override
            public void loadingFail(String msg) {
                // Failures only show the message as a toast; the list and the cursor are left
                // unchanged.
                showToast(msg);
            }
        });


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDy(RefreshDyEvent event) {
        // Refetches the changed post by id and swaps the fresh data into its row.
        presenter.refreshDy(String.valueOf(event.getDyId()), dyBean -> {
            adapter.refreshDy(event.getDyId(),dyBean);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteDy(DeleteDyEvent event) {
        // Removes the deleted post's row by id.
        adapter.deleteDy(event.getDyId());
    }
}
