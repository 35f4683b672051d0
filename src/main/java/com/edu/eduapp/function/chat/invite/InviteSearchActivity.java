/*
 * Searches contacts page by page and toggles their IM ids in the shared CommonPersist.selectPeople
 * set. Each text change calls search, which resets page to 1 and asks for a fresh first page;
 * reaching the end of the list asks for page + 1. onResponse drops answers whose text no longer
 * matches mSearchStr, then replaces or appends rows and stops load-more when a page comes back
 * short. Selection lives only in CommonPersist, so rows re-read their checkbox from it on every
 * bind, and the commit button shows its count.
 */
package com.edu.eduapp.function.chat.invite;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.common.CommonPersist;
import com.edu.eduapp.http.bean.ImUserInfoBean;
import com.edu.eduapp.utils.InputUtil;
import com.edu.eduapp.utils.RoleUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 发起群聊 / 邀请入群时按名字搜索联系人，勾选结果加入 CommonPersist.selectPeople（和选人的其他页面共用）。
 * extras：roomId、roomJid、roomCreator（邀请时有）。点"完成"返回（RESULT_OK），上一页刷新已选人数。
 */
public class InviteSearchActivity extends BaseActivity implements InvitePresenter.SearchView {

    /**
     * A page returning fewer than this many rows marks the end of the results.
     */
    private static final int PAGE_SIZE = 20;

    private EditText mEtSearch;
    private SmartRefreshLayout mRefreshLayout;
    private TextView mTips;
    private Button mBtnCommit;
    private final SearchAdapter mAdapter = new SearchAdapter();
    private InvitePresenter presenter;
    private String mLoginImId;
    private String mUserId;
    /**
     * Text of the newest search; responses for any other text are ignored.
     */
    private String mSearchStr = "";
    /**
     * Last page accepted; it rises only when a next-page response is kept, so a failed load-more
     * retries the same page.
     */
    private int page = 1;

    @Override
    protected int setLayout() {
        return R.layout.activity_invite_search;
    }

    @Override
    protected void initData() {
        // The IM id only keeps the user from selecting themself; mUserId is what the search
        // request sends.
        mLoginImId = UserSPUtil.getString(this, "imAccount");
        mUserId = UserSPUtil.getString(this, "userId");
        presenter = new InvitePresenter(this, this);
        presenter.setLife(this);
    }

    @Override
    protected void initView() {
        mEtSearch = findViewById(R.id.et_search);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mTips = findViewById(R.id.Tips);
        mBtnCommit = findViewById(R.id.btn_commit);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);

        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
        mBtnCommit.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        // Pull-to-refresh is off; only load-more is used, and only once the list fills the screen.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Nothing typed means nothing to page through, so the spinner is simply stopped.
            if (TextUtils.isEmpty(mSearchStr)) {
                refreshLayout.finishLoadMore();
                return;
            }
            presenter.searchContact(mUserId, mSearchStr, page + 1, PAGE_SIZE, false);
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a new search at once; the text is trimmed, so typing only
                // spaces clears the list.
                search(s.toString().trim());
            }
        });
        refreshSelectNum();
        InputUtil.openInput(this, mEtSearch);
    }

    private void search(String text) {
        mSearchStr = text;
        page = 1;
        if (TextUtils.isEmpty(text)) {
            // Clearing empties the list; a response still in flight for older text is then dropped
            // by the text check in onResponse.
            mAdapter.setData(new ArrayList<>());
            mTips.setVisibility(View.GONE);
            return;
        }
        // Clears the end-of-results flag left over from the previous search.
        mRefreshLayout.setNoMoreData(false);
        presenter.searchContact(mUserId, text, 1, PAGE_SIZE, true);
    }

    private void refreshSelectNum() {
        int number = CommonPersist.getSelectNumber();
        // For example, three selected people give the done text followed by "(3)"; with none, the
        // plain done text is shown.
        mBtnCommit.setText(number > 0 ? getString(R.string.chat_done) + "(" + number + ")" : getString(R.string.chat_done));
    }

    @Override
    public void onResponse(String searchStr, List<ImUserInfoBean> beans, boolean isRefresh) {
        // The spinner is stopped before the staleness check, so it also stops when a stale answer
        // is thrown away.
        mRefreshLayout.finishLoadMore();
        // 文字已经变了，丢掉旧的结果
        if (!TextUtils.equals(searchStr, mSearchStr)) {
            return;
        }
        // A new search replaces the rows and shows the empty tip when nothing matches; a next page
        // only appends and advances page.
        if (isRefresh) {
            mAdapter.setData(beans);
            mTips.setVisibility(beans.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            page++;
            mAdapter.addData(beans);
        }
        // For example, 20 rows leave load-more on, while 7 rows mark the end.
        if (beans.size() < PAGE_SIZE) {
            mRefreshLayout.setNoMoreData(true);
        }
    }

    @Override
    public void onError(String errorMsg) {
        // On failure the rows and page stay as they were.
        mRefreshLayout.finishLoadMore();
        showToast(errorMsg);
    }

    private boolean selectable(ImUserInfoBean bean) {
        // A row can be toggled only if it has an IM id, is not the logged-in user and is not
        // already an invited member.
        return !TextUtils.isEmpty(bean.imId) && !bean.imId.equals(mLoginImId)
                && !CommonPersist.inviteImIds.contains(bean.imId);
    }

    private class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.Holder> {
        private final List<ImUserInfoBean> data = new ArrayList<>();

        void setData(List<ImUserInfoBean> list) {
            data.clear();
            if (list != null) {
                data.addAll(list);
            }
            notifyDataSetChanged();
        }

        void addData(List<ImUserInfoBean> list) {
            if (list != null) {
                data.addAll(list);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_invite_member, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder h, int position) {
            ImUserInfoBean bean = data.get(position);
            AvatarHelper.getInstance().displayAvatar(bean.imId, h.head);
            h.name.setText(bean.name);
            h.info.setText(bean.depeName);
            h.relation.removeAllViews();
            RoleUtil.addRole(InviteSearchActivity.this, bean.roleList, h.relation);
            boolean enable = selectable(bean);
            h.itemView.setEnabled(enable);
            h.choose.setEnabled(enable);
            // Already-invited members show as checked but disabled, so they cannot be removed
            // here.
            h.choose.setChecked(CommonPersist.selectPeople.contains(bean.imId) || CommonPersist.inviteImIds.contains(bean.imId));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            CheckBox choose;
            ImageView head;
            TextView name;
            LinearLayout relation;
            TextView info;

            Holder(View v) {
                super(v);
                choose = v.findViewById(R.id.cb_choose);
                head = v.findViewById(R.id.iv_head);
                name = v.findViewById(R.id.tv_name);
                relation = v.findViewById(R.id.ll_relationship);
                info = v.findViewById(R.id.tv_information);
                v.setOnClickListener(view -> {
                    int position = getAdapterPosition();
                    // Guards against a click arriving after the data changed or the holder was
                    // detached, when the position is -1 or past the end.
                    if (position < 0 || position >= data.size()) {
                        return;
                    }
                    ImUserInfoBean bean = data.get(position);
                    if (!selectable(bean)) {
                        return;
                    }
                    // remove returns false when the id was absent, so a single branch toggles
                    // selection in either direction.
                    if (!CommonPersist.selectPeople.remove(bean.imId)) {
                        CommonPersist.selectPeople.add(bean.imId);
                    }
                    // Rebinds the row from the shared set and then updates the count on the commit
                    // button.
                    notifyItemChanged(position);
                    refreshSelectNum();
                });
            }
        }
    }
}
