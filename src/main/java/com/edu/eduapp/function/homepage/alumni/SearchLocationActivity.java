/*
 * Lets the user search for places near their current position with the AMap SDK and pick one.
 * initLocate prepares a location client, and a fix stores latitude, longitude and city and then
 * starts a POI search. Each text edit resets page to 1 and either clears the list or searches
 * within 10000 m of the fix. If either coordinate is still 0, it requests a fix first, and
 * onLocationChanged runs the search. Load-more raises page. onPoiSearched drops replies for old
 * text or pages, turns each PoiItem into a JsonBean, and replaces or appends rows. A tap posts the
 * place on EventBus and closes the screen.
 */
package com.edu.eduapp.function.homepage.alumni;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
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
import com.edu.eduapp.adapter.searchLocationAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.event.finishEvent;
import com.edu.eduapp.event.selectLabelEvent;
import com.edu.eduapp.http.bean.JsonBean;
import com.edu.eduapp.utils.InputUtil;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 模块：搜索地址 界面
 */
public class SearchLocationActivity extends BaseActivity implements AMapLocationListener,
    PoiSearch.OnPoiSearchListener {

  @BindView(R.id.editSearch)
  EditText editSearch;

  @BindView(R.id.recyclerview)
  RecyclerView recyclerview;

  @BindView(R.id.smartRefresh)
  SmartRefreshLayout smartRefresh;
  private searchLocationAdapter adapter;
  /**
   * Created in initLocate. It is started only when a search needs a position, stopped after the
   * first good fix, and destroyed in onDestroy.
   */
  private AMapLocationClient mlocationClient;
  /**
   * Stays 0 until a fix arrives; the text watcher treats 0 in either coordinate as unknown.
   */
  private double latitude;
  private double longitude;
  private InputMethodManager inputManager;
  /**
   * Taken from the fix and passed as the city of each query; it is null before the first fix.
   */
  private String city;
  /**
   * One-based page number. Edits reset it, load-more raises it, and onPoiSearched checks replies
   * against it.
   */
  private int page = 1;

  @Override
  protected int setLayout() {
    return R.layout.activity_search_location;
  }

  @Override
  protected void initView() {
    inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    editSearch.setHint(R.string.edu_alumni_search_location);
    InputUtil.openInput(this, editSearch);
    recyclerview.setLayoutManager(new LinearLayoutManager(this));
    adapter = new searchLocationAdapter();
    recyclerview.setAdapter(adapter);
    // Must run before the text watcher is added, because afterTextChanged may call startLocation
    // on the client created here.
    initLocate();

    editSearch.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Any new text restarts paging, so the next reply replaces the list instead of appending.
        page = 1;
        if (TextUtils.isEmpty(s.toString())) {
          adapter.clear();
        } else {
          // Both coordinates must be known before searching; otherwise a fix is requested first.
          if (latitude != 0 && longitude != 0) {
            searchLocation();
          } else {
            mlocationClient.startLocation();
          }
        }
      }
    });
    // A tap posts the place's name, description, longitude and latitude, then posts a finishEvent
    // and closes this screen.
    adapter.setOnClickLisenter(data -> {
      //回传数据
      EventBus.getDefault().post(
          new selectLabelEvent(1, data.getName(), data.getNickName(), data.getLongitude(),
              data.getLatitude()));
      EventBus.getDefault().post(new finishEvent());
      finish();
    });

    smartRefresh.setEnableLoadMoreWhenContentNotFull(false);
    smartRefresh.setOnLoadMoreListener(v -> {
      // The page is raised before the search, so searchLocation asks for the next page and
      // onPoiSearched appends it.
      page++;
      searchLocation();
    });

    recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        switch (newState) {
          case RecyclerView.SCROLL_STATE_IDLE:
            // SCROLL_STATE_IDLE表示当前为停止滑动的状态
            break;
          case RecyclerView.SCROLL_STATE_DRAGGING:
            // SCROLL_STATE_DRAGGING表示正在被拖动的状态，尚未松开手指，此时收起软键盘
            if (inputManager != null) {
              boolean active = inputManager.isActive();
              if (active) {
                inputManager.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
              }
            }

            break;
          case RecyclerView.SCROLL_STATE_SETTLING:
            // SCROLL_STATE_SETTLING表示视图由用户滑动引起,自己还在滑动的状态
            break;
          default:
            break;
        }
      }
    });
  }

  @OnClick({R.id.clear, R.id.cancel})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.clear:
        // Emptying the text also fires afterTextChanged, which resets page.
        editSearch.setText("");
        adapter.clear();
        break;
      case R.id.cancel:
        finish();
        break;
    }
  }

  /**
   * 初始化定位
   */
  private void initLocate() {
    //初始化client
    mlocationClient = new AMapLocationClient(this);
    AMapLocationClientOption locationOption = new AMapLocationClientOption();
    //设置定位监听
    mlocationClient.setLocationListener(this);
    //设置为高精度定位模式
    locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    //设置定位间隔,单位毫秒
    locationOption.setInterval(2000);
    locationOption.setOnceLocationLatest(true);
    //设置定位参数
    mlocationClient.setLocationOption(locationOption);

  }

  @Override
  public void onLocationChanged(AMapLocation aMapLocation) {
    // Only a fix with error code 0 is used; any other callback changes nothing and starts no
    // search.
    if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
      int locationType = aMapLocation.getLocationType();//获取当前定位结果来源
      float accuracy = aMapLocation.getAccuracy();//获取精度信息
      double latitude = aMapLocation.getLatitude();//获取纬度
      double longitude = aMapLocation.getLongitude();//获取经度
      this.latitude = aMapLocation.getLatitude();
      this.longitude = aMapLocation.getLongitude();
      city = aMapLocation.getCity();
      // Stopping after the first good fix keeps the search centre fixed for the rest of this
      // screen.
      mlocationClient.stopLocation();
      // Runs the search the text watcher held back while the position was unknown.
      searchLocation();
    }
  }

  public void searchLocation() {
    // A fix or load-more arriving after the box was emptied does no search.
    if (TextUtils.isEmpty(editSearch.getText().toString().trim())) {
      return;
    }
    //构造 PoiSearch 对象，并设置监听
    PoiSearch.Query query = new PoiSearch.Query(editSearch.getText().toString().trim(), "", city);
    // 设置当前页面
    query.setPageNum(page);
    // 设置每页返回的数据,内容20条 数据
    query.setPageSize(20);
    PoiSearch poiSearch = new PoiSearch(this, query);
    // The search area is a circle of 10000 m around the stored fix.
    LatLonPoint point = new LatLonPoint(latitude, longitude);
    // 指定周边搜索,设置范围
    poiSearch.setBound(new PoiSearch.SearchBound(point, 10000));
    poiSearch.setOnPoiSearchListener(this);
    poiSearch.searchPOIAsyn();
  }

  @Override
  public void onPoiSearched(PoiResult poiResult, int i) {
    // The loading footer stops even for failed or stale replies, which are rejected below.
    if (smartRefresh != null) {
      smartRefresh.finishLoadMore();
    }
    Log.e(TAG, "onPoiSearched: " + new Gson().toJson(poiResult));
    // A failed search (no result or a code other than 1000) leaves the list as it is.
    if (poiResult == null || i != 1000) return;
    // A reply for an older text or page is dropped so it cannot replace the current list.
    PoiSearch.Query resultQuery = poiResult.getQuery();
    if (resultQuery == null || resultQuery.getPageNum() != page
        || !editSearch.getText().toString().trim().equals(resultQuery.getQueryString())) {
      return;
    }
    List<PoiItem> pois = poiResult.getPois();
    List<JsonBean> datas = new ArrayList<>();
    for (PoiItem data : pois) {
      JsonBean bean = new JsonBean();
      bean.setName(data.getTitle());
      // The description joins province, city, district and snippet with no separators. For
      // example, "P", "C", "D" and "S" give "PCDS".
      String desc =
          data.getProvinceName() + data.getCityName() + data.getAdName() + data.getSnippet();
      bean.setNickName(desc);
      // Coordinates are stored as their decimal text.
      bean.setLatitude("" + data.getLatLonPoint().getLatitude());
      bean.setLongitude("" + data.getLatLonPoint().getLongitude());
      datas.add(bean);
    }
    // The adapter gets the text as it is now, which matches the text this result was searched
    // for.
    adapter.setSearchText(editSearch.getText().toString().trim());
    // Page 1 replaces the rows; any later page is appended.
    if (page == 1) {
      Log.e(TAG, "onPoiSearched: 刷新适配器");
      adapter.refresh(datas);
    } else {
      adapter.addLocation(datas);
    }
  }

  //以下实现接口未用，为空方法
  @Override
  public void onPoiItemSearched(PoiItem poiItem, int i) {

  }

  @Override
  protected void onDestroy() {
    // Any exception while stopping or destroying the client is logged, so super.onDestroy still
    // runs.
    try {
      mlocationClient.stopLocation();
      mlocationClient.onDestroy();//销毁定位客户端。
    } catch (Exception e) {
      Log.e(TAG, "销毁定位服务 onDestroy: " + e.getMessage());
    }
    super.onDestroy();
  }


}
