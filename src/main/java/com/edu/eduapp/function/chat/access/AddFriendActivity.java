/*
 * Searches users by name as the user types and lists the matches page by page, with entry points
 * to the user's own QR code, a QR scanner and each result's detail screen. Each text change resets
 * to page 1 and asks AddFriendPresenter for one page of rows results, and a load-more pull raises
 * page and asks for the next page. The presenter answers through onResponse, Empty or onError,
 * which all read the shared page and searchStr fields to decide whether to replace or append the
 * list and how to set the refresh layout. A reply whose echoed query differs from the current text
 * is dropped, so the list shows results for the latest text only.
 */
package com.edu.eduapp.function.chat.access;

import android.app.Service;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.EmptyHolder;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.function.chat.tools.QrCodeActivity;
import com.edu.eduapp.function.homepage.service.ScanQRActivity;
import com.edu.eduapp.http.bean.ImUserInfoBean;
import com.edu.eduapp.utils.InputUtil;
import com.edu.eduapp.utils.RoleUtil;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own search-box TextWatcher, load-more listener and presenter view, so all three
 * work on the same page and searchStr state.
 */
public class AddFriendActivity extends BaseActivity implements
        AddFriendPresenter.AddFriendView, TextWatcher, OnLoadMoreListener {

    @BindView(R.id.img_back)
    ImageView mIvBack;
    @BindView(R.id.title)
    TextView mTvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.et_text)
    EditText mEtSearch;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefresh;

    private AddFriendAdapter adapter = new AddFriendAdapter();
    private AddFriendPresenter presenter;
    /**
     * Box text as of its last change; an empty value blocks load-more, and replies for any other
     * string are ignored.
     */
    private String searchStr;
    /**
     * 1-based page index: reset to 1 for each new query, raised by onLoadMore, and lowered again
     * by onError when above 1.
     */
    private int page = 1;
    /**
     * Page size sent with each request; a reply shorter than this turns load-more off.
     */
    private int rows = 20;
    private InputMethodManager inputManager;

    @Override
    protected int setLayout() {
        return R.layout.activity_add_friend;
    }

    @Override
    protected void initView() {
        // Kept so the keyboard can be hidden once the list starts being dragged.
        inputManager = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        presenter = new AddFriendPresenter(this,this);
        // Must run before any search, because onSearchFriend ties each request to this lifecycle
        // owner.
        presenter.setLife(this);
        // Pull-down refresh is not used; paging runs only through the load-more setup below.
        mRefresh.setEnableRefresh(false);
        InputUtil.openInput(this, mEtSearch);
        mTvTitle.setText(R.string.add_friend);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        mEtSearch.addTextChangedListener(this);
        // Load-more fires only on an explicit pull, not on reaching the bottom, and not while the
        // results don't fill the view.
        mRefresh.setEnableAutoLoadMore(false);
        mRefresh.setOnLoadMoreListener(this);
        mRefresh.setEnableLoadMoreWhenContentNotFull(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Hides the keyboard when a drag begins so it doesn't cover the results.
                if(newState ==RecyclerView.SCROLL_STATE_DRAGGING){
                    if (inputManager!= null && inputManager.isActive()) {
                        inputManager.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
                    }
                }
            }
        });
    }

    @OnClick({R.id.img_back, R.id.right_btn, R.id.tv_mine_qr_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_mine_qr_code:
                startActivity(new Intent(this, QrCodeActivity.class));
                break;
            case R.id.right_btn:
                startActivity(new Intent(this, ScanQRActivity.class));
                break;
        }
    }

    @Override
    public void onResponse(List<ImUserInfoBean> imUserInfoBeans, String data) {
        // Drops late replies for older text: typing "ab" then "abc" sends two requests, and if the
        // "ab" reply arrives last its echoed string no longer equals searchStr.
        if (!data.equals(searchStr)) return;
        if(mRefresh!=null){
            // A full page, e.g. 20 of 20, means more may exist, so load-more stays on; a reply of
            // 7 turns it off.
            mRefresh.setEnableLoadMore(imUserInfoBeans.size() >= rows);
            mRefresh.finishLoadMore();
        }
        dismissPromptDialog();
        // Page 1 replaces the list; later pages are appended.
        if (page == 1) {
            adapter.initDatas(imUserInfoBeans);
        } else {
            adapter.addDatas(imUserInfoBeans);
        }
    }

    @Override
    public void Empty(int promptX) {
        if (page == 1) {
            adapter.setEmpty();
        }else{
            if(mRefresh!=null){
                mRefresh.setNoMoreData(true);
            }
        }
        if(mRefresh!=null){
            mRefresh.finishLoadMore();
        }
    }

    @Override
    public void onError(String s) {
        // Rolls back the page that onLoadMore advanced, so the next pull retries the same page;
        // page 1 is never lowered.
        if (page > 1) {
            page--;
        }
        dismissPromptDialog();
        showToast(s);
        if(mRefresh!=null){
            mRefresh.finishLoadMore();
        }
    }

    /**
     * Holds either search results or, after setEmpty, one placeholder bean whose view type 2000
     * selects the empty-state holder.
     */
    class AddFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ImUserInfoBean> dates = new ArrayList<>();

        void initDatas(List<ImUserInfoBean> imUserInfoBeans) {
            dates.clear();
            dates.addAll(imUserInfoBeans);
            notifyDataSetChanged();
        }

        void addDatas(List<ImUserInfoBean> imUserInfoBeans){
            dates.addAll(imUserInfoBeans);
            notifyDataSetChanged();
        }

        void clear() {
            dates.clear();
            notifyDataSetChanged();
        }

        /**
         * Replaces the contents with one bean of view type 2000, which onCreateViewHolder maps to
         * the empty layout.
         */
        public void setEmpty() {
            dates.clear();
            ImUserInfoBean bean = new ImUserInfoBean();
            bean.viewType = 2000;
            dates.add(bean);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Beans carry their own view type; any value other than 2000 gets the friend row
            // layout.
            return dates.get(position).viewType;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AddFriendViewHolder) {
                AddFriendViewHolder addFriendHolder = (AddFriendViewHolder) holder;
                ImUserInfoBean bean = dates.get(position);
                AvatarHelper.getInstance().displayAvatar(bean.imId,addFriendHolder.mIvHead);
                String name = bean.name;
                // Highlights the query in the name by wrapping each exact match in a font tag and
                // rendering the result as HTML, e.g. "Li Ming" with "Ming" becomes "Li <font
                // color=#008BFF>Ming</font>". The current box text is used, not the text the page
                // was fetched for.
                String str = mEtSearch.getText().toString();
                String s = name.replace(str, "<font color=#008BFF>" + str + "</font>");
                addFriendHolder.mTvName.setText(Html.fromHtml(s));
                addFriendHolder.mTvInfo.setText(bean.depeName);
                RoleUtil.addRole(context, bean.roleList, addFriendHolder.mLlRelation);
            } else if (holder instanceof EmptyHolder) {
                ((EmptyHolder) holder).Tips.setText(R.string.search_account_is_empty);
            }
        }

        @Override
        public int getItemCount() {
            return dates.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 2000) {
                View inflate = getLayoutInflater().inflate(R.layout.empty_no_data_layout, parent, false);
                return new EmptyHolder(inflate);
            } else {
                View inflate1 = getLayoutInflater().inflate(R.layout.public_item_friend, parent, false);
                return new AddFriendViewHolder(inflate1);
            }
        }

        public class AddFriendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView mIvHead;
            TextView mTvName;
            LinearLayout mLlRelation;
            TextView mTvInfo;

            AddFriendViewHolder(View itemView) {
                super(itemView);
                mIvHead = itemView.findViewById(R.id.iv_head);
                mTvName = itemView.findViewById(R.id.tv_name);
                mLlRelation = itemView.findViewById(R.id.ll_relationship);
                mTvInfo = itemView.findViewById(R.id.tv_information);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition can be -1 while the list is being replaced, so dates.get
                // would throw; any such failure shows a toast instead of opening the detail
                // screen.
                try {
                    ImUserInfoBean bean = dates.get(getAdapterPosition());
                    Intent intent = new Intent(context, BasicInfoActivity.class);
                    intent.putExtra("otherImId",bean.imId);
                    intent.putExtra("otherUserId",bean.userId);
                    startActivity(intent);
                } catch (Exception e) {
                    showToast(R.string.data_exception);
                }
            }

        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text clears the list and disables load-more without sending a request; any other
        // text restarts at page 1 and clears the no-more-data flag left by the previous query.
        searchStr = s.toString();
        if (TextUtils.isEmpty(searchStr)) {
            adapter.clear();
            if(mRefresh!=null){
              mRefresh.setEnableLoadMore(false);
            }
        } else {
            page = 1;
            if(mRefresh!=null){
                mRefresh.setNoMoreData(false);
            }
            // The last argument is 0 for a new search and 1 for load-more; it comes back as
            // Empty's promptX.
            presenter.onSearchFriend(searchStr, page, rows, 0);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // A pull after the box was cleared fetches nothing and leaves page unchanged.
        if (TextUtils.isEmpty(searchStr)) {
            adapter.clear();
            return;
        }
        // Raised before the request; onError undoes it if this page fails.
        page++;
        presenter.onSearchFriend(searchStr, page, rows, 1);
    }

}
