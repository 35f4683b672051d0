/*
 * Shows the contact list: an organization section plus the logged-in user's friends, sorted by
 * first letter, with a letter side bar for jumping. Setup first shows the cached organization list
 * and the local friend table, then asks the presenter for the organization. Each organization
 * callback (success, empty or failure) goes on to request the friend list. A friend result is
 * written to the local database, and loadData then rebuilds the list from that database.
 * Pull-to-refresh restarts the whole chain, while the update_ui broadcast restarts only the friend
 * request. mLoginUserId, set in onActivityCreated, is the owner key for every friend read and
 * write.
 */
package com.edu.eduapp.function.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.FContactAdapter;
import com.edu.eduapp.base.BaseFragment;
import com.edu.eduapp.common.CommonPersist;
import com.edu.eduapp.dialog.MessagePopupWindow;
import com.edu.eduapp.event.LockAccountEvent;
import com.edu.eduapp.function.chat.access.AddFriendActivity;
import com.edu.eduapp.function.chat.invite.InviteActivity;
import com.edu.eduapp.http.bean.FriendListBean;
import com.edu.eduapp.http.bean.OrganizationTypeBean;
import com.edu.eduapp.utils.NetworkUtils;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.utils.share_data.UserData;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.utils.sortlist.BaseSortModel;
import com.edu.eduapp.utils.sortlist.SortHelper;
import com.edu.eduapp.widget.sidebar.SideBarLayout;
import com.edu.eduapp.xmpp.base.CoreManager;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.db.dao.NewFriendDao;
import com.edu.eduapp.xmpp.db.dao.OnCompleteListener2;
import com.edu.eduapp.xmpp.util.AsyncUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 联系人
 */
public class FragmentContact extends BaseFragment implements ModelPresenter.OrganizationListener, ModelPresenter.FriendListener {
    @BindView(R.id.img_msg_more)
    ImageView mIvMore;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.sidebarLayout)
    SideBarLayout sidebarLayout;

    /**
     * Created in initData and serves both the organization and the friend requests, with this
     * fragment as the listener for each.
     */
    private ModelPresenter modelPresenter;
    /**
     * Built in initData, so initData must run before initView attaches it to the RecyclerView.
     */
    private FContactAdapter adapter;
    /**
     * Kept as a field so the item listener created inside the popup can dismiss the same popup.
     */
    private MessagePopupWindow popupWindow;
    /**
     * Read from the "imAccount" preference in onActivityCreated; loadData and the friend database
     * write both depend on it being set first.
     */
    private String mLoginUserId;

    /**
     * Registered in initData and unregistered in onDestroy.
     */
    private ContactsReceiver mReceiver = new ContactsReceiver();

    @Override
    protected void initData() {
        // EventBus throws if the same subscriber is registered twice, so registration is skipped
        // when it is already in place.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        modelPresenter = new ModelPresenter(getContext());
        modelPresenter.setLife(this);

        // The number of unread new-friend entries for the current user seeds the adapter's badge;
        // later changes arrive through setNewFriendMes.
        int unreadFriendCount = NewFriendDao.getInstance().getAllFriendUnRead(CoreManager.requireSelf(getContext()).getUserId());
        adapter = new FContactAdapter(getContext(), unreadFriendCount);
        /**注册广播接收者*/
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.edu.chengyi.action.cardcast.update_ui");
        intent.addAction("com.edu.chengyi.intent.action.msg_num_update_new_friend");
        // The permission string means only senders holding that permission are delivered here. The
        // null handler runs onReceive on the main thread. onReceive acts only on the update_ui
        // action.
        requireContext().registerReceiver(mReceiver, intent, "com.edu.chengyi.REGISTER_INFO", null);
    }

    @Override
    protected void initView(View view) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        /**获取组织架构信息*/
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // Stores the refresh time under "msgTime" before restarting the
            // organization-then-friends chain.
            UserSPUtil.putString(getContext(), "msgTime", String.valueOf(System.currentTimeMillis()));
            modelPresenter.getOrganization(this);
        });
        sidebarLayout.setSideBarLayout(s -> {
            // Looks up the adapter position of the tapped letter's section from its first
            // character; -1 means no section exists for that letter, so nothing scrolls.
            int i = adapter.getPositionForSection(s.charAt(0));
            if (i != -1) {
                mRecyclerView.smoothScrollToPosition(i);
            }
        });

        String userId = UserSPUtil.getString(getContext(), "userId");
        // Shows the organization list cached under "contact_organize" right away, before the
        // network result arrives; a null cache leaves the adapter as it is.
        List<OrganizationTypeBean> mechanism = UserData.getInstance().getListData(userId, "contact_organize", OrganizationTypeBean.class);
        if (mechanism != null) {
            adapter.setMechanism(mechanism);
        }
        // Local friends are shown first, then the network chain refreshes both sections.
        loadData();
        modelPresenter.getOrganization(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // getContext() can be null once the fragment is detached, so unregistering is skipped in
        // that case.
        if (mReceiver != null && getContext() != null)
            getContext().unregisterReceiver(mReceiver);
    }


    @OnClick(R.id.img_msg_more)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_msg_more:
                // When offline, a toast is shown and the menu does not open.
                if (!NetworkUtils.isNet(requireContext())) {
                    ToastUtil.show(R.string.edu_net_exception);
                    return;
                }
                // The add-friend item opens AddFriendActivity. Any other item sets CommonPersist
                // status 1 and opens InviteActivity. Both paths dismiss the popup.
                popupWindow = new MessagePopupWindow(getActivity(), v1 -> {
                    Intent intent = new Intent();
                    if (v1.getId() == R.id.tv_msg_add_friend) {
                        intent.setClass(requireContext(), AddFriendActivity.class);
                        startActivity(intent);
                        popupWindow.dismiss();
                    } else {
                        CommonPersist.initStatus(1);
                        intent.setClass(requireContext(), InviteActivity.class);
                        startActivity(intent);
                        popupWindow.dismiss();
                    }
                });
                // A measure with both specs 0 (UNSPECIFIED) gives the popup its natural width
                // before it is shown, which the offset below needs.
                popupWindow.getContentView().measure(0, 0);
                // Shifts the popup left by its width minus half the anchor width minus 70 px. For
                // example, a 400 px popup under a 100 px button gives x = -(400 - 50 - 70) = -280,
                // with y raised by 42 px.
                popupWindow.showAsDropDown(v, -(popupWindow.getContentView().getMeasuredWidth() - (v.getWidth() / 2) - 70), -42);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLoginUserId = UserSPUtil.getString(getContext(), "imAccount");
    }


    @Override
    public void onResume() {
        super.onResume();
        /** 监测用户账号状态*/
        setLockAccount();
    }

    private void setLockAccount() {
        try {
            // An imStatus of 1 shows the more button; any other stored value hides it.
            if (UserSPUtil.getInt(getContext(), "imStatus") != 1) {
                mIvMore.setVisibility(View.GONE);
            } else {
                mIvMore.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.d("message", "lockAccount: " + e.getMessage());
        }
    }

    /**
     * Runs on the main thread because it changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lockAccount(LockAccountEvent event) {
        try {
            setLockAccount();
        } catch (Exception e) {
            Log.d("contact", "lockAccount: " + e.getMessage());
        }
    }

    @Override
    public void organization(List<OrganizationTypeBean> bean) {
        // A null or empty result keeps whatever organization list (for example the cached one) is
        // already shown.
        if (bean != null && bean.size() > 0) {
            adapter.setMechanism(bean);
        }
        /**获取好友列表*/
        modelPresenter.getFriendList(this);
    }

    @Override
    public void emptyOrganization(String message) {
        /**获取好友列表*/
        modelPresenter.getFriendList(this);
    }

    @Override
    public void OrganizationFail(String message) {
        ToastUtil.show(message);
        /**获取好友列表*/
        modelPresenter.getFriendList(this);
    }

    @Override
    public void FriendList(List<FriendListBean.DataBean> bean) {
        // The refresh spinner stops whatever the result is.
        finishRefresh();
        // An empty server list still reloads from the local database, so the screen reflects what
        // is stored.
        if (bean == null || bean.size() == 0) {
            loadData();
            return;
        }

        try {
            /**本地新增列表*/
            FriendDao.getInstance().addAttentionUsers(mLoginUserId, bean, new OnCompleteListener2() {
                @Override
                public void onLoading(int total, int progress) {
                }

                @Override
                public void onCompleted() {
                    loadData();
                }
            });

        } catch (Exception e) {
            Log.d("FriendList", "本地新增朋友: " + e.getMessage());
        }
    }

    @Override
    public void FriendFail(String message) {
        // On failure, the local friend table is shown after the toast.
        ToastUtil.show(message);
        finishRefresh();
        loadData();
    }

    private void finishRefresh() {
        // The bound view can be null after the views are unbound, so the call is guarded.
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }

    /**
     * 更新新的朋友的提示消息
     */
    void setNewFriendMes(int num) {
        // The adapter exists only after initData, so earlier calls are ignored.
        if (adapter != null) {
            adapter.setNewFriendMsg(num);
        }
    }

    /**
     * 获取所有好友，并按首字母排序
     */
    private void loadData() {
        // The error callback shows a data error toast and stops the refresh spinner on the UI
        // thread. The work itself hops straight to the UI thread, so the database query and
        // sorting run on the main thread.
        AsyncUtils.doAsync(this, t -> AsyncUtils.runOnUiThread(requireContext(), context -> {
            ToastUtil.show(R.string.data_exception);
            if (mRefreshLayout == null) {
                return;
            }
            mRefreshLayout.finishRefresh();
        }), c -> c.uiThread(r -> {
            List<Friend> bean = FriendDao.getInstance().getAllFriends(mLoginUserId);
            if (bean == null || bean.isEmpty()) {
                // No friends clears the side bar letters and switches the adapter to its empty
                // state.
                sidebarLayout.setLitter(null);
                adapter.setEmpty();
                return;
            }
            HashMap<String, Friend> replaceMap = new HashMap<>();
            // Sorts friends by display name into models carrying a firstLetter.
            List<BaseSortModel<Friend>> modelList = SortHelper.toSortedModelList(bean, replaceMap, item -> item.getShowName());
            List<String> exitListName = new ArrayList<>();
            // Collects distinct first letters in sorted order, so the side bar matches the list.
            // For example, friends sorted as A, A, C give the letters A and C.
            for (BaseSortModel<Friend> sortModel : modelList) {
                if (!exitListName.contains(sortModel.firstLetter)) {
                    exitListName.add(sortModel.firstLetter);
                }
            }
            sidebarLayout.setLitter(exitListName.toArray(new String[0]));
            adapter.setData(modelList);
        }));
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_contacts;
    }

    /**
     * Refetches only the friend list, skipping the organization request.
     */
    private class ContactsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.edu.chengyi.action.cardcast.update_ui".equals(intent.getAction())) {
                modelPresenter.getFriendList(FragmentContact.this);
            }
        }
    }
}
