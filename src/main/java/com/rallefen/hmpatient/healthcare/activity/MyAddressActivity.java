/*
 * Lets the user pick an address on a 2D map and hands it back to the calling screen as longitude,
 * latitude and a formatted address. A point can come from a location fix, a tap on the map, or a
 * keyword suggestion picked from the list under the search box. Each of these goes through
 * searchAddressAt, and the asynchronous reverse-geocoding reply in onRegeocodeSearched fills the
 * labels and moves the single marker, but only when the city is 唐山市. locationLabel and
 * suppressSearch carry state from the callers into the later callbacks, and the commit button
 * returns the marker position with the detail text.
 */
package com.rallefen.hmpatient.healthcare.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import app.activity.PermissionActivity;
import com.rallefen.hmpatient.R;
import app.api.ActivityUtils;
import com.rallefen.hmpatient.healthcare.adapter.MapSearchAdapter;
import com.rallefen.xutils.otherutils.DensityUtil;
import com.rallefen.xutils.otherutils.ToastUtils;

import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The activity is its own listener for text input, location fixes, map taps, location-source
 * activation, geocoding and input tips, so all of these callbacks share the fields below.
 */
@ContentView(R.layout.activity_my_address)
public class MyAddressActivity extends PermissionActivity implements TextWatcher,
        AMapLocationListener, AMap.OnMapClickListener,
        LocationSource, GeocodeSearch.OnGeocodeSearchListener,
        Inputtips.InputtipsListener {
    private AMap aMap;
    @ViewInject(R.id.map)
    private MapView mapView;
    private GeocodeSearch geocodeSearch;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_location_name)
    private TextView tvLocationName;
    @ViewInject(R.id.tv_location_detail)
    private TextView tvLocationDetail;
    /**
     * Holds at most one marker, because showMarker removes the old one first; btnCommitClick reads
     * its position as the chosen point.
     */
    private Marker marker;
    @ViewInject(R.id.tv_search_text)
    private EditText etSearchText;
    @ViewInject(R.id.lv_map_search)
    private ListView lvMapSearch;
    private MapSearchAdapter searchAdapter;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged ignores fixes while it is null.
     */
    private LocationSource.OnLocationChangedListener locationListener;
    /**
     * Keeps the last non-null listener passed to activate, so ivLocationClick can restart location
     * after deactivate has cleared locationListener.
     */
    private LocationSource.OnLocationChangedListener mapLocationListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    @ViewInject(R.id.rl_map)
    private RelativeLayout rlMap;
    /**
     * Title for the next reverse-geocoding result; it is read when the reply arrives, not when the
     * request is sent.
     */
    private String locationLabel;
    /**
     * When true, the next onTextChanged call is skipped once and the flag is reset, so text set
     * from code does not start a new suggestion query.
     */
    private boolean suppressSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText("我的地址");
        searchAdapter = new MapSearchAdapter(this);
        // Builds a 10 dp spacer header for the list; being a header is why item positions are
        // shifted by one below.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 10));
        View view = new View(this);
        view.setBackgroundColor(getResources().getColor(R.color.gray_line));
        view.setLayoutParams(params);
        lvMapSearch.addHeaderView(view);
        lvMapSearch.setHeaderDividersEnabled(false);
        lvMapSearch.setAdapter(searchAdapter);
        // x carries the longitude and y the latitude, both as strings; when both are present they
        // preset the selected point.
        Intent intent=getIntent();
        String posionX=intent.getStringExtra("extra.posion.x");//经度
        String posionY=intent.getStringExtra("extra.posion.y");//纬度
        String posionName=intent.getStringExtra("extra.posion.name");//位置信息

        etSearchText.addTextChangedListener(this);// 添加文本输入框监听事件
        lvMapSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on the spacer header (position 0) select nothing.
                if (position < lvMapSearch.getHeaderViewsCount()) {
                    return;
                }
                rlMap.setVisibility(View.VISIBLE);
                lvMapSearch.setVisibility(View.GONE);
                // 列表带有一个头部视图，位置需减一
                Tip tip = searchAdapter.getList().get(position-1);
                // A tip can have no coordinates; in that case the map stays shown and only a toast
                // appears.
                LatLonPoint point = tip.getPoint();
                if (point == null) {
                    ToastUtils.toast(MyAddressActivity.this, "暂无该地理位置");
                    return;
                }
                // setText below fires onTextChanged; the flag stops the chosen name from being
                // sent back as a new keyword query.
                suppressSearch = true;
                LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
                locationLabel = tip.getName();
                etSearchText.setText(tip.getName());
                etSearchText.setSelection(tip.getName().length());
                // Also moves the camera at once, while the labels and marker wait for the
                // asynchronous geocoding reply.
                searchAddressAt(point);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard now that a suggestion has been picked.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        mapView = (MapView) findViewById(R.id.map);
        // The map view gets the creation bundle before init asks it for the map.
        mapView.onCreate(savedInstanceState);
        init();
        if (posionX!=null&&posionY!=null){
            deactivate();//停止定位
            LogUtil.i("================"+Double.valueOf(posionX));
            // LatLng takes latitude first, so y comes before x here.
            LatLng latLng=new LatLng(Double.valueOf(posionY),Double.valueOf(posionX));
            LatLonPoint point =new LatLonPoint (latLng.latitude,latLng.longitude);
            // The point is reverse geocoded like a map tap, and the name passed in is shown at
            // once. A later result inside the city overwrites it.
            locationLabel="【位置】";
            searchAddressAt(point);
            tvLocationDetail.setText(posionName);
        }

    }
    /**
     * 发起逆地理编码请求
     */
    public void searchAddressAt(LatLonPoint point) {
        RegeocodeQuery query = new RegeocodeQuery(point, 200,	GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        // Setting locationLabel before calling matters, because onRegeocodeSearched reads it
        // whenever this asynchronous request completes.
        geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求

    }

    private void init() {
        // The guard keeps the map listeners from being set up more than once.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnMapClickListener(this);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            requestPermission(new PermissionActivity.PermissionCallback() {
                @Override
                public void onGranted() {
                    initMapServices();
                }
            }, 1012);
            // geocodeSearch has to exist before onCreate may call searchAddressAt right after init
            // returns.
            initMapServices();
        }
    }

    private void initMapServices() {
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        // With a location source set, enabling the location layer makes the map call activate,
        // which starts the location client.
        aMap.setLocationSource(this);// 设置定位监听和激活监听
        aMap.setMyLocationEnabled(true);// 定位层是否显示
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also stops and releases the location client, if one is running.
        mapView.onDestroy();
        deactivate();
    }
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (locationListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                LatLonPoint point =new LatLonPoint (amapLocation.getLatitude(),amapLocation.getLongitude());
                locationLabel="【我的位置】";
                searchAddressAt(point);
                // Stops after the first successful fix, so this fix is geocoded only once instead
                // of on every update.
                locationClient.stopLocation();
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode()
                        + ": " + amapLocation.getErrorInfo();
                // Failed fixes are only logged; the labels and marker are left as they were.
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        locationListener = listener;
        // Only a non-null listener replaces the remembered one, so passing null later does not
        // lose it.
        if (listener != null) {
            mapLocationListener = listener;
        }
        // A client that already exists is reused; after deactivate has nulled it, a fresh client
        // is built and started.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationOption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();

        }
    }

    private void showMarker(LatLng location) {
        if (marker != null) {
            marker.remove();
        }
        marker=aMap.addMarker(
                new MarkerOptions()
                        .position(location)
                        .icon(BitmapDescriptorFactory
                                .fromBitmap(BitmapFactory
                                        .decodeResource(
                                                getResources(),
                                                R.mipmap.icon_location_marker)))
                        .draggable(false));
        // Centres the camera on the new marker without changing the zoom.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(location));
    }

    @Override
    public void deactivate() {
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Nulling the client lets the next activate create a new one.
        locationClient = null;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Code 1000 is taken as success; any other code shows a generic error toast.
        if (rCode == 1000) {
            if (regeocodeResult != null
                    && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                String addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                // Only addresses whose city is 唐山市 update the labels and marker; any other city
                // only gets a toast.
                if("唐山市".equals(regeocodeAddress.getCity())) {
                    tvLocationName.setText(locationLabel);
                    tvLocationDetail.setText(addressName);
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                    // The marker goes at the queried point, not at any position inside the
                    // returned address.
                    showMarker(toLatLng(regeocodeResult.getRegeocodeQuery().getPoint()));
                }else{
                    // The previous labels and marker stay, so an earlier in-city choice can still
                    // be committed.
                    ToastUtils.toast(this,"服务地址仅限于唐山地区");
                }
            } else {
                tvLocationName.setText("找不到位置");
                tvLocationDetail.setText("");
            }
        } else {
            Toast.makeText(this, "错误", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // For example, picking a tip sets the flag, the next text change clears it and returns,
        // and the change after that queries as usual.
        if(suppressSearch) {
            suppressSearch = false;
            return;
        }
        // 获取地理搜索提醒消息
        String keyWord = text.toString().trim();
        // Blank or whitespace-only input brings the map back and hides the suggestion list.
        if (keyWord == null || keyWord.isEmpty()) {
            rlMap.setVisibility(View.VISIBLE);
            lvMapSearch.setVisibility(View.GONE);
            return;
        }
        // 设置查询关键词和城市
        InputtipsQuery inputquery = new InputtipsQuery(keyWord, "唐山市");
        inputquery.setCityLimit(true);
        Inputtips inputTips = new Inputtips(this, inputquery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();// 异步回调方式处理查询中的异常或告知用户查询结果。

    }
    @Override
    public void afterTextChanged(Editable s) {

    }
    @Override
    public void onGetInputtips(List<Tip> list, int resultCode) {
        if (resultCode == 1000) {
            // Checks the box again because a reply can arrive after the text was cleared; without
            // the check, stale results would hide the map again.
            if (list != null && !etSearchText.getText().toString().trim().isEmpty()) {
                rlMap.setVisibility(View.GONE);
                lvMapSearch.setVisibility(View.VISIBLE);
                searchAdapter.setList(list);
                searchAdapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(this, "错误", Toast.LENGTH_LONG).show();
        }
    }
    @Event(value={
            R.id.iv_delete
    })
    private void ivDeleteClick(View v){
        // Clearing the box runs the empty-keyword path in onTextChanged, which shows the map
        // again.
        etSearchText.setText("");
    }
    @Event(value={
            R.id.iv_title_back_icon
    })
    private void onClickBack(View v) {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        finish();
        // Runs after finish, for both the title back icon and the system back key.
        ActivityUtils.afterFinish(this);
    }
    @Override
    public void onMapClick(LatLng latLng) {
        // A tap follows the same reverse-geocoding path as a fix, under the label 【位置】.
        LatLonPoint point =new LatLonPoint (latLng.latitude,latLng.longitude);
        locationLabel="【位置】";
        searchAddressAt(point);
    }
    @Event(value={
            R.id.btn_commit
    })
    private void  btnCommitClick(View v){
        // Both a marker and non-empty detail text are needed; otherwise the activity stays open
        // and a toast appears.
        if(marker!=null&&!TextUtils.isEmpty(tvLocationDetail.getText().toString())){
            Intent intent=new Intent();
            // Longitude and latitude go back as double extras, under the same keys that onCreate
            // reads as strings.
            intent.putExtra("extra.posion.x",marker.getPosition().longitude);
            intent.putExtra("extra.posion.y", marker.getPosition().latitude);
            intent.putExtra("extra.posion.name",tvLocationDetail.getText().toString());
            setResult(RESULT_OK,intent);
            finish();
        }else{
            ToastUtils.toast(this, "请选择我的地址");
        }
        
    }
 // 重新定位
    @Event(value={
            R.id.iv_location
    })
    private void ivLocationClick(View v){
        // 停止定位
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();//销毁定位客户端。
        }
        locationClient = null;
        // Restarting with the remembered listener builds a new client and asks for a fresh fix,
        // which is geocoded as 【我的位置】.
        activate(mapLocationListener);
    }
    /**
     * 将LatLonPoint对象转变成LatLng对象
     *
     * @param latlon
     * @return
     */
    public LatLng toLatLng(LatLonPoint latlon) {
        // Copies latitude and longitude in the same order; a null point would throw here.
        return new LatLng(latlon.getLatitude(), latlon.getLongitude());
    }
}
