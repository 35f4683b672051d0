/*
 * Lets the user type a place keyword and pick a result, which goes back to the caller as latitude,
 * longitude and address text. Each text change resets to page 1 and starts an asynchronous keyword
 * POI search of 20 items per page. Load-more raises the shared page counter and searches the next
 * page. onPoiSearched drops replies whose query text or page no longer match the current state,
 * then replaces the list for page 1 or appends to it. A location fix stores coordinates and city
 * and restarts the search at page 1.
 */
package com.edu.eduapp.function.chat.tools;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.base.custom.SearchEditText;
import com.edu.eduapp.function.chat.details.CLocationAdapter;
import com.edu.eduapp.http.bean.JsonBean;
import com.edu.eduapp.utils.InputUtil;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchChatActivity extends BaseActivity implements AMapLocationListener, PoiSearch.OnPoiSearchListener, SearchEditText.SearchTextLisenter {

    private InputMethodManager inputManager;
    private CLocationAdapter adapter;
    /**
     * Current result page, starting at 1; editChange, load-more and onPoiSearched share it to
     * choose replace or append and to discard stale replies.
     */
    private int page = 1;
    @BindView(R.id.searchText) SearchEditText searchText;
    @BindView(R.id.smartRefresh) SmartRefreshLayout smartRefresh;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;

    @Override
    protected void initView() {
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Falls back to 0 when the caller passes no coordinate.
        latitude = getIntent().getDoubleExtra("latitude",0);
        longitude = getIntent().getDoubleExtra("longitude",0);
        city = getIntent().getStringExtra("city");
        searchText.setSearchTextListener(this);
        InputUtil.openInput(this,searchText.getEditText());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CLocationAdapter(this);
        adapter.setType(1);
        recyclerView.setAdapter(adapter);
        // Selecting a row returns the bean's nickname as the address, which onPoiSearched builds
        // from province, city, district and snippet joined without separators.
        adapter.setAdapterListener(bean -> {
            Intent intent = new Intent();
            intent.putExtra("latitude",bean.getLatitude());
            intent.putExtra("longitude",bean.getLongitude());
            intent.putExtra("address",bean.getNickName());
            setResult(RESULT_OK,intent);
            finish();
        });
        // Load-more is not offered while the first page does not fill the screen.
        smartRefresh.setEnableLoadMoreWhenContentNotFull(false);
        smartRefresh.setOnLoadMoreListener(refreshLayout -> {
            page++;
            searchLocation();
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Hides the keyboard as soon as the user starts dragging the list, so it does not
                // cover the results.
                if(newState==RecyclerView.SCROLL_STATE_DRAGGING && inputManager!=null && inputManager.isActive()){
                    inputManager.hideSoftInputFromWindow(searchText.getEditText().getWindowToken(), 0);
                }
            }
        });
    }


    private AMapLocationClient mlocationClient;
    private double latitude;
    private double longitude;
    private String city;
    private void initLocate() {
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置定位参数
        mLocationOption.setOnceLocationLatest(true);
        mlocationClient.setLocationOption(mLocationOption);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 means a successful fix; only then is the client stopped and a fresh search
        // started.
        if (aMapLocation.getErrorCode() == 0) {
            //可在其中解析amapLocation获取相应内容。
            aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见官方定位类型表
            aMapLocation.getAccuracy();//获取精度信息
            aMapLocation.getLatitude();//获取纬度
            aMapLocation.getLongitude();//获取经度
            latitude = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();
            city = aMapLocation.getCity();
            // Stopping after the first good fix keeps the 2000 ms interval from starting repeated
            // searches.
            mlocationClient.stopLocation();
            page = 1;
            searchLocation();
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // The load-more spinner is finished before any checks, so empty or dropped replies also
        // end the loading state.
        if(smartRefresh!=null) smartRefresh.finishLoadMore();
        if(poiResult==null || poiResult.getPois()==null || poiResult.getQuery()==null) return;
        // For example, typing "ca" then "cafe" sends two queries; if the "ca" reply arrives last,
        // its query string differs from the box text and it is ignored. A page-1 reply that
        // arrives after load-more moved to page 2 is ignored too.
        if(!TextUtils.equals(poiResult.getQuery().getQueryString(), searchText.getText())
                || poiResult.getQuery().getPageNum()!=page) return;
        Log.e(TAG, "onPoiSearched: "+new Gson().toJson(poiResult) );
        List<JsonBean> list = new ArrayList<>();
        for(PoiItem poiItem : poiResult.getPois()){
            JsonBean bean = new JsonBean();
            bean.setName(poiItem.getTitle());
            bean.setNickName(poiItem.getProvinceName()+poiItem.getCityName()+poiItem.getAdName()+poiItem.getSnippet());
            // Coordinates are stored in the bean as decimal strings.
            bean.setLatitude(""+poiItem.getLatLonPoint().getLatitude());
            bean.setLongitude(""+poiItem.getLatLonPoint().getLongitude());
            list.add(bean);
        }
        // Page 1 replaces the list so that a new keyword does not mix with old results.
        if(page==1)adapter.initData(list);
        else adapter.addData(list);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    public void searchLocation() {
        // An empty keyword sends no request; editChange clears the list itself in that case.
        if(TextUtils.isEmpty(searchText.getText())) return;
        //关键字搜索，不限POI类型和区域
        PoiSearch.Query query = new PoiSearch.Query(searchText.getText(), "", "");
        query.setPageNum(page);//设置查询页码
        query.setPageSize(20);//设置每页返回的多少条数据
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();//异步搜索
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_search_location2;
    }

    @Override
    public void editChange(String text) {
        // Clearing the box empties the list without searching; the next non-empty text resets page
        // to 1.
        if(TextUtils.isEmpty(text)) {
            adapter.clear();
            return;
        }
        page = 1;
        searchLocation();
    }

    @Override
    public void cancel() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,R.anim.from_top_to_bottom);
    }

}
