/*
 * Profile page: it fills its header from values stored through UserSPUtil and CASSPUtil and sends
 * taps on its rows to screens or confirmation dialogs. initView does all setup, including the
 * EventBus registration that onDestroy undoes; icon and name change events re-read the stored
 * values. The stored identity picks the labels: STUDENT and TEACHER show a class or department
 * row, and any other value hides that row. The alumni circle row asks the presenter for the user's
 * list and shows a progress dialog until either callback arrives.
 */
package com.edu.eduapp.function.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseFragment;
import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.dialog.DialogUtil;
import com.edu.eduapp.dialog.NoTitleDialog;
import com.edu.eduapp.event.UpdateIconEvent;
import com.edu.eduapp.event.UpdateNameEvent;
import com.edu.eduapp.function.homepage.alumni.AlumniPresenter;
import com.edu.eduapp.function.homepage.alumni.MpListActivity;
import com.edu.eduapp.function.homepage.alumni.UserCenterActivity;
import com.edu.eduapp.function.homepage.personal.AboutAppActivity;
import com.edu.eduapp.function.homepage.personal.BiometricsActivity;
import com.edu.eduapp.function.homepage.personal.ContactActivity;
import com.edu.eduapp.function.homepage.personal.InvoiceActivity;
import com.edu.eduapp.function.homepage.personal.ProveActivity;
import com.edu.eduapp.function.homepage.personal.PushSettingActivity;
import com.edu.eduapp.function.homepage.personal.UserInfoActivity;
import com.edu.eduapp.function.other.WebViewActivity;
import com.edu.eduapp.http.bean.MpBean;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.utils.MyDataCleanManager;
import com.edu.eduapp.utils.NetworkUtils;
import com.edu.eduapp.utils.RoleUtil;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.utils.share_data.CASSPUtil;
import com.edu.eduapp.utils.share_data.UserData;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.zhy.view.flowlayout.FlowLayout;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentMy extends BaseFragment {
    @BindView(R.id.headPortrait)
    ImageView headPortrait;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.flowRoles)
    FlowLayout flowRoles;
    @BindView(R.id.userAccount)
    TextView userAccount;
    @BindView(R.id.account)
    TextView account;
    @BindView(R.id.userStatus)
    TextView userStatus;
    @BindView(R.id.organization)
    TextView organization;
    @BindView(R.id.orgName)
    TextView orgName;
    @BindView(R.id.provName)
    TextView provName;
    @BindView(R.id.openCas)
    LinearLayout openCas;
    @BindView(R.id.organizationLayout)
    LinearLayout organizationLayout;

    /**
     * Captured in initView; every later click and event handler uses it.
     */
    private Context context;
    private AlumniPresenter presenter;
    private DialogUtil dialogUtil;

    @Override
    protected void initView(View view) {
        context = getContext();
        presenter = new AlumniPresenter(context, this);
        // Uses the fragment manager, not the child one, for the progress dialog.
        dialogUtil = new DialogUtil(getFragmentManager());
        /**注册eventBus*/
        EventBus.getDefault().register(this);
        userName.setText(UserSPUtil.getString(context, "userName"));
        RoleUtil.myRole(context, flowRoles);
        /**设置头像*/
        GlideUtil.setHeadPicture(headPortrait, context);

        // Holds the account label resource chosen by identity. For example, TEACHER selects the
        // worker-number label, the worker card title, the department heading and the stored "dwmc"
        // value.
        int word;
        String identity = UserSPUtil.getString(context, "identity");
        if (identity.equals("STUDENT")) {
            word = R.string.edu_student_number;
            provName.setText(R.string.edu_student_card);
            organization.setText(R.string.edu_bj);
            String bjmc = UserSPUtil.getString(context, "bjmc");
            if (TextUtils.isEmpty(bjmc)) orgName.setText(R.string.edu_no_info);
            else orgName.setText(bjmc);
        } else if (identity.equals("TEACHER")) {
            word = R.string.edu_worker_number;
            provName.setText(R.string.edu_worker_card);
            organization.setText(R.string.edu_bm);
            String dwmc = UserSPUtil.getString(context, "dwmc");
            if (TextUtils.isEmpty(dwmc)) orgName.setText(R.string.edu_no_info);
            else orgName.setText(dwmc);
        } else {
            word = R.string.edu_account_number;
            provName.setText(R.string.edu__business_card);
            organizationLayout.setVisibility(View.GONE);
        }
        userAccount.setText(word);

        String keyId = UserSPUtil.getString(context, "keyId");
        // Falls back to the no-info text when no key id is stored.
        String word1 = TextUtils.isEmpty(keyId) ? getString(R.string.edu_no_info) : keyId;
        account.setText(word1);

        // An empty stored status also shows the no-info text.
        String status = UserSPUtil.getString(context, "status");
        if (TextUtils.isEmpty(status)) userStatus.setText(R.string.edu_no_info);
        else userStatus.setText(status);

        boolean openCasTemp = CASSPUtil.getBoolean(context, "openCas");
        /**只有开启cas并且自带认证时才可切换统一身份认证*/
        boolean isSelfCas = CASSPUtil.getBoolean(context, "isSelfCas");
        if (!openCasTemp || !isSelfCas)
            openCas.setVisibility(View.GONE);
    }

    /**
     * Left empty because all setup happens in initView.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_my_layout;
    }

    @OnClick({R.id.userInfo, R.id.aboutApp, R.id.clear, R.id.contact, R.id.helper, R.id.faceFingerprint, R.id.pushSetting, R.id.invoice,
            R.id.headPortrait, R.id.prove, R.id.logout, R.id.alumniCircle})
    public void onClick(View v) {
        switch (v.getId()) {
            // The avatar and the user info row open the same screen.
            case R.id.headPortrait:
            case R.id.userInfo:
                startActivity(new Intent(context, UserInfoActivity.class));
                break;
            case R.id.helper:
                // The help screen gets its title and address as the "name" and "url" extras.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("name", getString(R.string.edu_helper_feedback));
                intent.putExtra("url", "https://help.example/helpWebMobile/");
                startActivity(intent);
                break;
            case R.id.aboutApp:
                startActivity(new Intent(context, AboutAppActivity.class));
                break;
            case R.id.clear:
                String cacheSize;
                try {
                    // If reading the cache size fails, "0KB" is used so the confirmation can still
                    // be shown.
                    cacheSize = MyDataCleanManager.getTotalCacheSize(requireContext());
                } catch (Exception e) {
                    Log.d("获取缓存大小", "onclick: " + e.toString());
                    cacheSize = "0KB";
                }
                String message = getString(R.string.edu_cache) + cacheSize + getString(R.string.edu_cache_is_clear)
                        + getString(R.string.edu_cache_chat);
                NoTitleDialog dialog = new NoTitleDialog();
                Bundle bundle = new Bundle();
                bundle.putString("text", message);
                dialog.setArguments(bundle);
                dialog.show(getChildFragmentManager(), "clearDialog");
                // Confirming clears the stored UserData for the current userId, then all cache
                // files, then shows a success toast.
                dialog.setRightLisenter(() -> {
                    UserData.getInstance().clear(context, UserSPUtil.getString(context, "userId"));
                    MyDataCleanManager.clearAllCache(requireContext());
                    ToastUtil.show(R.string.edu_cache_clear_success);
                });
                break;
            case R.id.contact:
                startActivity(new Intent(context, ContactActivity.class));
                break;
            case R.id.faceFingerprint:
                startActivity(new Intent(context, BiometricsActivity.class));
                break;
            case R.id.pushSetting:
                startActivity(new Intent(context, PushSettingActivity.class));
                break;
            case R.id.logout:
                NoTitleDialog dialog1 = new NoTitleDialog();
                Bundle bundle1 = new Bundle();
                bundle1.putString("text", getString(R.string.edu_is_logout));
                dialog1.setArguments(bundle1);
                dialog1.show(getChildFragmentManager(), "dialog");
                // Logout happens only after the confirm button is pressed.
                dialog1.setRightLisenter(() -> MyApplication.getInstance().logout());
                break;
            case R.id.invoice:
                startActivity(new Intent(context, InvoiceActivity.class));
                break;
            case R.id.prove:
                Intent intent1 = new Intent(context, ProveActivity.class);
                // The title comes from provName, which initView set according to identity.
                intent1.putExtra("title", provName.getText().toString().trim());
                startActivity(intent1);
                break;
            case R.id.alumniCircle:
                /**检查网络*/
                if (!NetworkUtils.isNet(context)) {
                    NetworkUtils.intent(context);
                    return;
                }
                // The progress dialog is dismissed in both the success and the failure callbacks.
                dialogUtil.showPromptDialog();
                presenter.getMyMpList(new AlumniPresenter.MpListListener() {
                    @Override
                    public void success(List<MpBean> list) {
                        dialogUtil.dismissPromptDialog();
                        // An empty or null list opens the user's own alumni page; otherwise the
                        // list page gets the whole list.
                        if (list == null || list.isEmpty()) {
                            /**跳到校友个人圈*/
                            Intent intent = new Intent(context, UserCenterActivity.class);
                            intent.putExtra("userId", UserSPUtil.getString(context, "userId"));
                            startActivity(intent);
                        } else {
                            /**跳到校友圈列表*/
                            Intent intent = new Intent(getContext(), MpListActivity.class);
                            intent.putExtra("list", (Serializable) list);
                            intent.putExtra("useType", 1);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        dialogUtil.dismissPromptDialog();
                        ToastUtil.show(message);
                    }
                });
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initView.
        super.onDestroy();
        /**销毁eventBus*/
        EventBus.getDefault().unregister(this);
    }

    /**
     * 监听头像修改
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(UpdateIconEvent event) {
        /**设置头像*/
        GlideUtil.setHeadPicture(headPortrait, context);
    }

    /**
     * 监听名字修改
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(UpdateNameEvent event) {
        // Re-reads the stored name rather than taking it from the event.
        userName.setText(UserSPUtil.getString(context, "userName"));
    }
}
