/*
 * Feeds a RecyclerView whose first row is a header and whose other rows are hot-content entries.
 * The header holds a banner carousel, a paged grid of the user's services and a rotating notice
 * line. Each row's type comes from its HotContent's hotType: -2000 and -3000 mark a section header
 * and a footer, -4000 marks an empty placeholder, and any other value is a content row, while
 * position 0 is always the header. initHotData and setHotList rebuild the list as header, section
 * header, items or placeholder, then footer, and addHotData inserts before the footer. Banner,
 * service and notice changes reach the existing header through partial-refresh payloads handled by
 * the three-argument onBindViewHolder.
 */
package com.edu.eduapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.base.EmptyTextView;
import com.edu.eduapp.base.TextSwitcherAnimation;
import com.edu.eduapp.base.custom.ServiceSelectView;
import com.edu.eduapp.function.chat.SeeMoreInfoActivity;
import com.edu.eduapp.function.homepage.FragmentService;
import com.edu.eduapp.function.homepage.pagescroll.MyPagerGridLayoutManager;
import com.edu.eduapp.function.homepage.pagescroll.PagerGridSnapHelper;
import com.edu.eduapp.function.homepage.service.LookSubscribeActivity;
import com.edu.eduapp.function.homepage.service.NoticeActivity;
import com.edu.eduapp.function.other.WebViewActivity;
import com.edu.eduapp.http.bean.BannerData;
import com.edu.eduapp.http.bean.MyServiceBean;
import com.edu.eduapp.http.bean.NoticeBean;
import com.edu.eduapp.http.bean.SeeMoreBean;
import com.edu.eduapp.http.bean.bannerBean;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.utils.NetworkUtils;
import com.edu.eduapp.utils.TimeUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.widget.AutoRecyclerView;
import com.edu.eduapp.xmpp.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 app的功能 page适配器
*/

public class ServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for position 0; getItemViewType returns it there whatever HotContent is stored at
     * index 0.
     */
    private static final int TYPE_HEAD= -1;
    private Context context;
    /**
     * The caller's list, changed in place: the constructor inserts a header placeholder at index
     * 0, and the init methods clear and rebuild it.
     */
    private List<HotContent> data;
    private List<bannerBean> bannerList = new ArrayList<>();
    private List<MyServiceBean> myServiceList = new ArrayList<>();
    private List<NoticeBean> noticeList = new ArrayList<>();
    private FragmentManager manager;
    private BannerData banner;
    private TextSwitcherAnimation animation;
    /**
     * Right edge used by the banner scale animation when measuring how far each card sits from
     * both sides; it is set by setBannerWidth.
     */
    private int mScreenWidth;
    /**
     * Added to card edges in the scale calculation; it stays 0 because no method here assigns it.
     */
    private int addSize = 0;

    /**
     * 标签
     */
    private static final String BANNER = "banner";
    /**
     * Payload tags passed to notifyItemChanged(0, tag) and matched by the payload
     * onBindViewHolder.
     */
    private static final String MY_SERVICE = "myService";
    private static final String START = "start";
    private static final String NOTICE = "notice";
    private static final String DESTROY = "onDestroy";
    private static final String HOT_CONTENT="hotContent";


    /**
     * banner动画
     */
    private static final float MIN_SCALE =0.7f;//最小的缩放比例
    private static final float MAX_SCALE = 1.0f;//最大的缩放比例

    @SuppressLint("WrongConstant")
    public ServiceAdapter(List<HotContent> list, Context context, FragmentManager manager) {
        this.context = context;
        this.data = list;
        this.manager = manager;
        // Reserves index 0 for the header row; the HotContent stored there is not read, because
        // position 0 always reports TYPE_HEAD.
        data.add(0, new HotContent());
    }

    /**
     * 初始化Banner
     * @param banner banner宽度信息
     */
    public void setBannerWidth(BannerData banner){
        // Must run before the header holder is created: HeadHolder reads banner for the carousel
        // margins and passes it to BannerAdapter, and the scale animation reads mScreenWidth.
        this.banner = banner;
        mScreenWidth =banner.getAllWidth();
    }

    /**
     * 初始化热点信息
     */
    public void initHotData(List<HotContent> hotList){
        Log.d("cc", "HotData: 初始化");
        // The old size drives the notifications below, which split the refresh into changed,
        // inserted and removed ranges instead of reloading the whole list.
        int oldSize = data.size();
        data.clear();
        // The resulting order is header placeholder, section header (-2000), then the items or one
        // empty row (-4000), then the footer (-3000); three items give 6 rows.
        data.add(new HotContent());
        HotContent content = new HotContent();
        content.setHotType(-2000);
        data.add(content);
        if (hotList == null || hotList.size() == 0){
            HotContent none = new HotContent();
            none.setHotType(-4000);
            data.add(none);
        }else {
            data.addAll(hotList);
        }
        HotContent footer = new HotContent();
        footer.setHotType(-3000);
        data.add(footer);
        //刷新：共有的行改变，多出的行插入或移除（头部不刷新）
        notifyItemRangeChanged(1,Math.min(oldSize,data.size())-1);
        // Rows 1 to min-1 are redrawn and the header is left alone. For example, old size 4 and
        // new size 6 change rows 1 to 3 and insert rows 4 and 5, while old 6 and new 4 change rows
        // 1 to 3 and remove rows 4 and 5.
        if (data.size() > oldSize) notifyItemRangeInserted(oldSize,data.size()-oldSize);
        else if (data.size() < oldSize) notifyItemRangeRemoved(data.size(),oldSize-data.size());
    }

    public void addHotData(List<HotContent> hotList){
        Log.d("cc", "HotData: 追加数据");
        int start = data.size();
        // An empty list has no footer to insert before, so nothing is added.
        if (start == 0){
            return;
        }
        //追加：插在尾部（-3000）之前，即 start-1 起
        data.addAll(data.size()-1,hotList);
        // Items go in at index size-1, ahead of the footer, and are reported from start-1. For
        // example, with 6 rows and 2 new items they land at 5 and 6, and the footer moves to 7.
        notifyItemRangeInserted(start-1,hotList.size());
    }

    /**
     *  初始化轮播
     */
    public void initBannerList(){
        // Seeds the carousel with the first two drawables of FragmentService.BANNER_LIST without
        // notifying, so they appear only on the next full bind of the header.
        bannerList.clear();
        bannerBean bean = new bannerBean();
        bean.setDrawable(FragmentService.BANNER_LIST[0]);
        bannerList.add(bean);
        bean = new bannerBean();
        bean.setDrawable(FragmentService.BANNER_LIST[1]);
        bannerList.add(bean);
    }

    /**
     * 初始化轮播
     */
    public void setBannerList(List<bannerBean> list){
        // Stores the list without notifying; updateBanner is the variant that also refreshes the
        // header.
        this.bannerList = list;
    }

    /**
     * 刷新轮播
     */
    public void updateBanner(List<bannerBean> list){
        this.bannerList = list;
        // The BANNER payload makes the payload bind restart only the carousel on the existing
        // header instead of rebinding every part of it.
        notifyItemChanged(0,BANNER);
    }

    /**
     * 初始化我的应用
     * @param list myServiceList
     */
    public void setMyService(List<MyServiceBean> list){
        if (list == null) {
            return;
        }
        this.myServiceList = list;
        // Appends a type-300 entry to the very list passed in, so the caller's list grows by one;
        // a null list leaves the previous list and its entries as they were.
        MyServiceBean bean = new MyServiceBean();
        bean.setType(300);
        myServiceList.add(bean);
    }

    /**
     * 刷新我的应用
     * @param list myServiceList
     */
    public void updateMyService(List<MyServiceBean> list){
        if (list == null) {
            // With null the current list is emptied in place instead of being replaced.
            myServiceList.clear();
        }else{
            myServiceList = list;
        }
        //刷新的时候 不能用原来的add（原来可能已经加入了add）
        MyServiceBean bean = new MyServiceBean();
        bean.setType(300);
        myServiceList.add(bean);
        // The MY_SERVICE payload reloads the grid and resizes it, and the count used for sizing
        // includes the appended type-300 entry.
        notifyItemChanged(0,MY_SERVICE);
    }

    /**
     * 开始轮播
     */
    public void startBanner(){
        // The START payload only calls start on the banner view; position and data are not reset.
        notifyItemChanged(0,START);
    }

    /**
     * 初始化公告
     * @param list 公告
     */
    public void setNoticeList(List<NoticeBean> list){
        // A null list keeps the previous notices.
        if (list == null) {
            return;
        }
        noticeList = list;
    }

    /**
     * 刷新公告
     * @param list 公告
     */
    public void updateNotice(List<NoticeBean> list){
        // A null or empty list clears the current notices in place, which makes setNotice hide the
        // notice bar.
        if (list != null&& list.size()!=0) {
            noticeList = list;
        }else{
            noticeList.clear();
        }
        notifyItemChanged(0,NOTICE);
    }

    /**
     * 刷新热点
     * @param hot 热点
     */
    public void setHotList(List<HotContent> hot){
        // Builds the same row order as initHotData but sends no notification, so the view reflects
        // it only after a later refresh.
        data.clear();
        data.add(new HotContent());
        HotContent content = new HotContent();
        content.setHotType(-2000);
        data.add(content);
        if (hot == null || hot.size()==0){
            HotContent none = new HotContent();
            none.setHotType(-4000);
            data.add(none);
        }else {
            data.addAll(hot);
        }
        HotContent footer = new HotContent();
        footer.setHotType(-3000);
        data.add(footer);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is taken from the parent, so later binds and clicks use the RecyclerView's
        // context instead of the one passed to the constructor.
        context = parent.getContext();
        if (viewType == TYPE_HEAD) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_service_header, parent, false);
            return new HeadHolder(view);
        }
        // Section header and footer share publicHolder and differ only by layout; the empty
        // placeholder gets an anonymous holder because nothing is bound into it.
        if (viewType == -2000){
            View view = LayoutInflater.from(context).inflate(R.layout.item_service_hotspot_header, parent, false);
            return new publicHolder(view);
        }
        if (viewType == -3000){
            View view = LayoutInflater.from(context).inflate(R.layout.item_service_hotspot_footer, parent, false);
            return new publicHolder(view);
        }
        if (viewType == -4000){
            View view = LayoutInflater.from(context).inflate(R.layout.item_service_hotspot_empty, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        // Any other hotType value falls through to a content row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_service_hotspot_content, parent, false);
        return new HotspotHolder(view);
    }

    /**
     * Header row. Its constructor builds the banner carousel, the notice switcher and the service
     * grid once, and the adapter later feeds data in through full and payload binds. It also
     * handles clicks on the notice bar and page changes of the service grid.
     */
    public class HeadHolder extends RecyclerView.ViewHolder implements View.OnClickListener, MyPagerGridLayoutManager.PageListener {
        @BindView(R.id.bannerView)
        AutoRecyclerView bannerView;


        @BindView(R.id.myUseService)
        RecyclerView myUseService;
        @BindView(R.id.selectLocation)
        ServiceSelectView selectLocation;
        @BindView(R.id.bannerColor)
        ImageView bannerColor;
        @BindView(R.id.noticeLayout)
        LinearLayout noticeLayout;
        @BindView(R.id.notice)
        TextSwitcher notice;

        LinearLayoutManager layoutManager;

        BannerAdapter bannerAdapter;//banner适配器
        UsedServiceAdapter userAdapter;//我的应用适配器

        HeadHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // A horizontal single-row layout for the banner; with the snap helper below, it
            // settles on one card at a time.
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            // Without banner width data, the layout's own params for the carousel stay in place.
            if (banner!=null){
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMarginStart((int) banner.getMarginLeft());
                // setMargins overwrites the start margin set just above with the same left value
                // and adds a 50dp top margin.
                layoutParams.setMargins((int) banner.getMarginLeft(), FragmentService.dip2px(context, 50), 0, 0);
                bannerView.setLayoutParams(layoutParams);
            }
            bannerView.setLayoutManager(layoutManager);
            bannerAdapter = new BannerAdapter(context, manager);
            bannerAdapter.setData(banner);
            bannerView.setAdapter(bannerAdapter);
            //翻页吸附
            new PagerSnapHelper(){
                @Override
                public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                    // Hooks the fling decision so the background and the view's position update as
                    // soon as the target is known, before the scroll settles. For example, with 2
                    // banners a target of 401 gives 401 % 2 = 1, which picks the second bean.
                    int targetSnapPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                    List<bannerBean> data = bannerAdapter.getData();
                    //position可能无穷大  需要改为list.size()取余
                    GlideUtil.serviceBannerBG(bannerColor,context,data.get(targetSnapPosition%data.size()));
                    //抛出 选择发生变化 监听
                    bannerView.setPosition(targetSnapPosition+1);
                    return targetSnapPosition;
                }
            }.attachToRecyclerView(bannerView);
            //base 选择发生变化监听
            bannerView.setScrollLisenter(position -> {
                // Same update as the fling hook, for position changes that the banner view reports
                // itself.
                List<bannerBean> data = bannerAdapter.getData();
                GlideUtil.serviceBannerBG(bannerColor,context,data.get(position%data.size()));
                bannerView.setPosition(position+1);
            });

            /**实现动画效果*/
            bannerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Runs on every scroll frame and rescales each visible card; each child is
                    // cast to LinearLayout, so the banner item layout needs one as its root.
                    int childCount = recyclerView.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        LinearLayout view = (LinearLayout) recyclerView.getChildAt(i);
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();

                        //计算当前item到左右两边的距离
                        int leftGap = view.getLeft() + addSize;
                        int rightGap = mScreenWidth - view.getRight() - addSize;
                        float ratio = 0;//缩放比例
                        // An item past either edge has ratio = 0 and gets MIN_SCALE. A centred
                        // item has equal distances, so ratio = 1 and it gets MAX_SCALE.
                        if (leftGap >= 0 && rightGap >= 0) {
                            int min = Math.min(leftGap, rightGap);
                            int max = Math.max(leftGap, rightGap);
                            // Example: left 100 and right 300 give ratio = 0.33, so the scale is
                            // 0.7 + 0.3 * 0.33 ≈ 0.8.
                            ratio = min * 1.0f / max;
                        }
                        //设置缩放
                        float currScale = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * Math.abs(ratio);
                        view.setLayoutParams(layoutParams);
                        // Scaling leaves getLeft and getRight unchanged, so the gap measured on
                        // the next frame is not skewed by this frame's scale.
                        view.setScaleY(currScale);
                        view.setScaleX(currScale);

                    }
                }
            });


            /*公告设置*/
            notice.setFactory(() -> LayoutInflater.from(context).inflate(R.layout.item_service_notice_textview,null));
            //公告
            List<String> list = new ArrayList<>();
            // The first texts come from notices set before the holder exists, each written as
            // 【name】title.
            if (noticeList != null) {
                for (NoticeBean bean : noticeList) {
                    list.add("【" + bean.getMpNme() + "】" + bean.getTitle());
                }
            }

            // The animation is stored on the adapter, so setNotice and adapterDestroy act on the
            // one made by the latest header holder.
            animation = new TextSwitcherAnimation(notice,list);

            //我的应用
            userAdapter = new UsedServiceAdapter(manager);
            // From here on this local manager hides the adapter's FragmentManager field, which was
            // given to UsedServiceAdapter just above.
            MyPagerGridLayoutManager manager = new MyPagerGridLayoutManager(2, 5, 1);
            //滑动时需要改变选中的item
            manager.setChangeSelectInScrolling(true);

            myUseService.setLayoutManager(manager);
            PagerGridSnapHelper pageSnapHelper = new PagerGridSnapHelper();
            pageSnapHelper.attachToRecyclerView(myUseService);
            //Threshold阈值  限定滑动速度 值越大 需要的滑动速度越大 否则无法翻页
            pageSnapHelper.setFlingThreshold(600);
            //设置具体的监听
            manager.setPageListener(this);
            myUseService.setAdapter(userAdapter);
            // Shown here, then hidden by onBindViewHolder when there are at most 5 services.
            selectLocation.setVisibility(View.VISIBLE);
        }

        @OnClick(R.id.noticeLayout)
        @Override
        public void onClick(View view) {
            // Without a network connection, NetworkUtils.intent is called instead of opening the
            // notice list.
            if (!NetworkUtils.isNet(context)) {
                NetworkUtils.intent(context);
                return;
            }
            Intent intent = new Intent(context,NoticeActivity.class);
            context.startActivity(intent);
        }

        @Override
        public void onPageSizeChanged(int pageSize) {
            // The page count comes from the grid layout manager during layout and replaces the
            // count set from getPage during bind.
            Log.e("serviceAdapter", "onPageSizeChanged: " + pageSize );
            //总页数变化
            selectLocation.setCount(pageSize);
        }

        /**
         * Keeps the page indicator in step with the grid page shown after a swipe.
         */
        @Override
        public void onPageSelect(int pageIndex) {
            //选中页数
            selectLocation.setSelect(pageIndex);
        }
    }

    /**
     * One content row; taps on the whole row and on the source label both reach onClick, which
     * tells them apart by view id.
     */
    class HotspotHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        @BindView(R.id.title)
        EmptyTextView title;//标题
        @BindView(R.id.releaseTime)
        TextView releaseTime;//发布时间
        @BindView(R.id.bm)
        TextView bm;//热点来自的平台
        @BindView(R.id.image)
        ImageView image;//热点配图
        @BindView(R.id.dividingLine)
        FrameLayout dividingLine;//分割线

        HotspotHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            //初始化 标题高度
            int titleCount =3;
            // Fixes the title box at three lines' height, so rows keep one height even when bind
            // limits the title to 2 lines. For example, line height 40 and extra spacing 8 give
            // 40*3 + 8*2 = 136 pixels.
            int titleHeight = (int) (title.getLineHeight() * titleCount + title.getLineSpacingExtra() * (titleCount - 1));
            title.setHeight(titleHeight);
            itemView.setOnClickListener(this);
            bm.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Any exception while handling the click, such as a stale adapter position, is logged
            // and the click is ignored.
            try {
                if (!NetworkUtils.isNet(context)) {
                    NetworkUtils.intent(context);
                    return;
                }
                // The adapter position indexes data directly, since row positions and data indices
                // match, header at 0 included.
                HotContent bean = data.get(getAdapterPosition());
                //点击对象是来源
                if (view.getId() == R.id.bm) {
                    //禁止访问
                    if (UserSPUtil.notAllowAccessTo(context)) {
                        return;
                    }
                    // Opens the source account page for the item's mpId, passed under the extra
                    // name imAccount.
                    Intent intent = new Intent(context, LookSubscribeActivity.class);
                    intent.putExtra("imAccount", bean.getMpId());
                    context.startActivity(intent);
                } else {
                    // With no URL, the item's fields are packed into a SeeMoreBean for the in-app
                    // detail page; with a URL, the title and link go to the web view.
                    if(TextUtils.isEmpty(bean.getUrl())) {
                        SeeMoreBean infoBean = new SeeMoreBean();
                        infoBean.setInfoTitle(bean.getTitle());
                        infoBean.setSubscribeIM(bean.getMpId());
                        infoBean.setSubscribeName(bean.getMpNme());
                        infoBean.setSubscribeType(bean.getMpType());
                        infoBean.setInfoTime(bean.getTimeSend());
                        infoBean.setInfoUrl(bean.getUrl());
                        infoBean.setInfoContent(bean.getSub());
                        infoBean.setInfoPicture(bean.getImg());
                        Intent intent = new Intent(context, SeeMoreInfoActivity.class);
                        intent.putExtra("infoBean", infoBean);
                        context.startActivity(intent);
                    }else{
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("name",data.get(getAdapterPosition()).getTitle());
                        intent.putExtra("url",data.get(getAdapterPosition()).getUrl());
                        context.startActivity(intent);
                    }
                }
            }catch (Exception e){
                Log.e("cc", "onClick: 点击热点数据异常 "+e.getMessage() );
            }
        }
    }

    /**
     * 绑定view
     *
     * @param viewHolder ViewHolder
     * @param position   下标
     */
    @SuppressLint("SetTextI18n")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // In the full bind the header rebuilds banner, service grid and notices from the adapter's
        // lists, and content rows are filled from data at the same position.
        if (viewHolder instanceof HeadHolder) {
            HeadHolder holder = (HeadHolder) viewHolder;
            //初始化banner
            if (bannerList != null &&bannerList.size()!=0) {
                //停止
                holder.bannerView.stop();
                //设置起始位置
                holder.bannerView.scrollToPosition(bannerList.size()*200-1);
                // The carousel starts at a large multiple of the list size, so position modulo
                // size is the first banner. For example, 2 banners jump to 399, then smooth-scroll
                // to 400, and 400 % 2 = 0.
                holder.bannerView.smoothScrollToPosition(bannerList.size()*200);
                holder.bannerView.setPosition(bannerList.size()*200);
                holder.bannerAdapter.initBanner(bannerList);
                //启动
                holder.bannerView.start();
                //初始化Banner背景
                GlideUtil.serviceBannerBG(holder.bannerColor, context, bannerList.get(position));
            }

            //初始化myService
            holder.userAdapter.initData(myServiceList);
            // Five or fewer services fit one 70dp row with no page indicator, while more get a
            // 140dp grid and a page count from getPage. The count includes the type-300 entry
            // appended by setMyService.
            if (myServiceList.size() <= 5) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.myUseService.getLayoutParams();
                layoutParams.height = DisplayUtil.dip2px(context, 70);
                holder.myUseService.setLayoutParams(layoutParams);
                holder.selectLocation.setVisibility(View.GONE);
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.myUseService.getLayoutParams();
                layoutParams.height = DisplayUtil.dip2px(context, 140);
                holder.myUseService.setLayoutParams(layoutParams);
                holder.selectLocation.setVisibility(View.VISIBLE);
                //总页数
                holder.selectLocation.setCount(getPage(myServiceList.size()));
            }

            //初始化通报信息
            setNotice(holder);
        }
        if (viewHolder instanceof HotspotHolder){
            HotspotHolder holder = (HotspotHolder) viewHolder;
            HotContent bean = data.get(position);
            holder.title.setText(bean.getTitle());//标题
            holder.releaseTime.setText(TimeUtil.getNoticeTime(bean.getTimeSend()));//发布时间
            // Without an image the title drops to 2 lines and the image is hidden; with one the
            // title may use 3 lines, and the image loads through GlideUtil.loadingRound with 14.
            if (TextUtils.isEmpty(bean.getImg())) {
                holder.title.setMaxLines(2);
                holder.image.setVisibility(View.GONE);
            }else {
                holder.title.setMaxLines(3);
                holder.image.setVisibility(View.VISIBLE);
                GlideUtil.loadingRound(holder.image,context,bean.getImg(),14);
            }
            holder.bm.setText(bean.getMpNme());
            Drawable drawable;
            if (bean.getMpType() == 3) {//服务号
                drawable = context.getResources().getDrawable(R.drawable.edu_subscribe1);
            }else if (bean.getMpType() == 4){//订阅号
                drawable = context.getResources().getDrawable(R.drawable.edu_subscribe2);
            }else if (bean.getMpType() == 5){//企业号
                drawable = context.getResources().getDrawable(R.drawable.edu_subscribe);
            }else {
                drawable = context.getResources().getDrawable(R.drawable.edu_subscribe2);
            }
            // Bounds of 30 by 30 pixels are needed because setCompoundDrawables draws with the
            // drawable's own bounds, unlike the intrinsic-bounds variant.
            drawable.setBounds(0, 0, 30, 30);
            holder.bm.setCompoundDrawables(null, null, drawable, null);
            // data.size()-2 is the last content row, just above the footer, so only that row hides
            // its divider. For example, with 6 rows the footer is row 5 and row 4 loses its line.
            if (position == data.size()-2){
                holder.dividingLine.setVisibility(View.GONE);
            }else {
                holder.dividingLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 带有局部刷新的bind
     * @param holder 绑定数据体
     * @param position 位置
     * @param payloads 局部刷新数据
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is read, and only for the header; it must be a String for the
        // cast, and other holders given payloads are not rebound.
        if (payloads.size() > 0) {
            if (holder instanceof HeadHolder) {
                switch ((String) payloads.get(0)) {
                    case BANNER: //更新图片资源
                        if (bannerList==null || bannerList.size()==0){
                            return;
                        }
                        HeadHolder serviceHeader = (HeadHolder) holder;
                        serviceHeader.bannerView.stop();
                        //设置起始位置
                        serviceHeader.bannerView.scrollToPosition(bannerList.size()*200-1);
                        serviceHeader.bannerView.smoothScrollToPosition(bannerList.size()*200);
                        serviceHeader.bannerView.setPosition(bannerList.size()*200);
                        // Reloads the banner data and restarts it, then takes the background from
                        // bannerList.get(position); the header sits at position 0, so that is the
                        // first banner.
                        serviceHeader.bannerAdapter.initBanner(bannerList);
                        //启动
                        serviceHeader.bannerView.start();
                        //初始化Banner背景
                        GlideUtil.serviceBannerBG(serviceHeader.bannerColor, context, bannerList.get(position));
                        break;
                    case MY_SERVICE: //更新我的应用
                        HeadHolder service = (HeadHolder) holder;
                        service.userAdapter.initData(myServiceList);
                        if (myServiceList.size() <= 5) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) service.myUseService.getLayoutParams();
                            layoutParams.height = DisplayUtil.dip2px(context, 70);
                            service.myUseService.setLayoutParams(layoutParams);
                            service.selectLocation.setVisibility(View.GONE);
                        } else {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) service.myUseService.getLayoutParams();
                            layoutParams.height = DisplayUtil.dip2px(context, 140);
                            service.myUseService.setLayoutParams(layoutParams);
                            service.selectLocation.setVisibility(View.VISIBLE);
                            service.selectLocation.setCount(getPage(myServiceList.size()));
                        }
                        break;
                    case START: //滚动轮播
                        HeadHolder header = (HeadHolder) holder;
                        header.bannerView.start();
                        break;
                    case NOTICE://更新公告
                        setNotice((HeadHolder)holder);
                    default:
                        break;
                }
            }
        } else {
            // Without payloads the base method runs, which calls the full two-argument bind.
            super.onBindViewHolder(holder, position, payloads);
        }


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * 判断头部
     *
     * @param position 下标
     * @return 条目类型
     */
    @Override
    public int getItemViewType(int position) {
        // Other positions return the stored hotType unchanged, and onCreateViewHolder maps that
        // value to a layout.
        if (position == 0) {
            return TYPE_HEAD;
        } else {
            return data.get(position).getHotType();
        }
    }

    /**
     * 销毁
     *
     */
    public void adapterDestroy() {
        // Releases the notice animation and drops the reference, so a second call does nothing.
        if (animation != null) {
            animation.release();
            animation = null;
        }
    }

    private void setNotice(HeadHolder holder){
        // Hides the notice bar when there are no notices; otherwise rebuilds the 【name】title
        // strings and hands them to the animation created by HeadHolder.
        if (noticeList == null || noticeList.size()==0){
            holder.noticeLayout.setVisibility(View.GONE);
        }else{
            holder.noticeLayout.setVisibility(View.VISIBLE);
            List<String> temp = new ArrayList<>();
            for (NoticeBean bean : noticeList) {
                temp.add("【"+bean.getMpNme()+"】"+bean.getTitle());
            }
            animation.setTexts(temp).create();
        }
    }

    /**
     * Maps the service count to pages at ten per page, capped at three: 7 gives 1, 15 gives 2, and
     * 25 or more gives 3.
     */
    private int getPage(int size) {
        if (size <= 10) {
            return 1;
        } else if (size <= 20) {
            return 2;
        } else {
            return 3;
        }
    }




}
