/*
 * Lets the user pick a place and returns it to the caller as latitude and longitude doubles, an
 * address and a place name. Once location permission is granted, AMap gets a single fix. That fix
 * sets city, point and current, then starts a POI search around it. onPoiSearched fills the list:
 * page 1 replaces it with current at the top, and later pages append. Load-more raises page and
 * searches again. The send button and a result from SearchChatActivity both end in sendResult,
 * which checks the values before finishing.
 */
package com.edu.eduapp.function.chat.tools;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.function.chat.details.CLocationAdapter;
import com.edu.eduapp.http.bean.JsonBean;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送位置：定位一次，列出当前位置和附近的地点（高德定位 + 周边 POI 搜索），选一个后点“发送”；
 * 也可以进 SearchChatActivity 按关键字搜地点，选中即发送。
 * 结果：double "latitude"、"longitude"，"address"（详细地址），"geographicStr"（地点名）。
 */
public class SendLocationActivity extends BaseActivity implements AMapLocationListener, PoiSearch.OnPoiSearchListener {

    /**
     * Request code that ties the SearchChatActivity result back to onActivityResult.
     */
    private static final int REQUEST_SEARCH = 1;
    /**
     * Used both as the query page size and, in onPoiSearched, to tell that the last page arrived:
     * a page shorter than this turns load-more off.
     */
    private static final int PAGE_SIZE = 20;

    private SmartRefreshLayout smartRefresh;
    private CLocationAdapter adapter;
    private AMapLocationClient locationClient;
    /**
     * 当前位置那一行，第一页时放在最前面
     */
    private JsonBean current;
    /**
     * Stays null until the first successful fix, so load-more and the search screen's coordinate
     * extras both check it first.
     */
    private LatLonPoint point;
    private String city;
    /**
     * Page counter for the POI query, starting at 1; it is reset on each new fix and raised by
     * load-more.
     */
    private int page = 1;

    @Override
    protected int setLayout() {
        return R.layout.activity_send_location;
    }

    @Override
    protected boolean isConfigRequired() {
        return false;
    }

    @Override
    protected void initView() {
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        findViewById(R.id.right_btn).setOnClickListener(v -> {
            // The address falls back to the row name when nickName is empty. For the
            // current-location row, nickName holds the fix's address and name holds its POI name.
            JsonBean bean = adapter.sendLocation();
            if (bean == null) {
                showToast(R.string.please_choose_location);
                return;
            }
            sendResult(bean.getLatitude(), bean.getLongitude(),
                    TextUtils.isEmpty(bean.getNickName()) ? bean.getName() : bean.getNickName(), bean.getName());
        });
        findViewById(R.id.ll_center).setOnClickListener(v -> {
            Intent intent = new Intent(this, SearchChatActivity.class);
            // Coordinates are passed only after a fix; city may still be null here.
            if (point != null) {
                intent.putExtra("latitude", point.getLatitude());
                intent.putExtra("longitude", point.getLongitude());
            }
            intent.putExtra("city", city);
            startActivityForResult(intent, REQUEST_SEARCH);
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CLocationAdapter(this);
        adapter.setType(0);
        // 点一行只是勾选它，点“发送”才返回
        adapter.setAdapterListener(bean -> {
        });
        recyclerView.setAdapter(adapter);

        smartRefresh = findViewById(R.id.smartRefresh);
        smartRefresh.setEnableRefresh(false);
        smartRefresh.setEnableLoadMoreWhenContentNotFull(false);
        smartRefresh.setOnLoadMoreListener(refreshLayout -> {
            // Without a fix there is nothing to page around, so the spinner is stopped at once
            // instead of waiting for a callback that never comes.
            if (point == null) {
                refreshLayout.finishLoadMore();
                return;
            }
            page++;
            searchNearby();
        });

        XXPermissions.with(this)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // Only a full grant of both permissions starts locating.
                        if (isAll) {
                            startLocate();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        showToast(R.string.edu_permission_not_allowed);
                    }
                });
    }

    private void startLocate() {
        try {
            locationClient = new AMapLocationClient(this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // A single fix is enough; onLocationChanged also stops the client after success.
            option.setOnceLocation(true);
            option.setOnceLocationLatest(true);
            locationClient.setLocationOption(option);
            locationClient.setLocationListener(this);
            // The prompt dialog stays up through the fix and the first POI search, and every
            // failure path and onPoiSearched dismisses it.
            showPromptDialog();
            locationClient.startLocation();
        } catch (Exception e) {
            Log.e(TAG, "startLocate: " + e.getMessage());
            dismissPromptDialog();
            showToast(R.string.please_open_location);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // An error code of 0 is the only one treated as success; otherwise the SDK's error text is
        // shown.
        if (location == null || location.getErrorCode() != 0) {
            dismissPromptDialog();
            showToast(location == null ? getString(R.string.please_open_location) : location.getErrorInfo());
            return;
        }
        locationClient.stopLocation();
        city = location.getCity();
        point = new LatLonPoint(location.getLatitude(), location.getLongitude());
        current = new JsonBean();
        // Falls back to a generic label when the fix has no POI name.
        current.setName(TextUtils.isEmpty(location.getPoiName()) ? getString(R.string.current_location) : location.getPoiName());
        current.setNickName(location.getAddress());
        current.setLatitude(String.valueOf(location.getLatitude()));
        current.setLongitude(String.valueOf(location.getLongitude()));
        // Pre-checked, so sending works without tapping a row.
        current.setCheck(true);
        List<JsonBean> list = new ArrayList<>();
        list.add(current);
        // The list shows the current spot alone until the nearby results arrive.
        adapter.initData(list);
        page = 1;
        searchNearby();
    }

    private void searchNearby() {
        try {
            // An empty keyword and type, limited to the fix's city and a 1000-metre bound around
            // point, lists everything nearby. The reply arrives asynchronously in onPoiSearched.
            PoiSearch.Query query = new PoiSearch.Query("", "", city == null ? "" : city);
            query.setPageNum(page);
            query.setPageSize(PAGE_SIZE);
            PoiSearch poiSearch = new PoiSearch(this, query);
            poiSearch.setBound(new PoiSearch.SearchBound(point, 1000));
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        } catch (Exception e) {
            Log.e(TAG, "searchNearby: " + e.getMessage());
            dismissPromptDialog();
            if (smartRefresh != null) {
                smartRefresh.finishLoadMore();
            }
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int code) {
        // The dialog and load-more spinner are cleared before any early return, so a failed or
        // empty search never leaves them running.
        dismissPromptDialog();
        if (smartRefresh != null) {
            smartRefresh.finishLoadMore();
        }
        // Any code other than 1000 counts as failure and leaves the list unchanged.
        if (code != 1000 || result == null || result.getPois() == null) {
            return;
        }
        List<JsonBean> list = new ArrayList<>();
        for (PoiItem item : result.getPois()) {
            if (item.getLatLonPoint() == null) {
                continue;
            }
            JsonBean bean = new JsonBean();
            bean.setName(item.getTitle());
            // The detail line joins province, city, district and snippet with no separators.
            bean.setNickName(item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet());
            bean.setLatitude(String.valueOf(item.getLatLonPoint().getLatitude()));
            bean.setLongitude(String.valueOf(item.getLatLonPoint().getLongitude()));
            list.add(bean);
        }
        // Page 1 rebuilds the list with current first; later pages are appended after what is
        // shown.
        if (page == 1) {
            if (current != null) {
                list.add(0, current);
            }
            adapter.initData(list);
        } else {
            adapter.addData(list);
        }
        if (smartRefresh != null && list.size() < PAGE_SIZE) {
            smartRefresh.setEnableLoadMore(false);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int code) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SearchChatActivity 把经纬度作为字符串返回，只给地址
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK && data != null) {
            // The search screen supplies a single address string, which serves as both address and
            // place name.
            String address = data.getStringExtra("address");
            sendResult(data.getStringExtra("latitude"), data.getStringExtra("longitude"), address, address);
        }
    }

    private void sendResult(String latitude, String longitude, String address, String name) {
        double lat = parse(latitude);
        double lng = parse(longitude);
        // A coordinate that is missing or unparseable becomes 0 and is rejected. For example, a
        // latitude of "abc" gives 0, and the user sees the open-location toast instead of a
        // result.
        if (lat == 0 || lng == 0 || TextUtils.isEmpty(address)) {
            showToast(R.string.please_open_location);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("latitude", lat);
        intent.putExtra("longitude", lng);
        intent.putExtra("address", address);
        intent.putExtra("geographicStr", name);
        setResult(RESULT_OK, intent);
        finish();
    }

    private double parse(String value) {
        try {
            // Null, empty and malformed input all yield 0, which sendResult treats as invalid.
            return TextUtils.isEmpty(value) ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            // Exceptions during teardown are only logged, so super.onDestroy always runs.
            try {
                locationClient.stopLocation();
                locationClient.onDestroy();
            } catch (Exception e) {
                Log.e(TAG, "onDestroy: " + e.getMessage());
            }
        }
        super.onDestroy();
    }
}
