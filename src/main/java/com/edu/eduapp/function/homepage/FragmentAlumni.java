/*
 * Runs the alumni circle tab by swapping one of four pages into the alumniContent container: a
 * network error page, a feature-closed notice, a first-use welcome form, or the main post feed.
 * Control starts with presenter.isOpen, whose status or statusFail callback picks the page; for a
 * logged-in user, status then asks presenter.isInit, and its isInit callback picks the welcome
 * form or the feed. The welcome form uploads a head picture, saves the profile and then opens the
 * feed. clearView is the single place that empties the container and nulls every page's view
 * fields, so null checks on those fields show which page is up. EventBus events and later resumes
 * either re-run the status check or update the feed in place.
 */
package com.edu.eduapp.function.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.edu.eduapp.CombAppConfig;
import com.edu.eduapp.LogUtil;
import com.edu.eduapp.R;
import com.edu.eduapp.adapter.AlumniAdapter;
import com.edu.eduapp.dialog.ContractDialog;
import com.edu.eduapp.dialog.DialogUtil;
import com.edu.eduapp.event.DeleteDyEvent;
import com.edu.eduapp.event.RefreshDyEvent;
import com.edu.eduapp.event.RefreshEvent;
import com.edu.eduapp.function.homepage.alumni.AlumniPresenter;
import com.edu.eduapp.function.homepage.alumni.MpListActivity;
import com.edu.eduapp.function.homepage.alumni.MsgNtfActivity;
import com.edu.eduapp.function.homepage.alumni.ReleaseInfoActivity;
import com.edu.eduapp.function.homepage.alumni.SearchAlumniActivity;
import com.edu.eduapp.http.InitAlumniBean;
import com.edu.eduapp.http.bean.AlumniBean;
import com.edu.eduapp.http.bean.AlumniBody;
import com.edu.eduapp.http.bean.AlumniLabelBean;
import com.edu.eduapp.http.bean.AlumniListBean;
import com.edu.eduapp.http.bean.MpBean;
import com.edu.eduapp.http.bean.SaveAlumniBody;
import com.edu.eduapp.popupwindow.LabelWindow;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.utils.NetworkUtils;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.utils.picture.PictureSelectUtil;
import com.edu.eduapp.utils.picture.UploadPicture;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.widget.CircleImageView;
import com.edu.eduapp.widget.MyLinearLayoutManager;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 校友圈
 */
public class FragmentAlumni extends Fragment implements View.OnClickListener,
        AlumniPresenter.StatusListener,
        AlumniPresenter.InitListener {

    /**
     * Single container for whichever page is current; every page is inflated into it with
     * attachToRoot true, so removing its children removes the page.
     */
    @BindView(R.id.alumniContent)
    FrameLayout alumniContent;
    /**
     * Set in onCreateView and released in onDestroy.
     */
    private Unbinder mUnbinder = null;
    /**
     * Wraps the shared loading prompt; each request shows it and its callbacks dismiss it.
     */
    private DialogUtil dialogUtil;
    // 图片选择工具
    private PictureSelectUtil util;
    // 当前校友圈类型 0 全部
    private int infoType = 0;
    // 用于标示是否是新打开的页面
    private boolean isOpen = false;

    /**
     * Registers with EventBus only when not already registered, because a fragment whose view is
     * recreated runs this again while still registered until onDestroy.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_alumni, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    /**
     * Starts the status chain with the prompt showing. isOpen is set so that the onResume
     * following this first creation does not send a second status request.
     */
    private void initView() {
        presenter = new AlumniPresenter(getContext(), this);
        dialogUtil = new DialogUtil(getChildFragmentManager());
        dialogUtil.showPromptDialog();
        isOpen = true;
        presenter.isOpen(this);
    }

    /**
     * 判断功能状态
     * 1. 判断功能是否开启
     * 2. 如果开启了 调用 IsInit接口判断用户初始化状态
     */
    @Override
    public void status(boolean open, String message) {
        // 功能开启
        if (open) {
            // 未登录直接走到列表逻辑 登录则去判断初始化状态
            if (UserSPUtil.notLogin(requireContext())) {
                // Guests skip the init check and go straight to the feed; passing true with a null
                // bean works because isInit never reads the bean.
                isInit(true, null);
                return;
            }
            // No feed yet means this is the first pass, so ask the server whether the user has
            // finished setup; if the feed already exists, only the unread count needs refreshing.
            if (mainView == null) {
                presenter.isInit(this);
                getNewMsg = false;
            } else {
                getNewMsg = true;
            }
            if (getNewMsg) getMsgNumber();
            // 功能不开启
        } else {
            // Feature closed: the notice page is inflated once and reused, and later calls only
            // update its text; clearView drops any feed or form that was showing.
            dialogUtil.dismissPromptDialog();
            getNewMsg = false;
            if (tipsView == null) {
                clearView();
                tipsView = LayoutInflater.from(getContext())
                        .inflate(R.layout.alumni_circle_status, alumniContent, true);
            }
            ((TextView) tipsView.findViewById(R.id.tips)).setText(message);
        }
    }

    /**
     * 功能状态接口请求失败
     */
    @Override
    public void statusFail(String errMsg) {
        if (dialogUtil != null) dialogUtil.dismissPromptDialog();
        ToastUtil.show(errMsg);
        // If a page is already showing, a failed status check only shows a toast and keeps that
        // page; the error page with its reload button appears only when the container is empty.
        if (alumniContent.getChildCount() != 0) return;
        clearView();
        errorView = LayoutInflater.from(getContext())
                .inflate(R.layout.alumni_circle_status_network, alumniContent, true);
        ((TextView) errorView.findViewById(R.id.reloadAlumni)).setOnClickListener(this);
    }

    /**
     * 判断功能初始化状态 状态接口请求成功
     */
    @Override
    public void isInit(boolean isInit, InitAlumniBean isInitBean) {
        // true opens the feed and false opens the welcome form; status also calls this directly
        // for guests.
        dialogUtil.dismissPromptDialog();
        if (isInit) initAlumniMain();
        else initWelcome();
    }

    /**
     * 判断用户初始化状态 接口请求失败
     */
    @Override
    public void isInitFail(String errMsg) {
        // No page change on failure; the container keeps whatever it held, possibly nothing.
        dialogUtil.dismissPromptDialog();
        ToastUtil.show(errMsg);
    }

    /**
     * Root views of the error, closed-notice and welcome pages; at most one page root is non-null
     * at a time, because clearView nulls them all before any page is inflated.
     */
    private View errorView, tipsView, initView;
    /**
     * Welcome form widgets, valid only while initView is showing.
     */
    private CircleImageView headPortrait;
    private EditText nickName, sign;
    private TextView startAlumni;

    /**
     * 初始化欢迎页面
     */
    private void initWelcome() {
        // Returns early so a repeated isInit(false) keeps the picture and text already entered,
        // which clearView would discard.
        if (initView != null) return;
        clearView();
        initView = LayoutInflater.from(getContext())
                .inflate(R.layout.init_alumni_circle_layout, alumniContent, true);
        headPortrait = initView.findViewById(R.id.headPortrait);
        headPortrait.setOnClickListener(this);
        initView.findViewById(R.id.setHeader).setOnClickListener(this);
        nickName = initView.findViewById(R.id.nickName);
        sign = initView.findViewById(R.id.sign);
        initView.findViewById(R.id.agreement).setOnClickListener(this);
        ((CheckBox) initView.findViewById(R.id.readStatus)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The agreement checkbox gates the start button: checked enables it with the theme
            // background, unchecked disables it with the gray one. startAlumni is assigned just
            // below, before any user can toggle the box.
            if (isChecked) {
                startAlumni.setBackgroundResource(R.drawable.rounded_corners_radius_4dp_theme);
                startAlumni.setEnabled(true);
            } else {
                startAlumni.setBackgroundResource(R.drawable.rounded_corners_radius_4dp_gray);
                startAlumni.setEnabled(false);
            }
        });
        startAlumni = initView.findViewById(R.id.startAlumni);
        startAlumni.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler serves the views of every page; ids from a page that is not on screen never
        // arrive.
        switch (v.getId()) {
            case R.id.searchInfo:
                // The search, release, label and new-message actions all return silently when
                // notAllowAccessTo is true.
                if (UserSPUtil.notAllowAccessTo(requireContext()))
                    return;
                startActivity(new Intent(getContext(), SearchAlumniActivity.class));
                break;
            case R.id.releaseInfo:
                if (UserSPUtil.notAllowAccessTo(requireContext()))
                    return;
                dialogUtil.showPromptDialog();
                // Fetches the user's mp list first: none means posting directly in
                // ReleaseInfoActivity; otherwise MpListActivity receives the list as a
                // Serializable extra.
                presenter.getMyMpList(new AlumniPresenter.MpListListener() {
                    @Override
                    public void success(List<MpBean> mpList) {
                        dialogUtil.dismissPromptDialog();
                        if (mpList == null || mpList.isEmpty()) {
                            Intent intent = new Intent(getContext(), ReleaseInfoActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getContext(), MpListActivity.class);
                            intent.putExtra("list", (Serializable) mpList);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFail(String errMsg) {
                        dialogUtil.dismissPromptDialog();
                        ToastUtil.show(errMsg);
                    }
                });
                break;
            case R.id.reloadAlumni:
                // 刷新 重新请求功能是否开启
                dialogUtil.showPromptDialog();
                // Manual retry. getStatus will not retry on its own while the error page exists,
                // so this button is the way off that page.
                presenter.isOpen(this);
                break;
            case R.id.headPortrait:
            case R.id.setHeader:
                // Cleared before the picker starts. util is kept in a field because
                // onActivityResult forwards the picker result to it, and the chosen file then
                // reaches updataHead.
                CombAppConfig.isSupportCheck = false;
                util = new PictureSelectUtil(getActivity());
                util.selectPicture(this);
                // 获取文件
                util.setOnFileLisenter(file -> {
                    Log.d("getFilePath", "getFilePath: " + file.getPath());
                    updataHead(file);
                });
                break;
            case R.id.startAlumni:
                startAlumni();
                break;
            case R.id.agreement:
                // The agreement link shows the contract with mandatory false, so confirming the
                // dialog does nothing more; the start button requests it with true.
                presenter.getContract(this::contract, false);
                break;
            case R.id.label:
                if (UserSPUtil.notAllowAccessTo(requireContext()))
                    return;
                // The label list arrives in label(), which opens the picker window.
                presenter.getAllLabel(this::label);
                break;
            case R.id.newMessage:
                if (UserSPUtil.notAllowAccessTo(requireContext()))
                    return;
                startActivity(new Intent(getContext(), MsgNtfActivity.class));
                break;
        }
    }

    /**
     * Head picture chosen on the welcome form; startAlumni will not continue while it is null, and
     * clearView resets it.
     */
    private File file = null;
    /**
     * Trimmed nickname captured at validation time, so the later upload callback uses that same
     * value.
     */
    private String nickNameText;

    /**
     * Checks the picture first, then the nickname, each failure showing its own toast; sign is
     * optional. Only when both pass is the contract fetched as mandatory, and accepting it starts
     * the upload.
     */
    private void startAlumni() {
        if (file == null) {
            ToastUtil.show(R.string.edu_alumni_head_can_not_empty);
            return;
        }
        nickNameText = nickName.getText().toString().trim();
        if (TextUtils.isEmpty(nickNameText)) {
            ToastUtil.show(R.string.edu_alumni_name_can_not_empty);
            return;
        }
        presenter.getContract(this::contract, true);
    }

    /**
     * The host activity is cast to MainActivity to read the upload URL from its config; a detached
     * fragment has no activity and returns without uploading.
     */
    private void startInitInfo() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) return;
        String Url = mainActivity.getCoreManager().getConfig().alumni_picture;
        Log.d("cc", "startInitInfo: " + Url);
        UploadPicture uploadPicture = new UploadPicture(this);
        // A one-element list; uploadSuccess takes the first result's getOUrl as the photo.
        List<File> fileList = new ArrayList<>();
        fileList.add(file);
        uploadPicture.ReUploadPic(Url, fileList, new UploadPicture.UploadLisenter() {
            @Override
            public void showLoading() {
                dialogUtil.showPromptDialog();
            }

            @Override
            public void uploadSuccess(List<UploadPicture.DataBean> dataList) {
                // The profile is saved only after the picture upload succeeds, and it uses the
                // uploaded URL.
                SaveAlumniBody body = new SaveAlumniBody();
                body.setUserId(UserSPUtil.getString(getContext(), "userId"));
                body.setNickname(nickNameText);
                body.setSign(sign.getText().toString().trim());
                body.setPhoto(dataList.get(0).getOUrl());
                presenter.saveAlumniInfo(body, new AlumniPresenter.SaveAlumniListener() {
                    @Override
                    public void saveSuccess(AlumniBean bean) {
                        dialogUtil.dismissPromptDialog();
                        // After a successful save, initAlumniMain replaces the welcome form with
                        // the feed through clearView.
                        initAlumniMain();
                    }

                    @Override
                    public void saveFail(String errMsg) {
                        dialogUtil.dismissPromptDialog();
                        ToastUtil.show(errMsg);
                    }
                });
            }

            @Override
            public void uploadFail(String errMsg) {
                dialogUtil.dismissPromptDialog();
                ToastUtil.show(errMsg);
            }
        });
    }

    /**
     * Shows the contract text in a ContractDialog. The confirm click starts the upload only when
     * mandatory is true, so one dialog serves both plain reading and the required acceptance
     * before setup.
     */
    private void contract(String content, boolean mandatory) {
        ContractDialog dialog = new ContractDialog();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putBoolean("mandatory", mandatory);
        dialog.setArguments(bundle);
        dialog.setOnClickLisenter(() -> {
            if (mandatory) startInitInfo();
        });
        dialog.show(getChildFragmentManager(), "dialog");
    }

    /**
     * A null file keeps the previous choice; otherwise the file is stored for startAlumni and
     * shown as a circular preview.
     */
    private void updataHead(File file) {
        if (file == null) return;
        this.file = file;
        GlideUtil.circleHead(headPortrait, getContext(), file.getPath());
    }

    /*
     * -----------------------------------------------------------------------------------------------------------------
     * 主页面数据展示
     * -----------------------------------------------------------------------------------------------------------------
     */
    private View mainView;
    /**
     * Feed widgets, valid only while mainView is showing; event handlers and getMsgNumber check
     * them for null before use.
     */
    private TextView label;
    private TextView newMessageNum;
    private RecyclerView recyclerview;
    private AlumniAdapter adapter;
    private SmartRefreshLayout smartRefresh;

    /**
     * getNewMsg is set before the early return, so a repeat call on an existing feed still marks
     * the count for refresh. The first build wires the toolbar, list and refresh layout, then
     * autoRefresh triggers onRefresh to load the first page.
     */
    private void initAlumniMain() {
        getNewMsg = true;
        if (mainView != null) return;
        clearView();
        mainView = LayoutInflater.from(getContext()).inflate(R.layout.alumni_circle_main_layout, alumniContent, true);
        mainView.findViewById(R.id.searchInfo).setOnClickListener(this);
        label = mainView.findViewById(R.id.label);
        label.setOnClickListener(this);
        mainView.findViewById(R.id.releaseInfo).setOnClickListener(this);
        AppBarLayout appBarLayout = mainView.findViewById(R.id.appBar);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout1, verticalOffset) -> {
            // Offset 0 means the app bar is fully expanded, so it shows the rounded toolbar shape;
            // any scroll turns it into a solid theme-colored bar.
            if (verticalOffset == 0) {
                appBarLayout.setBackground(getResources().getDrawable(R.drawable.shape_toolbar_corners_15));
            } else {
                appBarLayout.setBackgroundColor(getResources().getColor(R.color.themeColor));
            }
        });
        FrameLayout newMessage = mainView.findViewById(R.id.newMessage);
        newMessage.setOnClickListener(this);
        newMessageNum = mainView.findViewById(R.id.newMessageNum);
        // The badge stays hidden until getMsgNumber returns a positive count.
        newMessageNum.setVisibility(View.GONE);
        recyclerview = mainView.findViewById(R.id.recyclerview);

        // 布局
        MyLinearLayoutManager manager = new MyLinearLayoutManager(getContext());
        recyclerview.setLayoutManager(manager);
        // 取消列表动画
        recyclerview.setAnimation(null);
        recyclerview.setItemAnimator(null);
        // 设置 item被拖到屏幕外进入缓存的数量
        recyclerview.setItemViewCacheSize(20);
        // 视图改变的时候对视图进行缓存 以提高效率
        recyclerview.setDrawingCacheEnabled(true);
        // 适配器
        adapter = new AlumniAdapter(getContext(), this);
        // The adapter's dialogs use this fragment's child fragment manager.
        adapter.setManager(getChildFragmentManager());
        adapter.setAdapterListener(dy -> {
            // 按适配器给出的距离滑动列表
            recyclerview.smoothScrollBy(0, dy);
        });
        recyclerview.setAdapter(adapter);
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loads pause while the list moves and resume once it stops, so decoding
                // does not compete with scrolling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(requireContext()).resumeRequests();
                } else {
                    Glide.with(requireContext()).pauseRequests();
                }
            }
        });
        // 刷新
        smartRefresh = mainView.findViewById(R.id.smartRefresh);
        smartRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load more reuses dynamicId, the cursor left by the previous page.
                getList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Emptying the cursor makes getList fetch the first page again.
                dynamicId = "";
                getList();
            }
        });
        smartRefresh.autoRefresh();
        // Guests see the list without paging or an unread count: load more is turned off and
        // getMsgNumber is skipped.
        if (UserSPUtil.notLogin(requireContext())) {
            smartRefresh.setEnableLoadMore(false);
            return;
        }
        getMsgNumber();
    }

    /*
     *  -----------------------
     *     获取列表数据相关
     *  -----------------------
     */

    private String dynamicId = "";

    /**
     * Guests call the list endpoint with no body and get a single page: addData does nothing and
     * noData passes null to setLoginView. Logged-in users page through the list with an
     * AlumniBody.
     */
    private void getList() {
        if (UserSPUtil.notLogin(requireContext())) {
            presenter.getAlumniList(new AlumniPresenter.ListDataLisenter() {
                @Override
                public void initData(List<AlumniListBean> dataList) {
                    dynamicId = String.valueOf(dataList.get(dataList.size() - 1).getId());
                    adapter.setLoginView(dataList);
                }

                @Override
                public void addData(List<AlumniListBean> dataList) {
                }

                @Override
                public void noData(String errorMsg) {
                    adapter.setLoginView(null);
                }

                @Override
                public void noMore(String errorMsg) {
                    if (smartRefresh != null) smartRefresh.finishLoadMoreWithNoMoreData();
                }

                @Override
                public void loadingFinish() {
                    if (smartRefresh != null) {
                        if (smartRefresh.isRefreshing()) smartRefresh.finishRefresh();
                        if (smartRefresh.isLoading()) smartRefresh.finishLoadMore();
                    }
                }

                @Override
                public void loadingFail(String errMsg) {
                    ToastUtil.show(errMsg);
                }
            });
            return;
        }
        // Cursor paging with 10 posts per request, where startActionId is the id of the last post
        // already shown. Example: if the first page ends with id 57, load more sends "57"; a
        // refresh sends an empty string for the first page.
        AlumniBody body = new AlumniBody();
        body.setMyUserId(UserSPUtil.getString(getContext(), "userId"));
        body.setPageSize(10);
        body.setStartActionId(dynamicId);
        // 0 是为获取全部信息
        body.setLableId(String.valueOf(infoType));
        presenter.getAlumniList(body, new AlumniPresenter.ListDataLisenter() {
            @Override
            public void initData(List<AlumniListBean> dataList) {
                // After every page the cursor moves to the last item's id; init replaces the list,
                // while addData appends to it.
                dynamicId = String.valueOf(dataList.get(dataList.size() - 1).getId());
                adapter.init(dataList);
            }

            @Override
            public void addData(List<AlumniListBean> dataList) {
                dynamicId = String.valueOf(dataList.get(dataList.size() - 1).getId());
                adapter.addData(dataList);
            }

            @Override
            public void noData(String errorMsg) {
                // An empty result shows the no-posts message instead of a list.
                adapter.setEmpty(getString(R.string.edu_no_dy));
            }

            @Override
            public void noMore(String errorMsg) {
                // Marks the footer as having no more data, so further pulls do not request again.
                if (smartRefresh != null) smartRefresh.finishLoadMoreWithNoMoreData();
            }

            @Override
            public void loadingFinish() {
                // Closes the refresh header or the load-more footer, whichever is active.
                if (smartRefresh != null) {
                    if (smartRefresh.isRefreshing()) smartRefresh.finishRefresh();
                    if (smartRefresh.isLoading()) smartRefresh.finishLoadMore();
                }
            }

            @Override
            public void loadingFail(String errMsg) {
                ToastUtil.show(errMsg);
            }
        });
    }

    /**
     * Created in initView with this fragment as its listener, and shared by every request in this
     * fragment.
     */
    private AlumniPresenter presenter;

    /*
     *  -----------------------
     *      发布类型选择相关
     *  -----------------------
     */
    public void label(List<AlumniLabelBean> list) {
        // Picking the label already in use does nothing and leaves the window open. A new label
        // switches infoType, clears the list and refreshes from the first page, because
        // autoRefresh goes through onRefresh, which resets dynamicId.
        LabelWindow window = new LabelWindow(getActivity(), list, infoType);
        window.show(label);
        window.setLisenter(bean -> {
            if (infoType != bean.getId()) {
                infoType = bean.getId();
                label.setText(bean.getContent());
                window.dismiss();
                adapter.clear();
                smartRefresh.autoRefresh();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshEvent event) {
        // Status 0 resets the filter to all posts and refreshes; status 1 scrolls the feed to the
        // top; other values are ignored.
        if (event.getStatus() == 0) {
            // The feed may not be built yet (welcome, closed or error page).
            if (label == null || smartRefresh == null) return;
            // 展示全部并刷新列表
            label.setText(R.string.edu_alumni_all_list);
            infoType = 0;
            smartRefresh.autoRefresh();
        } else if (event.getStatus() == 1) {
            // 回到列表顶部
            if (recyclerview == null) return;
            recyclerview.scrollToPosition(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteDy(DeleteDyEvent event) {
        // The adapter exists only while the feed is built, so events that arrive during other
        // pages are dropped.
        if (adapter == null) return;
        adapter.deleteDy(event.getDyId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDy(RefreshDyEvent event) {
        if (adapter == null) return;
        // Fetches that one post again by id and gives the new bean to the adapter, which replaces
        // the post in place.
        presenter.refreshDy(String.valueOf(event.getDyId()), bean -> adapter.refreshDy(event.getDyId(), bean));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onCreateView, which has already sent the status request, so it
        // only clears the flag; later resumes check the status again.
        if (isOpen) {
            isOpen = false;
            return;
        }
        getStatus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the tab again checks the status again.
        if (!hidden) getStatus();
    }

    /**
     * Skips the request when offline, when the error page is showing, or when the fragment is
     * hidden. requireContext throws if the fragment is detached, and the catch only logs that.
     */
    private synchronized void getStatus() {
        // 开关控制接口
        try {
            if (!NetworkUtils.isNet(requireContext()))
                return;
            // 如果已经加载失败了。就不自动调用了 让用户去主动刷新页面
            if (errorView != null) {
                LogUtil.e("CC", "已经加载失败了。就不自动调用了 让用户去主动刷新页面");
                return;
            }
            if (isHidden()) {
                LogUtil.e("CC", "这个fragment页面并不可见 ，不调用接口请求！");
                return;
            }
            presenter.isOpen(this);
        } catch (Exception e) {
            Log.d("cc", "getStatus: " + e.getMessage());
        }

    }

    /**
     * Set by status and initAlumniMain; within status it decides whether the unread count is
     * fetched at the end.
     */
    private boolean getNewMsg = false;

    /**
     * Guests have no count. The badge hides at 0 and shows the number from 1 to 99; any other
     * value shows 99+, so 150 becomes 99+. The feed may be cleared before the reply arrives, hence
     * the null check.
     */
    private void getMsgNumber() {
        if (UserSPUtil.notLogin(requireContext())) return;
        presenter.getNewMsg(number -> {
            if (newMessageNum == null) return;
            if (number == 0) newMessageNum.setVisibility(View.GONE);
            else if (number > 0 && number <= 99) {
                newMessageNum.setVisibility(View.VISIBLE);
                newMessageNum.setText(String.valueOf(number));
            } else {
                newMessageNum.setVisibility(View.VISIBLE);
                newMessageNum.setText("99+");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here rather than in onDestroyView, to pair with the check-before-register
        // in onCreateView.
        EventBus.getDefault().unregister(this);
        if (mUnbinder != null) mUnbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (util != null) {
            // Forwards every result to the picture selector, which returns the chosen file through
            // setOnFileLisenter.
            util.NewOnResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * 清空页面视图
     */
    private void clearView() {
        // Removing all children and nulling every page field in one step keeps the null checks
        // elsewhere accurate; the chosen picture and the adapter are dropped too.
        alumniContent.removeAllViews();
        errorView = null;
        tipsView = null;
        initView = null;
        headPortrait = null;
        nickName = null;
        sign = null;
        startAlumni = null;
        file = null;
        mainView = null;
        label = null;
        newMessageNum = null;
        recyclerview = null;
        adapter = null;
        smartRefresh = null;
    }

    @Override
    public void onDestroyView() {
        // Drops view references so the fragment holds no views that no longer exist; the next
        // onCreateView rebuilds the page from a fresh status check.
        clearView();
        super.onDestroyView();
    }
}
