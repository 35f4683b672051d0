/*
 * Shows one place on an AMap map, together with its name and detail text, all read from the
 * launching Intent. onCreate binds the views, hands the saved state to the MapView, reads the
 * extras and then calls init, which gets the map once and puts a camera and a marker at the point.
 * The lifecycle overrides pass each Activity callback on to the MapView, which needs them to
 * create, resume, pause, save and release its resources in step with the screen.
 */
package com.edu.eduapp.function.homepage.alumni;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.edu.eduapp.R;

public class LocationMapActivity extends AppCompatActivity implements GeocodeSearch.OnGeocodeSearchListener {

    @BindView(R.id.mv_map)
    MapView mMapView;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.addressName)
    TextView addressName;
    @BindView(R.id.addressDetail)
    TextView addressDetail;

    /**
     * The coordinates come from the "latitude" and "longitude" extras. An absent extra reads as 0,
     * so a missing latitude puts the point on the equator instead of failing.
     */
    private double lantitude, longitude;
    private String adrress, detail;
    private LatLng latLng;
    private AMap aMap;
    private MarkerOptions markerOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_location_map);
        ButterKnife.bind(this);

        // The MapView must receive onCreate with the saved state before init calls getMap, which
        // is why this comes ahead of init.
        mMapView.onCreate(savedInstanceState);
        title.setText(R.string.edu_alumni_location_detail);
        lantitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        latLng = new LatLng(lantitude, longitude);
        adrress = getIntent().getStringExtra("addressName");
        detail = getIntent().getStringExtra("addressDetail");
        addressName.setText(adrress);
        addressDetail.setText(detail);
        init();
    }

    @OnClick(R.id.img_back)
    public void OnClick(View view) {
        finish();
    }

    /**
     * Because of the null check, the map is fetched, styled and given its marker only the first
     * time init runs on this instance.
     */
    private void init() {
        if (aMap == null) {
            aMap = mMapView.getMap();
            aMap.setCustomMapStyle(new CustomMapStyleOptions().setEnable(true).
                    setStyleId("YOUR_AMAP_STYLE_ID"));
            addMarkersToMap();
        }
    }

    /**
     * Jumps the camera to the point at zoom 18 with tilt 0 and bearing 0. It then adds a draggable
     * marker there, using the default pin tinted to hue 210. Any exception from these map calls is
     * logged at debug level and swallowed, so a failure leaves the map on screen without the
     * marker instead of crashing the activity.
     */
    private void addMarkersToMap() {
        try {
            if (latLng != null) {
                changeCamera(
                        CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lantitude, longitude),
                                18f, 0, 0
                        ))
                );
                markerOption = new MarkerOptions().icon(BitmapDescriptorFactory
                        .defaultMarker(210.0F))
                        .position(latLng)
                        .draggable(true);
                aMap.addMarker(markerOption);
            }
        } catch (Exception e) {
            Log.d("地图", "addMarkersToMap: " + e.toString());
        }
    }

    /**
     * The map view's resources are released after the activity's own teardown, and no map call may
     * follow this.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * moveCamera changes the view at once, with no animation. aMap must already have been set by
     * init.
     */
    private void changeCamera(CameraUpdate update) {
        aMap.moveCamera(update);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }
}
