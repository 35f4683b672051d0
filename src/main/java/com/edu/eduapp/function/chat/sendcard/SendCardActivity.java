/*
 * Lets the user pick a contact whose card will be sent in chat, showing organization entries and
 * then the friend list in one list. On start, initView clears the shared static selection and asks
 * ModelPresenter for organizations. Every organization outcome (list, empty or failure) then asks
 * for friends, so the two loads always run in that order. The commit button looks up the first
 * selected IM id through HttpHelper and posts a SendCardEvent. This screen and
 * SendCardDeptActivity subscribe to that event and finish themselves when it arrives.
 */
package com.edu.eduapp.function.chat.sendcard;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.SendCardAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.event.SendCardEvent;
import com.edu.eduapp.function.homepage.ModelPresenter;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.FriendListBean;
import com.edu.eduapp.http.bean.ImUserInfoBean;
import com.edu.eduapp.http.bean.OrganizationTypeBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.RoleUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SendCardActivity extends BaseActivity implements ModelPresenter.OrganizationListener, ModelPresenter.FriendListener {

    /**
     * Shared selection of IM ids. SendCardDeptActivity reads this same static list, so counts and
     * sends stay consistent across screens. The code shown here only clears, sizes and reads it,
     * and getUserInfo sends only index 0.
     */
    public static List<String> selectCard = new ArrayList<>();
    @BindView(R.id.img_back)
    ImageView mIvBack;
    @BindView(R.id.title)
    TextView mTvTitle;
    @BindView(R.id.ll_center)
    LinearLayout mLlCenter;
    @BindView(R.id.tv_center)
    TextView mTvCenter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.btn_commit)
    Button mBtnCommit;
    @BindView(R.id.cb_choose_all)
    CheckBox mCbChooseAll;
    @BindView(R.id.ll_empty_data)
    LinearLayout emptyData;
    @BindView(R.id.Tips)
    TextView Tips;
    private SendCardAdapter adapter;
    private ModelPresenter modelPresenter;


    /**
     * Returning true opts this screen into EventBus delivery, which sendCardEvent depends on to
     * close the screen after a send.
     */
    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_send_card;
    }

    @Override
    protected void initData() {
        modelPresenter = new ModelPresenter(this);
        modelPresenter.setLife(this);
        adapter = new SendCardAdapter(this);
    }

    @Override
    protected void initView() {

        emptyData.setVisibility(View.GONE);
        Tips.setText(R.string.no_friend);

        // The static list outlives the activity, so without this clear a selection from an earlier
        // visit would be counted and sent again.
        selectCard.clear();
        mTvTitle.setText(R.string.choose_contacts);
        mIvBack.setOnClickListener(this::onClick);

        mTvCenter.setText(R.string.search_contacts_hint);
        mLlCenter.setOnClickListener(this::onClick);
        mBtnCommit.setOnClickListener(this::onClick);

        adapter.setItemClickListener(this::onItemClick);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The counter starts at 0 to match the cleared list. send_tag takes the count as its
        // argument, so with two ids selected it is formatted with 2.
        mBtnCommit.setText(getString(R.string.send_tag, 0));
        mCbChooseAll.setVisibility(View.GONE);
        // Starts the load chain. The friend list is requested only from the organization callbacks
        // below.
        modelPresenter.getOrganization(this);
    }

    /**
     * The position is not used; a click only re-reads the shared list size to refresh the counter.
     */
    public void onItemClick(View view, int position) {
        mBtnCommit.setText(getString(R.string.send_tag, selectCard.size()));

    }

    private void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.btn_commit:
                getUserInfo();
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_center:
                intent.setClass(SendCardActivity.this, SendCardSearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Receives the event that getUserInfo posts, so a successful lookup closes this picker as well
     * as any SendCardDeptActivity screens stacked above it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendCardEvent(SendCardEvent sendCardEvent) {
        finish();
    }

    /**
     * 获取好友信息
     */
    public void getUserInfo() {
        // An empty selection makes no request and only shows a hint.
        if (selectCard.size() == 0) {
            showToast(R.string.please_choose_card);
            return;
        }
        showPromptDialog();
        Map<String, String> params = new HashMap<>();
        params.put("myImId", UserSPUtil.getString(context, "imAccount"));
        // Only the first selected id is sent, whatever the list size.
        params.put("otherImId", selectCard.get(0));
        HttpHelper.getInstance().getImUserInfo(params, LanguageUtil.getLanguage(context)).compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this)).subscribe(new CallBack<Result<ImUserInfoBean>>() {
            @Override
            public void onSuccess(Result<ImUserInfoBean> data) {
                dismissPromptDialog();
                // Status 1000 is the success branch, and the result's roleList is turned into
                // roles by RoleUtil for the event. Any other status shows the server message and
                // posts nothing.
                if (data.getStatus() == 1000) {
                    SendCardEvent cardEvent = new SendCardEvent(data.getResult().imId, data.getResult().name, RoleUtil.getRoles(data.getResult().roleList));
                    EventBus.getDefault().post(cardEvent);
                } else {
                    showToast(data.getMsg());
                }
            }

            @Override
            public void onFail(String errMsg) {
                dismissPromptDialog();
                showToast(errMsg);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The selection may have changed on a screen opened on top, such as SendCardDeptActivity,
        // so the rows and the counter are redrawn on return.
        adapter.notifyDataSetChanged();
        mBtnCommit.setText(getString(R.string.send_tag, selectCard.size()));
    }

    @Override
    public void organization(List<OrganizationTypeBean> organizationBeanList) {
        adapter.initOrg(organizationBeanList);
        modelPresenter.getFriendList(this);
    }

    @Override
    public void emptyOrganization(String msg) {
        // An empty organization result still moves on to the friend list.
        modelPresenter.getFriendList(this);
    }

    @Override
    public void OrganizationFail(String errMsg) {
        showToast(errMsg);
        // A failure is reported but does not stop the friend list from loading.
        modelPresenter.getFriendList(this);
    }

    @Override
    public void FriendList(List<FriendListBean.DataBean> friendLists) {
        adapter.initFriend(friendLists);
        // The empty view depends only on friends, so it appears even when organization entries
        // were shown.
        if (friendLists == null || friendLists.size() == 0) {
            emptyData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void FriendFail(String errMsg) {
        showToast(errMsg);
    }
}
