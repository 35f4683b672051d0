/*
 * Lets the user pick a location from a list of nearby places. Once both location permissions are
 * granted, it takes one location fix and runs a paged nearby search around it. Page one is topped
 * by a row for the current city. Load-more fetches further pages around the same point, and the
 * refresh button takes a new fix and starts again from page one. The location callback, the search
 * callback and the click handlers share pageIndex, point, isRefresh and the city row. Picking a
 * row posts a selectLabelEvent and closes the screen, and a finishEvent from elsewhere also closes
 * it.
 */
package com.edu.eduapp.function.homepage.alumni;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.edu.eduapp.R;
import com.edu.eduapp.adapter.radioAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.event.finishEvent;
import com.edu.eduapp.event.selectLabelEvent;
import com.edu.eduapp.http.bean.JsonBean;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives both the location fixes and the search results itself, since it registers itself as the
 * listener for each.
 */
public class AddLocationActivity extends BaseActivity implements AMapLocationListener, PoiSearch.OnPoiSearchListener {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_btn)
    ImageView right_btn;
    @BindView(R.id.tv_center)
    TextView tv_center;

    @BindView(R.id.smartRefresh)
    SmartRefreshLayout smartRefresh;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    private radioAdapter adapter;
    /**
     * Set on each successful fix and used as the centre of every search page; it stays null until
     * the first fix, so load-more refuses to run before then.
     */
    private LatLonPoint point; //位置
    private AMapLocationClient mlocationClient;
    /**
     * The city row is reused across refreshes: it is only rewritten when pageIndex is 1 and is
     * always put at the top of page one.
     */
    private JsonBean jsonBeans = new JsonBean();
    /**
     * Only the refresh button sets this and nothing clears it, so once a refresh has happened
     * every later page-one fill passes false to the adapter.
     */
    private boolean isRefresh = false;
    /**
     * One-based page number sent with the search; load-more raises it and the refresh button
     * resets it to 1.
     */
    private int pageIndex = 1;
    private String location; //当前文本中的位置

    @Override
    protected int setLayout() {
        return R.layout.activity_add_location;
    }

    @Override
    protected void initView() {
        title.setText(R.string.edu_add_location);
        right_btn.setImageResource(R.drawable.edu_alumni_refresh);
        tv_center.setText(R.string.edu_alumni_search_location);
        // May be null when the caller passes no extra; it is only compared with the city name and
        // the place titles to pre-check a matching row.
        location = getIntent().getStringExtra("location");
        recyclerView.setLayoutManager(new LinearLayoutManager(AddLocationActivity.this));
        adapter = new radioAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnClick(this::select);
        smartRefresh.setEnableLoadMoreWhenContentNotFull(false);
        // With 20 results per page, moving from page 1 to page 2 fetches places 21 to 40 around
        // the same stored point.
        smartRefresh.setOnLoadMoreListener(refreshLayout -> {
            // Without a fix there is nothing to page around, so load-more just stops.
            if (point == null) {
                showToast(R.string.data_exception);
                smartRefresh.finishLoadMore();
                return;
            }
            pageIndex++;
            getLoaction(point);
        });
        String[] PERMISSION = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
        XXPermissions.with(AddLocationActivity.this).permission(PERMISSION).request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
                // Location starts only when every requested permission is granted; a partial grant
                // does nothing and shows no toast.
                if (isAll) {
                    // The dialog is closed either in onPoiSearched or on a location error, so it
                    // covers both the fix and the first search.
                    showPromptDialog();
                    initLocate();
                }
            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {
                showToast(R.string.edu_permission_not_allowed);
            }
        });
    }

    public void select(JsonBean data) {
        // The event carries type 1, the row's name and detail text, then longitude before
        // latitude, in that order.
        EventBus.getDefault().post(new selectLabelEvent(1, data.getName(), data.getNickName(), data.getLongitude(), data.getLatitude()));
        finish();
    }

    @OnClick({R.id.img_back, R.id.ll_center, R.id.right_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                this.finish();
                break;
            case R.id.ll_center:
                startActivity(new Intent(AddLocationActivity.this, SearchLocationActivity.class));
                break;
            case R.id.right_btn:
                // Before permission has been granted the client does not exist, so the refresh
                // button does nothing.
                if (mlocationClient != null) {
                    // Resetting to page 1 makes the next fix rebuild the city row and replace the
                    // list instead of appending to it.
                    pageIndex = 1;
                    showPromptDialog();
                    isRefresh = true;
                    mlocationClient.startLocation();
                }
                break;
        }

    }

    /**
     * 初始化定位
     */
    private void initLocate() {
        // Created once and kept, so the refresh button can call startLocation again on the same
        // client.
        mlocationClient = new AMapLocationClient(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        //高精度定位模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        option.setInterval(2000);
        //设置定位参数，单次定位
        option.setOnceLocationLatest(true);
        // The callback stops the client after its first successful fix, so each startLocation
        // leads to one search.
        mlocationClient.setLocationOption(option);
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation == null) {
            showToast("定位失败");
            return;
        }
        // A non-zero error code is treated as a failure: the dialog is closed, the error text is
        // shown, and the current list stays as it is.
        if (aMapLocation.getErrorCode() == 0) {
            //可在其中解析amapLocation获取相应内容。
            mlocationClient.stopLocation();
            int locationType = aMapLocation.getLocationType();
            double latitude = aMapLocation.getLatitude();//获取纬度
            double longitude = aMapLocation.getLongitude();//获取经度
            float accuracy = aMapLocation.getAccuracy();//获取精度信息
            Log.d("haha", "" + aMapLocation.getAddress());
            // The city row is only rebuilt for a first page, so it always matches the fix that
            // page one is built around.
            if (pageIndex == 1) {
                jsonBeans.setName(aMapLocation.getCity());
                jsonBeans.setLatitude(aMapLocation.getLatitude() + "");
                jsonBeans.setLongitude(aMapLocation.getLongitude() + "");
                jsonBeans.setJsonType(1);
                jsonBeans.setCity(true);
                // A fix without a city, or no earlier location, leaves the row unchecked.
                if (TextUtils.equals(aMapLocation.getCity(), location)) {
                    jsonBeans.setCheck(true);
                } else {
                    jsonBeans.setCheck(false);
                }
            }
            // Kept in a field so that load-more pages around the same centre without taking a new
            // fix.
            point = new LatLonPoint(latitude, longitude);
            getLoaction(point);
        } else {
            dismissPromptDialog();
            //定位失败
            showToast(aMapLocation.getErrorInfo());
            Log.d(TAG, "onLocationChanged: " + aMapLocation.getErrorInfo());
        }
    }

    /**
     * The keyword, type and city are all empty, so the results come only from the circular bound
     * around the point. The request asks for page pageIndex with up to 20 items, and the result
     * arrives later in onPoiSearched.
     */
    private void getLoaction(LatLonPoint point) {
        PoiSearch.Query query = new PoiSearch.Query("", "", "");
        query.setPageNum(pageIndex);//设置查询页码
        query.setPageSize(20);//设置每页最多返回多少条poiitem
        PoiSearch poiSearch = new PoiSearch(this, query);

        poiSearch.setBound(new PoiSearch.SearchBound(point, 10000000));//设置周边搜索的中心点以及半径
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();

    }

    @Override
    public void onPoiSearched(PoiResult result, int index) {
        // The null check covers a result that arrives after the views have been unbound.
        if (smartRefresh != null) {
            smartRefresh.finishLoadMore();
        }
        dismissPromptDialog();
        // Only code 1000 with a non-null result fills the list; any other outcome only stops the
        // load-more spinner and closes the dialog.
        if (index == 1000 && result != null) {
            List<JsonBean> list = new ArrayList<>();
            ArrayList<PoiItem> poiItems = result.getPois();
            for (PoiItem poiItem : poiItems) {
                JsonBean jsonBean = new JsonBean();
                jsonBean.setName(poiItem.getTitle());
                // The parts are joined with no separator: province, city, district, then the
                // snippet.
                jsonBean.setNickName(poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
                jsonBean.setLatitude(poiItem.getLatLonPoint().getLatitude() + "");
                jsonBean.setLongitude(poiItem.getLatLonPoint().getLongitude() + "");
                // A place is pre-checked only when its title equals the passed-in location
                // exactly; a null or empty location checks nothing.
                if (!TextUtils.isEmpty(location) && location.equals(poiItem.getTitle())) {
                    jsonBean.setCheck(true);
                } else {
                    jsonBean.setCheck(false);
                }
                list.add(jsonBean);
            }
            // Later pages are appended. Page one replaces the list with the city row at index 0,
            // so 20 places become 21 rows.
            if (pageIndex != 1) {
                adapter.addData(list);
            } else {
                list.add(0, jsonBeans);
                if (isRefresh) {
                    adapter.refresh(list, false);
                } else {
                    // Without a refresh, the adapter's second argument is true only when no
                    // location was passed in.
                    adapter.refresh(list, TextUtils.isEmpty(location));
                }
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActivity(finishEvent event) {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        try {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        } catch (Exception e) {
            Log.e(TAG, "销毁定位服务 onDestroy: " + e.getMessage());
        }
        super.onDestroy();
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }
}
