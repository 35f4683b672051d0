/*
 * Shows the About screen: the app version, a header with policy and alumni-contract rows, and a
 * list of detail groups. initView first renders any copy cached under "user_about_app", then asks
 * the server for fresh details. On a successful response the result replaces the cache, and
 * setAppLayout and setList rebuild the list. Clicks on the back button and on both header rows go
 * to onClick, which tells them apart by view id.
 */
package com.edu.eduapp.function.homepage.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.AppDetailsAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.dialog.ContractDialog;
import com.edu.eduapp.function.homepage.alumni.AlumniPresenter;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.AppDetailsBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.VersionUtil;
import com.edu.eduapp.utils.share_data.UserData;

import java.util.List;

public class AboutAppActivity extends BaseActivity {

    @BindView(R.id.content)
    LinearLayout content;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.AppLogo)
    ImageView AppLogo;
    @BindView(R.id.appVersion)
    TextView appVersion;

    @Override
    protected int setLayout() {
        return R.layout.activity_about_app;
    }

    @Override
    protected void initView() {

        title.setText(R.string.edu_about_app);
        // Puts "v" in front of the version name that VersionUtil returns.
        appVersion.setText("v" + VersionUtil.getVersionName(this));


        initHeader();

        // Cached details for the current user, keyed by getUserId_2 and "user_about_app"; when
        // nothing is stored it is null and only the server result fills the list.
        AppDetailsBean localData = UserData.getInstance().getData(getUserId_2(), "user_about_app", AppDetailsBean.class);
        if (localData != null) {
            setAppLayout(localData);
        }

        // Runs even when cached data was just shown, so setAppLayout can be called twice.
        getAppDetails();

    }

    private void initHeader() {

        // Inflated without a parent and then added to content; both header rows share the onClick
        // handler used by the bound back button.
        View itemView = LayoutInflater.from(this).inflate(R.layout.about_app_header_layout, null);

        LinearLayout privacy = itemView.findViewById(R.id.policy);
        privacy.setOnClickListener(this::onClick);

        LinearLayout Alumni = itemView.findViewById(R.id.Alumni);
        Alumni.setOnClickListener(this::onClick);

        content.addView(itemView);

    }

    private String policyUrl;

    /**
     * Only img_back is bound through the annotation; policy and Alumni reach this method through
     * the listeners set in initHeader.
     */
    @OnClick(R.id.img_back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.policy: {
                startActivity(new Intent(AboutAppActivity.this, AppPolicyActivity.class));

            }
            break;
            case R.id.Alumni: {
                AlumniPresenter presenter = new AlumniPresenter(this, this);
                // Fetches the contract text and passes it to contract, which shows it in a dialog.
                presenter.getContract(this::contract, false);
            }
            break;
        }
    }

    public void contract(String contract, boolean skip) {
        ContractDialog dialog = new ContractDialog();
        Bundle args = new Bundle();
        args.putString("content", contract);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * 获取About Us
     */
    private void getAppDetails() {
        // The prompt dialog is dismissed in both onSuccess and onFail.
        showPromptDialog();
        // Asks for details in the app's current language; RxJavaUtils.autoDispose binds the
        // subscription to this activity.
        HttpHelper.getInstance().getAppDetails(LanguageUtil.getLanguage(this))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(AboutAppActivity.this))
                .subscribe(new CallBack<Result<AppDetailsBean>>() {
                    @Override
                    public void onSuccess(Result<AppDetailsBean> response) {
                        dismissPromptDialog();

                        // A status of 1000 is the only success case here; any other status shows
                        // the server message and leaves the cache and the list unchanged.
                        if (response.getStatus() == 1000) {
                            // Writes the cache before rendering, so the next launch of this screen
                            // starts from this copy.
                            UserData.getInstance().putData(getUserId_2(), "user_about_app", response.getResult());
                            setAppLayout(response.getResult());
                        } else {
                            showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        dismissPromptDialog();
                        showToast(message);
                    }
                });
    }

    private void setAppLayout(AppDetailsBean bean) {
        // Rendering is skipped once the activity is finishing, since a network response can still
        // arrive then.
        if (isFinishing()) return;
        // A null bean shows a data error toast, while a null or empty group list shows nothing and
        // leaves any earlier list in place.
        if (bean == null) {
            showToast(R.string.data_exception);
            return;
        }

        List<AppDetailsBean.GroupBean> list = bean.getGroupTwo();

        if (list != null && list.size() > 0) {
            setList(list);
        }

    }

    private void setList(List<AppDetailsBean.GroupBean> list) {

        // Removes the child at index 2, if there is one, before adding the new list, so a second
        // call (cache first, then server) replaces that slot instead of adding another view.
        if (content.getChildAt(2) != null) {
            content.removeViewAt(2);
        }

        View itemView = LayoutInflater.from(this).inflate(R.layout.app_details_view_layout, null);
        RecyclerView recyclerView = itemView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(AboutAppActivity.this));
        // Builds a new adapter on every call; the old list is not updated in place.
        AppDetailsAdapter adapter = new AppDetailsAdapter(list);
        recyclerView.setAdapter(adapter);

        content.addView(itemView);

    }


}
