/*
 * A search screen where the user picks contacts to send as a card. Each text change resets to page
 * 1 and starts a search, and load-more asks for the following pages. A reply is shown only if the
 * text it was made for still matches the field, so slower replies to earlier text are dropped.
 * Selections are held in the static SendCardActivity.selectCard, which also sets the count on the
 * send button. Sending fetches the IM user info of the first selected entry, posts it as a
 * SendCardEvent on EventBus and closes the screen.
 */
package com.edu.eduapp.function.chat.sendcard;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.SendCardSearchAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.event.SendCardEvent;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.ImUserInfoBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.listener.OnItemClickListener;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.RoleUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.widget.ClearEditText;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SendCardSearchActivity extends BaseActivity implements SendCardPresenter.SearchView,
        TextWatcher, OnItemClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.et_clean)
    ClearEditText mEtSearch;
    @BindView(R.id.cb_choose_all)
    CheckBox mCbChooseAll;
    @BindView(R.id.btn_commit)
    Button mBtnCommit;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    private String searchStr;

    /**
     * The page to request next, starting at 1; rows is the page size, and a reply with fewer
     * entries than rows ends paging.
     */
    private int page = 1;
    private int rows = 20;
    /**
     * Set to false after an error, so that the next load-more retries the same page. For example,
     * if page 2 fails, page stays 2 on the next attempt, and a success sets this back to true.
     */
    private boolean isCanPageAdd = true;

    private SendCardSearchAdapter mAdapter;
    private String userId;

    private List<Integer> isCheck = new ArrayList<>();
    private SendCardPresenter presenter;

    private ImUserInfoBean cardBean;

    @Override
    protected void initData() {
        presenter = new SendCardPresenter(this, this);
        presenter.setLife(this);
        userId = UserSPUtil.getString(this, "userId");
        mAdapter = new SendCardSearchAdapter(this);
    }

    @Override
    protected void initView() {
        // Pull-to-refresh is never used, and load-more stays off until a full page has arrived.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setOnLoadMoreListener(this::onLoadMore);
        mEtSearch.setHint(R.string.search_all_contact);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mCbChooseAll.setVisibility(View.GONE);
        mBtnCommit.setText(getString(R.string.send_tag, SendCardActivity.selectCard.size()));
        mAdapter.setItemClickListener(this);

        mTvCancel.setOnClickListener(view -> finish());
        mBtnCommit.setOnClickListener(view -> getUserInfo());
        mEtSearch.addTextChangedListener(this);
    }

    /**
     * The page number is raised before the empty-text check, but afterTextChanged sets it back to
     * 1 before the next real search.
     */
    private void onLoadMore(RefreshLayout refresh) {
        if (isCanPageAdd) {
            page += 1;
        }
        if (TextUtils.isEmpty(searchStr)) {
            refresh.finishLoadMore();
            return;
        }
        presenter.searchContact(userId, searchStr, page, rows, false);
    }

    @Override
    public void onResponse(List<ImUserInfoBean> list, String searchText, boolean isRefresh) {
        //防止联想搜索乱序
        if (!searchText.equals(mEtSearch.getText().toString())) {
            return;
        }
        // A null list means the server found nothing. On page 1 the adapter shows its empty state;
        // on a later page paging is marked finished.
        if (list == null) {
            if (page == 1) {
                mAdapter.setEmpty();
            } else {
                showToast(R.string.edu_no_more_data);
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
            return;
        }
        // Entries without an imId are disabled, so they cannot be picked as a card.
        for (ImUserInfoBean list_bean : list) {
            if (TextUtils.isEmpty(list_bean.imId)) {
                list_bean.setEnable(false);
            } else {
                list_bean.setEnable(true);
            }
        }

        // The reply replaces the list or is appended to it depending on page, not on isRefresh.
        if (page == 1) {
            mAdapter.initData(list);
        } else {
            mAdapter.addData(list);
        }
        isCanPageAdd = true;
        if (mRefreshLayout != null) {
            // Load-more is enabled only when a full page came back: with rows = 20, a reply of 20
            // entries allows another page and a reply of 13 ends paging.
            mRefreshLayout.setEnableLoadMore(list.size() < rows ? false : true);
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onError(String resultMsg) {
        showToast(resultMsg);
        isCanPageAdd = false;
        if (mRefreshLayout != null) {
            // Load-more stays available only if at least one full page is already shown. For
            // example, 40 shown items keep it on so the failed page can be retried, while 7 items
            // turn it off.
            mRefreshLayout.setEnableLoadMore(mAdapter.getItemCount() >= rows ? true : false);
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Recomputes the count on the send button from SendCardActivity.selectCard after every
        // item click.
        mBtnCommit.setText(getString(R.string.send_tag, SendCardActivity.selectCard.size()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The raw text is used for the request, and onResponse compares the reply with the same
        // raw text, so only replies to an older text are dropped.
        searchStr = editable.toString();
        // Empty text clears the list and sends no request.
        if (TextUtils.isEmpty(searchStr)) {
            mAdapter.clear();
            if (mRefreshLayout != null) {
                mRefreshLayout.setEnableLoadMore(false);
            }
        } else {
            // A new text always starts again at page 1 and clears any earlier no-more-data state
            // of the refresh layout.
            page = 1;
            if (mRefreshLayout != null) {
                mRefreshLayout.setNoMoreData(false);
            }
            presenter.searchContact(userId, searchStr, page, rows, true);
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_send_card_search;
    }

    /**
     * Does nothing but show a toast when nothing is selected; otherwise it shows a dialog until
     * the request ends.
     */
    public void getUserInfo() {
        if (SendCardActivity.selectCard.size() == 0) {
            showToast(R.string.please_choose_card);
            return;
        }

        showPromptDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("myImId", UserSPUtil.getString(context, "imAccount"));
        // Only the first selected entry is used, as the other side's IM id.
        map.put("otherImId", SendCardActivity.selectCard.get(0));
        HttpHelper.getInstance()
                .getImUserInfo(map, LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<ImUserInfoBean>>() {
                    @Override
                    public void onSuccess(Result<ImUserInfoBean> t) {
                        // The dialog is closed on success and on failure.
                        dismissPromptDialog();
                        // The event carries the imId and name from the reply and the roles from
                        // RoleUtil.getRoles, and the screen closes right after the event is
                        // posted.
                        if (t.getStatus() == 1000) {
                            //发送名片
                            SendCardEvent event = new SendCardEvent(t.getResult().imId, t.getResult().name, RoleUtil.getRoles(t.getResult().roleList));
                            EventBus.getDefault().post(event);
                            SendCardSearchActivity.this.finish();
                        } else {
                            showToast(t.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String resultMsg) {
                        dismissPromptDialog();
                        showToast(resultMsg);
                    }
                });
    }
}
