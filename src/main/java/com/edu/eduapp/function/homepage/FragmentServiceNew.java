/*
 * Builds a home screen of service sections: a scaling banner carousel, a rotating notice strip, a
 * paged grid of the user's services, a third-party information block, and, in one of two layouts,
 * a tabbed pager of HotFragment pages. onCreateView loads the section list from ConfigUtil (or a
 * built-in default), picks the layout from it, and initView creates a ServicePresenter, draws
 * every section from cached lists, then asks the presenter for fresh data when online. The
 * presenter answers through the ServiceListener callbacks, which re-run the same section builders.
 * Each builder inflates its view once and reuses it afterwards, so cached and network data fill
 * the same views. EventBus events and pull-to-refresh trigger further reloads.
 */
package com.edu.eduapp.function.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.BannerAdapter;
import com.edu.eduapp.adapter.STrilateralAdapter;
import com.edu.eduapp.adapter.ServicePagerAdapter;
import com.edu.eduapp.adapter.UsedServiceAdapter;
import com.edu.eduapp.base.MyScrollView;
import com.edu.eduapp.base.custom.CircleSelectView;
import com.edu.eduapp.event.HotRefreshEvent;
import com.edu.eduapp.event.SaveServiceEvent;
import com.edu.eduapp.function.PushActivity;
import com.edu.eduapp.function.homepage.pagescroll.MyPagerGridLayoutManager;
import com.edu.eduapp.function.homepage.pagescroll.PagerGridSnapHelper;
import com.edu.eduapp.function.homepage.service.AppHallActivity;
import com.edu.eduapp.function.homepage.service.NoticeActivity;
import com.edu.eduapp.function.homepage.service.ScanQRActivity;
import com.edu.eduapp.function.homepage.service.SearchServiceActivity;
import com.edu.eduapp.function.homepage.service.ServiceCheckUtil;
import com.edu.eduapp.function.homepage.service.ServicePresenter;
import com.edu.eduapp.http.bean.BannerData;
import com.edu.eduapp.http.bean.MyServiceBean;
import com.edu.eduapp.http.bean.NoticeBean;
import com.edu.eduapp.http.bean.ServiceConfig;
import com.edu.eduapp.http.bean.ServiceInfoBean;
import com.edu.eduapp.http.bean.ServiceMpList;
import com.edu.eduapp.http.bean.bannerBean;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.utils.NetworkUtils;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.utils.share_data.ConfigUtil;
import com.edu.eduapp.utils.share_data.UserData;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.widget.AutoRecyclerView;
import com.edu.eduapp.xmpp.util.DisplayUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment that owns the section views and receives the presenter's results; its section order on
 * screen follows the order of serviceConfigs, because each section view is appended to
 * serviceHeadView the first time its builder runs.
 */
public class FragmentServiceNew extends Fragment implements ServicePresenter.ServiceListener {


    private ServicePresenter presenter;
    /**
     * Read once in initData; selects the cache keys in getCacheData and is passed on to the
     * presenter.
     */
    private boolean notLogin;
    /**
     * Set by setLayout when any config has the HOT_CONTENT id; initView and getCacheData branch on
     * it, so setLayout must run before them.
     */
    private boolean hotView;

    AutoRecyclerView bannerView;
    ImageView bannerColor;

    private LayoutInflater inflate;
    LinearLayoutManager layoutManager;
    /**
     * Total width used by the banner scale listener to measure each card's distance from the right
     * edge; taken from measureBanner's allWidth.
     */
    private int mScreenWidth;
    private final int addSize = 0;

    private View myServiceView;
    private View noticeView;
    private View viewPart;
    private View viewAll;

    private TextView serviceTitle;
    private CircleSelectView circleSelectView;
    private RecyclerView myUseService;
    private UsedServiceAdapter userAdapter;
    private ViewFlipper noticeFlipper;
    private TextView noticeTitle;
    private Context context;

    //轮播和标题随滑动透明度渐变开始
    LinearLayout titleBar;
    /**
     * Background of the title bar whose alpha (0 to 255) is driven by scrolling, starting fully
     * transparent.
     */
    private Drawable titleBackground;
    //轮播和标题随滑动透明度渐变结束

    private final static float MAX_SCALE = 1.0f;
    /**
     * Banner cards scale between this value at the edges and MAX_SCALE when centred.
     */
    private final static float MIN_SCALE = 0.7f;

    //热点资讯
    LinearLayout hotBackgroundOut;
    AppBarLayout appBar;
    /**
     * Tracks the last applied hot-area style (0 scrolled to the end, 1 not), so padding and tab
     * background are reset only when the state changes; -1 forces the first update.
     */
    private int isChangeBackground = -1;
    /**
     * Tracks whether the title bar was last set opaque (1) or fading (0), so the full-alpha call
     * is made once on entering the opaque range.
     */
    private int isChangeTitle = -1;
    TextView hotTitle;


    /**
     * Set when a reload comes from pull-to-refresh or a status-1 event, so finishRefresh knows to
     * post a HotRefreshEvent.
     */
    private boolean isRefresh = false; //是否是刷新
    private final Gson gson = new Gson();
    //三边形版块
    private STrilateralAdapter adapter;
    private TextView PartFlowTitle;
    //默认模块标签
    public static final String NOTICE = "2"; //公告
    /**
     * These ids are matched against ServiceConfig.getId() to decide which section a config entry
     * builds.
     */
    public static final String MY_SERVICE = "3";//我的服务
    public static final String HOT_CONTENT = "5";//热点资讯
    public static final String TRIPARTITE = "4";//第三方热点
    /**
     * Section list driving the layout and builders; never null after onCreateView, since a missing
     * cache is replaced by a default list.
     */
    private List<ServiceConfig> serviceConfigs;

    private TextView flowTitle;
    private TagFlowLayout flowLayout;
    private int oldHomeRow = 0;
    SmartRefreshLayout smartRefresh;
    LinearLayout serviceHeadView;
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Static flag kept false while the fragment is resumed and shown, and true after onPause or
     * when it is hidden.
     */
    public static boolean hidden = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * initData must run first because the config lookup needs context. With no cached config, a
     * default of four sections is built: notice (one line), my service (row value 2), third-party
     * (row value 1) and hot content with openAll 1, so the default picks the layout with the hot
     * area.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initData();
        serviceConfigs = ConfigUtil.getListData(context, "service_config", ServiceConfig.class);
        if (serviceConfigs == null) {
            serviceConfigs = new ArrayList<>();
            //公告
            ServiceConfig serviceConfig = new ServiceConfig();
            serviceConfig.setId(NOTICE);
            serviceConfig.setHomeRow(1);
            serviceConfigs.add(serviceConfig);

            //我的服务
            serviceConfig = new ServiceConfig();
            serviceConfig.setId(MY_SERVICE);
            serviceConfig.setShowName(getString(R.string.edu_my_service));
            serviceConfig.setHomeRow(2);
            serviceConfigs.add(serviceConfig);

            //公众号
            serviceConfig = new ServiceConfig();
            serviceConfig.setId(TRIPARTITE);
            serviceConfig.setHomeRow(1);
            serviceConfigs.add(serviceConfig);

            //热点
            serviceConfig = new ServiceConfig();
            serviceConfig.setId(HOT_CONTENT);
            serviceConfig.setOpenAll(1);
            serviceConfigs.add(serviceConfig);
        }
        View view = inflater.inflate(setLayout(), container, false);
        ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    /**
     * Returns the layout with the hot area when any config has id HOT_CONTENT, and records that in
     * hotView as a side effect; otherwise the layout without it.
     */
    protected int setLayout() {
        for (ServiceConfig serviceConfig : serviceConfigs) {
            if (serviceConfig.getId().equals(HOT_CONTENT)) {
                hotView = true;
                return R.layout.fragment_service_new;
            }
        }
        return R.layout.fragment_service_new_no_hot;
    }

    /**
     * The isRegistered check keeps a second onCreateView from registering twice; unregistering
     * happens only in onDestroy.
     */
    protected void initData() {
        context = requireContext();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        notLogin = UserSPUtil.notLogin(context);
        inflate = LayoutInflater.from(context);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Finds views by id for the chosen layout; the hot-area views exist only in the hot layout, so
     * they are looked up only when hotView is true.
     */
    protected void initView(View view) {

        smartRefresh = view.findViewById(R.id.smartRefresh);
        serviceHeadView = view.findViewById(R.id.serviceHeadView);
        titleBar = view.findViewById(R.id.titleBar);
        bannerView = view.findViewById(R.id.bannerView);
        bannerColor = view.findViewById(R.id.bannerColor);

        if (hotView) {
            hotTitle = view.findViewById(R.id.hotTitle);
            hotBackgroundOut = view.findViewById(R.id.hotBackgroundOut);
            viewPager = view.findViewById(R.id.viewPager);
            tabLayout = view.findViewById(R.id.tabLayout);
            appBar = view.findViewById(R.id.appBar);
        } else {
            MyScrollView scrollView = view.findViewById(R.id.scrollView);

            // Without the hot area, the title bar fades in with the scroll view's vertical offset
            // instead of with the app bar.
            scrollView.setIsBottomListener(new MyScrollView.IsBottomListener() {
                @Override
                public void ScrolledY(int scrolledY) {
                    // Alpha is a third of the scroll distance, capped at 255: scrolling 300 gives
                    // alpha 100, anything over 765 gives 255.
                    if (scrolledY > 255 * 3) {
                        titleBackground.setAlpha(255);
                    } else {
                        titleBackground.setAlpha(scrolledY / 3);
                    }
                }
            });


        }


        // The presenter needs the config list and login state before any request is made, so these
        // setters come before getAllData.
        presenter = new ServicePresenter(context, getChildFragmentManager(), this);
        presenter.setLife(this);
        presenter.setNotLoginStatus(notLogin);
        presenter.setServiceConfigs(serviceConfigs);
        // Must be set before initBanner and getCacheData, since the scroll listeners that use it
        // may fire once content is drawn.
        titleBackground = titleBar.getBackground();
        titleBackground.setAlpha(0);

        smartRefresh.setEnableLoadMore(false);
        // isRefresh marks the load as user-started so finishRefresh can tell the hot pages to
        // reload.
        smartRefresh.setOnRefreshListener(r -> {
            presenter.getAllData();
            isRefresh = true;
        });

        initBanner();
        // Cached data is drawn first so the sections appear offline; the network request then
        // overwrites them through the listener callbacks.
        getCacheData();
        if (NetworkUtils.isNet(context)) {
            presenter.getAllData();
        }


    }

    /**
     * Reads the three cached lists, from shared config keys when not logged in or from per-user
     * storage keyed by the stored userId otherwise, and feeds them to the section builders in
     * config order.
     */
    @SuppressWarnings("unchecked")
    private void getCacheData() {
        List<NoticeBean> noticeBeanList;//公告
        List<MyServiceBean> myServiceBeans;//我的服务
        List<ServiceInfoBean> serviceInfoBeans;//资讯

        if (notLogin) {
            noticeBeanList = ConfigUtil.getListData(context, "login_service_notice", NoticeBean.class);
            myServiceBeans = ConfigUtil.getListData(context, "login_service_my", MyServiceBean.class);
            serviceInfoBeans = ConfigUtil.getListData(context, "login_service_info", ServiceInfoBean.class);
        } else {
            String userId = UserSPUtil.getString(context, "userId");

            noticeBeanList = UserData.getInstance().getListData(userId, "service_notice", NoticeBean.class);
            myServiceBeans = UserData.getInstance().getListData(userId, "service_my", MyServiceBean.class);
            serviceInfoBeans = UserData.getInstance().getListData(userId, "service_info", ServiceInfoBean.class);
        }

        // Configs with other ids, including HOT_CONTENT, are not matched here; the hot area is
        // built separately below. A notice config with row value 1 shows one line per page, any
        // other value two.
        for (ServiceConfig serviceConfig : serviceConfigs) {
            switch (serviceConfig.getId()) {
                case NOTICE:
                    initNotice(noticeBeanList, serviceConfig.getShowName(), serviceConfig.getHomeRow() != 1);
                    break;
                case MY_SERVICE:
                    initMyService(myServiceBeans, serviceConfig.getShowName(), serviceConfig.getHomeRow());
                    break;
                case TRIPARTITE:
                    if (serviceConfig.getHomeRow() == 1) {
                        initPartInfo(serviceInfoBeans, serviceConfig.getShowName());
                    } else {
                        initFlowLayout(serviceInfoBeans, serviceConfig.getShowName());
                    }
                    break;
            }
        }
        if (hotView) {
            initHotContent();
        }


    }

    /**
     * Builds the hot area from the HOT_CONTENT config: its title, its tab list (mpList), and an
     * optional "all" tab, one HotFragment per tab with the tab's imId passed as "mpId".
     */
    private void initHotContent() {
        hotTitle.setVisibility(View.GONE);
        List<ServiceMpList> mpLists = null;
        int openAll = 1, homeRow = 1;
        for (ServiceConfig serviceConfig : serviceConfigs) {
            if (serviceConfig.getId().equals(HOT_CONTENT)) {
                mpLists = serviceConfig.getMpList();
                openAll = serviceConfig.getOpenAll();
                homeRow = serviceConfig.getHomeRow();
                if (!TextUtils.isEmpty(serviceConfig.getShowName())) {
                    hotTitle.setVisibility(View.VISIBLE);
                    hotTitle.setText(serviceConfig.getShowName());
                }
                break;
            }
        }

        // Drives two things from the app bar offset: the title bar alpha, and the hot area's
        // padding and tab background once the bar is fully collapsed.
        appBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {

            int currentOffset = Math.abs(verticalOffset);//当前滚动总距离
            int appBarTotalScrollRange = appBarLayout.getTotalScrollRange();

            // Equivalent to offset below 255; alpha is offset divided by 4, so offset 200 gives
            // alpha 50, and from 255 on it is set to 255.
            if (currentOffset * 4 < 255 * 4) {//标题栏透明

                isChangeTitle = 0;
                titleBackground.setAlpha(currentOffset / 4);

            } else {//标题栏不透明

                if (isChangeTitle != 1) {
                    isChangeTitle = 1;
                    titleBackground.setAlpha(255);
                }
            }
            // Fully collapsed: padding removed and tabs get a plain white background.
            if ((currentOffset == appBarTotalScrollRange)) {//滑动到底

                if (isChangeBackground != 0) {
                    hotBackgroundOut.setPadding(0, 0, 0, 0);
                    tabLayout.setBackgroundResource(R.drawable.white);
                }
                isChangeBackground = 0;

            } else {//不在底部

                // Not collapsed: 14dp side padding, and the tab background is white when a title
                // sits above it or rounded at the top when the title is hidden.
                if (isChangeBackground != 1) {
                    hotBackgroundOut.setPadding(DisplayUtil.dip2px(context, 14), 0, DisplayUtil.dip2px(context, 14), 0);
                    if (hotTitle.getVisibility() == View.VISIBLE) {
                        tabLayout.setBackgroundResource(R.drawable.white);
                    } else {
                        tabLayout.setBackgroundResource(R.drawable.rounded_corners_background_topleft8_topright8);
                    }

                }
                isChangeBackground = 1;
            }

        });


        // A limit of 20 keeps up to 20 pages on each side of the current one alive, so switching
        // tabs does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(20);

        if (mpLists == null || mpLists.isEmpty()) {
            mpLists = new ArrayList<>();
        }
        // openAll 0 or 1 adds an "all" tab with an empty imId; homeRow 2 puts it last, any other
        // value first. Other openAll values add no such tab.
        if (openAll == 1 || openAll == 0) {
            ServiceMpList mpList = new ServiceMpList();
            mpList.setImId("");
            mpList.setMpName("全部");
            if (homeRow == 1) {
                mpLists.add(0, mpList);
            } else if (homeRow == 2) {
                mpLists.add(mpList);
            } else {
                mpLists.add(0, mpList);
            }

        }

        // One fragment per list entry in the same order, so tab i and mpLists.get(i) describe the
        // same page.
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (ServiceMpList serviceMpList : mpLists) {
            HotFragment hotFragment = new HotFragment();
            Bundle bundle = new Bundle();
            bundle.putString("mpId", serviceMpList.getImId());
            hotFragment.setArguments(bundle);
            fragments.add(hotFragment);
        }
        ServicePagerAdapter pagerAdapter = new ServicePagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Tabs are created by setupWithViewPager, so custom views can only be set after that call.
        for (int i = 0; i < fragments.size(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            tabAt.setCustomView(R.layout.fragment_service_content_tab);
            TextView textView = tabAt.getCustomView().findViewById(R.id.title);
            String name = mpLists.get(i).getMpName();
            // Names longer than five characters are cut: a seven-character name shows its first
            // five plus "...". Empty names show a placeholder.
            if (TextUtils.isEmpty(name)) {
                textView.setText("暂无");
            } else if (name.length() > 5) {
                textView.setText(name.substring(0, 5) + "...");
            } else {
                textView.setText(name);
            }

        }
        // Marks the custom title view selected so its selected state can style it, and moves the
        // pager to the tapped tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.title).setSelected(true);
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.title).setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }


    /**
     * Handles the search and QR buttons, doing nothing when UserSPUtil.notAllowAccessTo reports no
     * access.
     */
    @OnClick({R.id.searchService, R.id.QRCode})
    public void OnClick(View view) {
        if (UserSPUtil.notAllowAccessTo(context)) {
            return;
        }
        switch (view.getId()) {

            case R.id.searchService:
                // Offline, search shows a toast, while the QR button calls NetworkUtils.intent
                // instead; neither opens its screen.
                if (!NetworkUtils.isNet(context)) {
                    ToastUtil.show(R.string.edu_net_exception);
                    return;
                }
                startActivity(new Intent(context, SearchServiceActivity.class));
                break;
            case R.id.QRCode:
                if (!NetworkUtils.isNet(context)) {
                    NetworkUtils.intent(context);
                    return;
                }
                startActivity(new Intent(context, ScanQRActivity.class));
                break;
        }
    }


    /**
     * 服务
     */
    private void initMyService(List<MyServiceBean> mySubscribes, String showName, int homeRow) {
        //服务
        if (myServiceView == null) {

            // The section is inflated and wired once; later calls with new data skip this block
            // and only resize the grid and reload the adapter, so homeRow set here is kept for the
            // view's life.
            myServiceView = inflate.inflate(R.layout.fragment_service_my_service, serviceHeadView, false);
            serviceTitle = myServiceView.findViewById(R.id.serviceTitle);
            circleSelectView = myServiceView.findViewById(R.id.circleSelectView);
            myUseService = myServiceView.findViewById(R.id.myUseService);
            userAdapter = new UsedServiceAdapter(getFragmentManager());

            // Sets AppHallActivity.MAX from the row count: homeRow 2 gives 2 × 5 × 3 − 1 = 29.
            AppHallActivity.MAX = homeRow * 5 * 3 - 1;

            // Grid of homeRow rows by 5 columns, paged horizontally with a snap helper; the
            // starting height is 70dp per row.
            MyPagerGridLayoutManager pagerGridLayoutManager = new MyPagerGridLayoutManager(homeRow, 5, 1);
            pagerGridLayoutManager.setChangeSelectInScrolling(true);
//翻页管理
            myUseService.setLayoutManager(pagerGridLayoutManager);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myUseService.getLayoutParams();
            params.height = AutoSizeUtils.dp2px(context, homeRow * 70);
            myUseService.setLayoutParams(params);

            PagerGridSnapHelper pagerGridSnapHelper = new PagerGridSnapHelper();
            pagerGridSnapHelper.attachToRecyclerView(myUseService);
            pagerGridSnapHelper.setFlingThreshold(600);

            myUseService.setAdapter(userAdapter);

            pagerGridLayoutManager.setPageListener(new MyPagerGridLayoutManager.PageListener() {
                @Override
                public void onPageSizeChanged(int pageSize) {
                    // With zero or one page the dot indicator is hidden; with more it is shown
                    // with one dot per page. The delays defer these changes to after the current
                    // layout pass.
                    if (pageSize == 0 || pageSize == 1) {
                        new Handler().postDelayed(() -> circleSelectView.setVisibility(View.GONE), 200);
                    } else {
                        new Handler().postDelayed(() -> {
                            circleSelectView.setVisibility(View.VISIBLE);
                            circleSelectView.setMaxCount(pageSize);
                        }, 500);
                    }

                }

                @Override
                public void onPageSelect(int pageIndex) {
                    circleSelectView.setPosition(pageIndex);

                }
            });
            serviceHeadView.addView(myServiceView);

        }
        // A null list is drawn as an empty grid rather than skipped.
        if (mySubscribes == null) {
            mySubscribes = new ArrayList<>();
        }
        // Height shrinks to the rows actually filled, at 5 items per row: with homeRow 3, 7 items
        // give 140dp and 12 give 210dp. Other homeRow values keep the height set at creation.
        if (homeRow == 2) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myUseService.getLayoutParams();
            if (mySubscribes.size() < 5) {
                params.height = AutoSizeUtils.dp2px(context, 70);
            } else {
                params.height = AutoSizeUtils.dp2px(context, 140);
            }
            myUseService.setLayoutParams(params);

        } else if (homeRow == 3) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myUseService.getLayoutParams();
            if (mySubscribes.size() < 5) {
                params.height = AutoSizeUtils.dp2px(context, 70);
            } else if (mySubscribes.size() < 10) {
                params.height = AutoSizeUtils.dp2px(context, 140);
            } else {
                params.height = AutoSizeUtils.dp2px(context, 210);
            }
            myUseService.setLayoutParams(params);
        }
        userAdapter.initDataNew(mySubscribes);
        serviceTitle.setText(showName);
    }

    /**
     * 公告
     */
    private void initNotice(List<NoticeBean> noticeBeanList, String showName, boolean isTwoLines) {
        // The notice strip is inflated once and opens NoticeActivity on tap, or calls
        // NetworkUtils.intent when offline.
        if (noticeView == null) {
            noticeView = inflate.inflate(R.layout.fragment_service_notice, serviceHeadView, false);
            noticeTitle = noticeView.findViewById(R.id.noticeTitle);
            noticeFlipper = noticeView.findViewById(R.id.noticeFlipper);
            serviceHeadView.addView(noticeView);
            noticeView.setOnClickListener(v -> {
                if (!NetworkUtils.isNet(context)) {
                    NetworkUtils.intent(context);
                    return;
                }
                Intent intent = new Intent(context, NoticeActivity.class);
                context.startActivity(intent);

            });

        }

        // An empty or null list hides the whole strip; a non-empty one rebuilds every flipper page
        // from scratch.
        if (noticeBeanList != null && !noticeBeanList.isEmpty()) {

            noticeView.setVisibility(View.VISIBLE);
            // An empty showName hides the title; a non-empty one sets the text but does not make
            // it visible again if an earlier call hid it.
            if (TextUtils.isEmpty(showName)) {
                noticeTitle.setVisibility(View.GONE);
            } else {
                noticeTitle.setText(showName);
            }
            noticeFlipper.removeAllViews();
            for (int i = 0; i < noticeBeanList.size(); i++) {
                View flipperView = inflate.inflate(R.layout.fragment_service_notice_layout, noticeFlipper, false);
                ((TextView) flipperView.findViewById(R.id.noticeText1)).setText("【" + noticeBeanList.get(i).getMpNme() + "】" + noticeBeanList.get(i).getTitle());

                TextView noticeText2 = flipperView.findViewById(R.id.noticeText2);
                // In two-line mode each page shows item i and item i+1, and the last page wraps to
                // item 0: three notices give pages (0,1), (1,2), (2,0).
                if (isTwoLines) {
                    try {
                        //有第二条内容
                        noticeText2.setText("【" + noticeBeanList.get(i + 1).getMpNme() + "】" + noticeBeanList.get(i + 1).getTitle());
                    } catch (IndexOutOfBoundsException e) {
                        noticeText2.setText("【" + noticeBeanList.get(0).getMpNme() + "】" + noticeBeanList.get(0).getTitle());
                    }
                } else {
                    noticeText2.setVisibility(View.GONE);
                }
                noticeFlipper.addView(flipperView);
            }
            noticeFlipper.setInAnimation(context, R.anim.slide_in_bottom);
            noticeFlipper.setOutAnimation(context, R.anim.slide_out_top);
            // Pages advance every 5000 ms, sliding in from the bottom and out at the top.
            noticeFlipper.setFlipInterval(5000);
            noticeFlipper.setAutoStart(true);
            noticeFlipper.isAutoStart();
            noticeFlipper.startFlipping();
        } else {
            noticeView.setVisibility(View.GONE);
        }

    }

    /**
     * Horizontal-list form of the third-party section, used when its config row value is 1; built
     * once, then hidden for empty data or refilled through STrilateralAdapter.
     */
    private void initPartInfo(List<ServiceInfoBean> serviceInfoBeans, String showName) {
        if (viewPart == null) {
            viewPart = inflate.inflate(R.layout.fragment_service_information_part, serviceHeadView, false);
            PartFlowTitle = viewPart.findViewById(R.id.flowTitle);
            RecyclerView recyclerView = viewPart.findViewById(R.id.recyclerView);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            adapter = new STrilateralAdapter(context, getFragmentManager());
            recyclerView.setAdapter(adapter);
            serviceHeadView.addView(viewPart);
        }

        // As with the notice strip, an empty title is hidden but not re-shown on a later non-empty
        // title.
        if (serviceInfoBeans != null && !serviceInfoBeans.isEmpty()) {
            viewPart.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(showName)) {
                PartFlowTitle.setVisibility(View.GONE);
            } else {
                PartFlowTitle.setText(showName);
            }
            adapter.initData(serviceInfoBeans);
        } else {
            viewPart.setVisibility(View.GONE);
        }
    }

    /**
     * Tag-flow form of the third-party section, used for any row value other than 1; each tag
     * shows an icon and name and opens the service through ServiceCheckUtil.
     */
    private void initFlowLayout(List<ServiceInfoBean> serviceInfoBeans, String showName) {

        if (viewAll == null) {
            viewAll = inflate.inflate(R.layout.fragment_service_information_all, serviceHeadView, false);
            flowTitle = viewAll.findViewById(R.id.flowTitle);
            flowLayout = viewAll.findViewById(R.id.flowLayout);
            serviceHeadView.addView(viewAll);
        }

        if (serviceInfoBeans != null && !serviceInfoBeans.isEmpty()) {
            viewAll.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(showName)) {
                flowTitle.setVisibility(View.GONE);
            } else {
                flowTitle.setText(showName);
            }

            // Clears the previous listener before setting the new one that captures this call's
            // list, so taps look up items in the list currently shown.
            flowLayout.setOnTagClickListener(null);

            flowLayout.setOnTagClickListener((view, position, parent) -> {
                ServiceCheckUtil serviceCheckUtil = new ServiceCheckUtil(context, getFragmentManager());
                serviceCheckUtil.checkService(serviceInfoBeans.get(position));
                return false;
            });

            // A new TagAdapter per call, with views inflated for each item on every rebuild.
            flowLayout.setAdapter(new TagAdapter<ServiceInfoBean>(serviceInfoBeans) {

                @Override
                public View getView(FlowLayout parent, int position, ServiceInfoBean serviceInfoBean) {
                    View view = inflate.inflate(R.layout.fragment_service_information_item, flowLayout, false);
                    ImageView infoPicture = view.findViewById(R.id.infoPicture);
                    GlideUtil.circleService(infoPicture, context, serviceInfoBean.getServiceIcon());
                    ((TextView) view.findViewById(R.id.infoName)).setText(serviceInfoBean.getServiceName());
                    return view;
                }
            });

        } else {
            viewAll.setVisibility(View.GONE);
        }
    }

    BannerAdapter bannerAdapter;

    /**
     * Sets up the banner as a horizontal RecyclerView sized from measureBanner, snapping one card
     * at a time, scaling cards by distance from centre, and tinting bannerColor from the current
     * item.
     */
    private void initBanner() {
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // measureBanner reads the real display width, so this needs the fragment to be attached to
        // an activity.
        BannerData bannerData = measureBanner();

        mScreenWidth = bannerData.getAllWidth();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The negative left margin from measureBanner shifts the list left so neighbouring cards
        // peek in on both sides.
        params.setMarginStart((int) bannerData.getMarginLeft());
        params.setMargins((int) bannerData.getMarginLeft(), 0, 0, 0);

        bannerView.setLayoutParams(params);

        bannerView.setLayoutManager(layoutManager);

        bannerAdapter = new BannerAdapter(getContext(), getFragmentManager());
        bannerAdapter.setData(bannerData);
        bannerView.setAdapter(bannerAdapter);
        // On each fling the snap target sets the background from item target % size, so positions
        // beyond the list length map back onto it; the view's position is set one past the target.
        new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {

                int targetSnapPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                List<bannerBean> bannerData = bannerAdapter.getData();
                GlideUtil.serviceBannerBG(bannerColor, context, bannerData.get(targetSnapPosition % bannerData.size()));
                bannerView.setPosition(targetSnapPosition + 1);
                return targetSnapPosition;
            }
        }.attachToRecyclerView(bannerView);

        // The auto-scroll callback does the same background and position update as a fling, for
        // position i.
        bannerView.setScrollLisenter(i -> {
            List<bannerBean> data = bannerAdapter.getData();
            GlideUtil.serviceBannerBG(bannerColor, context, data.get(i % data.size()));
            bannerView.setPosition(i + 1);
        });

        // Rescales every visible card on each scroll; only horizontal position is used.
        bannerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int childCount = recyclerView.getChildCount();

                for (int i = 0; i < childCount; i++) {
                    LinearLayout child = ((LinearLayout) recyclerView.getChildAt(i));

                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                    // 缩放只计算左右移动，上下不移动
                    int left = child.getLeft();
                    // Scale is the smaller side distance over the larger: left 100 and right 300
                    // give 1/3, so s = 1/3 × 0.3 + 0.7 = 0.8. A centred card gets 1.0, and a card
                    // past either edge gets 0.7.
                    int right = mScreenWidth - child.getRight();

                    // 计算缩放比例
                    float scale = (left >= 0 && right >= 0 && Math.max(left, right) > 0) ? Math.min(left, right) * 1.0f / Math.max(left, right) : 0f;
                    float s = Math.abs(scale) * (MAX_SCALE - MIN_SCALE) + MIN_SCALE;
                    child.setLayoutParams(params);

                    child.setScaleY(s);
                    child.setScaleX(s);
                }


            }
        });

        // A cached banner JSON list is drawn immediately; with none cached the adapter's
        // initBannerList supplies the content.
        String banner = ConfigUtil.getString(context, "banner");
        if (!TextUtils.isEmpty(banner)) {

            List<bannerBean> bannerBeans = gson.fromJson(banner, new TypeToken<List<bannerBean>>() {
            }.getType());

            bannerAdapter.initBanner(bannerBeans);

        } else {
            bannerAdapter.initBannerList();
        }
        bannerView.start();
    }

    /**
     * Derives banner card size and list offset from the full display width; returns null if any
     * step throws.
     */
    public BannerData measureBanner() {
        BannerData bannerData;
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            // 手机屏幕宽度(px)
            int width = displayMetrics.widthPixels;
            // Cards take 80% of the screen: on a 1080px screen, 864px wide, with height 864 times
            // the fixed factor on the next line.
            double itemWidth = width * 0.8;

            double itemHeight = itemWidth * 0.6103448271751404;

            double sideSpace = width * 0.2;
            // 56 / 2 is integer division, so 28dp. At 1080px and density 3: sideSpace 216, dip2px
            // gives 84, marginLeft = −(216 − 84) = −132.
            double marginLeft = -(sideSpace - dip2px(requireContext(), 56 / 2));

            bannerData = new BannerData();

            bannerData.setHeight(itemHeight);
            bannerData.setWidth(itemWidth);
            bannerData.setMarginLeft(marginLeft);

            // Subtracting the negative margin widens the total: 1080 − (−132) = 1212px.
            int allWidth = (int) (width - marginLeft);

            bannerData.setAllWidth(allWidth);

            Log.d("屏幕宽", "getScreenWidth: width：" + width);

        } catch (Exception e) {
            return null;
        }
        return bannerData;
    }

    /**
     * 通用
     **/
    //@ dip转化为px
    public static int dip2px(Context context, float dip) {
        //拿到屏幕的像素密度
        float density = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // giving 28.
        return ((int) (dip * density + 0.5f));
    }

    /**
     * 轮播图返回
     */
    @Override
    public void banner(List<bannerBean> bannerBeans) {
        // Null or empty results keep the current banner.
        if (bannerBeans == null || bannerBeans.size() == 0) {
            return;
        }
        bannerView.stop();
        // Jumps to index size × 200 so the list can scroll both ways before reaching an end; with
        // 3 banners it goes to 599, then smooth-scrolls to 600, and 600 % 3 = 0 matches the
        // background set from item 0 below.
        bannerView.scrollToPosition(bannerBeans.size() * 200 - 1);
        bannerView.smoothScrollToPosition(bannerBeans.size() * 200);
        bannerView.setPosition(bannerBeans.size() * 200);
        bannerAdapter.initBanner(bannerBeans);
        bannerView.start();
        GlideUtil.serviceBannerBG(bannerColor, context, bannerBeans.get(0));
    }

    /**
     * 我的服务列表
     */
    @Override
    public void myService(List<MyServiceBean> mySubscribe) {
        // Rebuilds my services with the current config's title and row count; without a MY_SERVICE
        // config the result is dropped.
        for (ServiceConfig serviceConfig : serviceConfigs) {
            if (serviceConfig.getId().equals(MY_SERVICE)) {
                initMyService(mySubscribe, serviceConfig.getShowName(), serviceConfig.getHomeRow());
                break;
            }
        }

    }

    /**
     * 公告返回
     */
    @Override
    public void updateNotice(List<NoticeBean> list) {
        // Shows the full list, then collects the unread notices (isRead 0) and, if any, opens
        // PushActivity with them under "NoticeBeanList". Nothing happens without a NOTICE config.
        List<NoticeBean> showList = list;
        for (ServiceConfig serviceConfig : serviceConfigs) {
            if (serviceConfig.getId().equals(NOTICE)) {
                initNotice(showList, serviceConfig.getShowName(), serviceConfig.getHomeRow() != 1);
                showList = new ArrayList<>();
                // A null list is treated as empty, so no push screen opens.
                for (NoticeBean noticeBean : list == null ? new ArrayList<NoticeBean>() : list) {
                    if (noticeBean.getIsRead() == 0) {
                        showList.add(noticeBean);
                    }
                }
                if (!showList.isEmpty()) {
                    Intent intent = new Intent(context, PushActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("NoticeBeanList", (Serializable) showList);
                    intent.putExtras(bundle); // 发送bundle
                    startActivity(intent);
                }
                break;

            }
        }

    }

    /**
     * 三方资讯返回
     */
    @Override
    public void updateTripartite(List<ServiceInfoBean> serviceInfoBeans) {

        // Redraws the third-party section in whichever form its config's row value selects,
        // matching the choice made in getCacheData.
        for (ServiceConfig serviceConfig : serviceConfigs) {
            if (serviceConfig.getId().equals(TRIPARTITE)) {
                if (serviceConfig.getHomeRow() == 1) {
                    initPartInfo(serviceInfoBeans, serviceConfig.getShowName());
                } else {
                    initFlowLayout(serviceInfoBeans, serviceConfig.getShowName());
                }
                break;
            }
        }

    }


    /**
     * Called when the presenter's loading ends; a HotRefreshEvent(0) is posted only after loads
     * marked by isRefresh, then the flag is cleared.
     */
    @Override
    public void finishRefresh() {
        if (smartRefresh != null) {
            smartRefresh.finishRefresh();
        }

        if (isRefresh) {
            isRefresh = false;
            EventBus.getDefault().post(new HotRefreshEvent(0));
        }
    }

    /**
     * Restarts the banner on return; the null check covers a call before its view has been found.
     */
    @Override
    public void onResume() {
        super.onResume();
        hidden = false;
        if (bannerView != null) {
            bannerView.start();
        }
    }

    /**
     * Marks the screen as not shown before the base pause runs.
     */
    @Override
    public void onPause() {
        hidden = true;
        super.onPause();
    }

    /**
     * Copies the shown/hidden state to the static flag and restarts the banner when the fragment
     * is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentServiceNew.hidden = hidden;
        if (!hidden) {
            if (bannerView != null) {
                bannerView.start();
            }
        }
    }

    /**
     * Runs on the main thread: status 0 reloads only my services, 1 reloads everything and marks
     * it as a refresh, 2 restarts the banner; other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMyService(SaveServiceEvent event) {
        if (event.getStatus() == 0) {//更新我的服务
            presenter.getMyService(false);
        } else if (event.getStatus() == 1) {//更新页面
            presenter.getAllData();
            isRefresh = true;
        } else if (event.getStatus() == 2) {//开启轮播
            bannerView.start();
        }
    }


}
