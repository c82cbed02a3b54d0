/*
 * Shows a searchable map of offices on the Baidu map SDK, with a result list, a detail card and
 * handoff to external navigation apps. Typing in the search box schedules a delayed refresh, which
 * posts the query, the current coordinates and a page number, then rebuilds the markers and the
 * list adapter side by side so that a marker's z-index equals its adapter position. Tapping a
 * marker or list row routes through that shared index to fill the card and record the selection. A
 * location client and the orientation sensor both feed the shared latitude, longitude and heading
 * into the "my location" layer, and those coordinates are reused by each search and as the
 * navigation start point.
 */
package com.lm.app.li.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;
import com.lm.app.li.home.adapter.MapListAdapter;
import com.lm.app.li.login.LoginActivity;
import com.lm.app.li.my.ReportActivity;
import com.lm.app.li.web.WebActivity;
import com.lm.app.li.widget.MyRatingBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.xframe.utils.http.HttpCallBack;
import com.youth.xframe.utils.http.XHttp;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapActivity extends BaseActivity implements SensorEventListener {

    /**
     * Page size sent with each search request.
     */
    private static final int pageSize     = 10;
    /**
     * Handler message code for a pending debounced search; afterTextChanged queues it and mHandler
     * turns it into a list refresh.
     */
    private static final int MSG_SEARCH   = 1;


    private LinearLayout listLayout;
    private RelativeLayout searchLayout;
    private EditText searchEdit;
    private MapView mMapView;
    private TextView rltTv;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private MapListAdapter mapListAdapter;
    private LinearLayout itemLayout;
    private ImageView mapGoBtn;

    private TextView infoFirmNameTv;
    private MyRatingBar infoRatingbar;
    private TextView infoTagTv1;
    private TextView infoTagTv2;
    private TextView infoTagTv3;
    private TextView infoIdentTv;
    private TextView infoAddrTv;

    private LinearLayout infoTcLayout1;
    private TextView infoTcTv1;
    private TextView infoTcTv2;
    private TextView infoTcTv3;
    private LinearLayout infoTcLayout2;
    private TextView infoTcTv4;
    private TextView infoTcTv5;
    private TextView infoTcTv6;

    private TextView infoFavTv;
    private TextView infoZanTv;
    private TextView infoSeeTv;
    private TextView infoJbTv;
    private ImageView infoFaceImage;

    private BaiduMap mBaiduMap;
    /**
     * Last location sample pushed to the map; rebuilt by both the sensor callback and the location
     * listener.
     */
    private MyLocationData locData;
    private SensorManager mSensorManager;
    /**
     * Heading in whole degrees, truncated from the orientation sensor's X value in
     * onSensorChanged.
     */
    private int mCurrentDirection = 0;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * Current latitude and longitude, first seeded from the launch extras and then overwritten by
     * each location fix; getListData and startNavi read whatever values are held at call time.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    private float mCurrentAccracy = 0.0f;

    LocationClient mLocClient;

    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Previous orientation reading, compared with the next one to filter out small changes.
     */
    private Double lastX = 0.0;
    /**
     * Launch extras; a non-null value also makes a page-1 search auto-select its first result.
     */
    private Bundle bundle;
    /**
     * Next page to request; reset to 1 on refresh and advanced only when a page returns at least
     * one entry.
     */
    private int pageIndex = 1;
    /**
     * Request parameters, created lazily and reused, so each call overwrites the same keys.
     */
    private Map<String, Object> params;
    /**
     * Adapter position of the item shown in the card, read later by both navigation methods.
     */
    private int selIndex;

    /**
     * Views must exist before the extras are applied, because setText on the search box fires the
     * TextWatcher added in initView; a non-empty name therefore schedules a search that runs 500
     * ms later with the coordinates set just below.
     */
    @Override
    public void onInit(Bundle bundle) {
        this.bundle = MapActivity.this.getIntent().getExtras();
        initView();

        if (this.bundle!=null) {
            String name = this.bundle.getString("name", "");
            searchEdit.setText(name);
            mCurrentLat = this.bundle.getDouble("baiduLatitude", 0);
            mCurrentLon = this.bundle.getDouble("baiduLongitude", 0);
        }
    }

    /**
     * Binds the views, then sets up the map layer, a location client with GPS, bd09ll coordinates
     * and a 1000 ms scan span, and the listeners that switch between three panels: the
     * result-count label, the refreshable list and the detail card.
     */
    private void initView() {
        searchLayout = findViewById(R.id.search_layout);
        searchEdit = findViewById(R.id.search_edit);
        mMapView = findViewById(R.id.mMapView);
        listLayout = findViewById(R.id.listLayout);
        rltTv = findViewById(R.id.rltTv);
        refreshLayout = findViewById(R.id.refreshLayout);
        listView = findViewById(R.id.listView);
        itemLayout = findViewById(R.id.itemLayout);
        mapGoBtn = findViewById(R.id.map_go_btn);

        infoFaceImage = findViewById(R.id.info_face_image);
        infoFirmNameTv = findViewById(R.id.info_firm_name_tv);
        infoRatingbar = findViewById(R.id.info_ratingbar);
        infoTagTv1 = findViewById(R.id.info_tag_tv1);
        infoTagTv2 = findViewById(R.id.info_tag_tv2);
        infoTagTv3 = findViewById(R.id.info_tag_tv3);
        infoIdentTv = findViewById(R.id.info_ident_tv);
        infoAddrTv = findViewById(R.id.info_addr_tv);

        infoTcLayout1 = findViewById(R.id.info_tc_layout1);
        infoTcTv1 = findViewById(R.id.info_tc_tv1);
        infoTcTv2 = findViewById(R.id.info_tc_tv2);
        infoTcTv3 = findViewById(R.id.info_tc_tv3);
        infoTcLayout2 = findViewById(R.id.info_tc_layout2);
        infoTcTv4 = findViewById(R.id.info_tc_tv4);
        infoTcTv5 = findViewById(R.id.info_tc_tv5);
        infoTcTv6 = findViewById(R.id.info_tc_tv6);

        infoFavTv = findViewById(R.id.info_fav_tv);
        infoZanTv = findViewById(R.id.info_zan_tv);
        infoSeeTv = findViewById(R.id.info_see_tv);
        infoJbTv = findViewById(R.id.info_jb_tv);

        searchEdit.addTextChangedListener(new EditChangedListener());

        mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);

        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMyLocationEnabled(true);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(
                mCurrentMode, true, null));

        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();

// 地图监听
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map closes the list or card and brings back the result-count
                // label; the info window is hidden in every case.
                if (refreshLayout.getVisibility() == View.VISIBLE || itemLayout.getVisibility() == View.VISIBLE) {
                    rltTv.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    itemLayout.setVisibility(View.GONE);
                }

                mBaiduMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // A tap on a map POI gets the same panel reset as a plain map tap.
                if (refreshLayout.getVisibility() == View.VISIBLE || itemLayout.getVisibility() == View.VISIBLE) {
                    rltTv.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    itemLayout.setVisibility(View.GONE);
                }

                mBaiduMap.hideInfoWindow();
                return false;
            }
        });
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            /**
             * 地图 Marker 覆盖物点击事件监听函数
             * @param marker 被点击的 marker
             */
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The z-index was set to the marker's position in optionsList when it was built,
                // which is also its adapter position, so it serves as the item index.
                int index = marker.getZIndex();

                if (itemLayout.getVisibility() == View.GONE) {
                    rltTv.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.GONE);
                    itemLayout.setVisibility(View.VISIBLE);
                }

                // A plain grey label with the marker title is shown as an info window at the
                // marker's position.
                TextView tv = new TextView(MapActivity.this.activity);
                tv.setBackgroundColor(Color.GRAY);
                tv.setText(marker.getTitle());
                LatLng latLng = marker.getPosition();
                InfoWindow mInfoWindow = new InfoWindow(tv, latLng, -47);
                mBaiduMap.showInfoWindow(mInfoWindow);

                initItemData(index);
                return false;
            }
        });

        // Tapping the result-count label swaps it for the full result list.
        rltTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rltTv.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(this).setEnableLastTime(false));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-to-refresh restarts paging at 1 and asks for a replacing load; load-more appends
        // using the current pageIndex.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex = 1;
                getListData(1);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                getListData(2);
            }
        });

        mapListAdapter = new MapListAdapter(activity);
        listView.setAdapter(mapListAdapter);
        // A list row's position maps directly to the same entry in optionsList and the adapter.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        // Setting a listener makes the card clickable, so taps on it are consumed by the card
        // rather than passing to views behind it.
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The navigation button opens the app picker for the item held in selIndex.
        mapGoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initDialogWindow();
            }
        });
    }

    /**
     * Shows a two-entry picker inside an AlertDialog; row 0 starts navigation through the Baidu
     * SDK, row 1 launches the other app by URI, and the dialog is cancelled after either choice.
     */
    private void initDialogWindow() {
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_list, null);
        String[] listStr = new String[]{"百度地图", "高德地图"};
        ListView listView = view.findViewById(R.id.poplist);
        listView.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_list_item_1, listStr));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("请选择").setView(view).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();

        // The row listener is attached after show(); it captures the final dialog so it can close
        // it once the chosen navigation has been started.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position==0) {
                    startNavi();
                }
                if (position==1) {
                    startNaviGao();
                }
                dialog.cancel();
            }
        });
    }

    /**
     * Opens the detail card for an adapter position, shows the title bubble at its marker, centres
     * the map there at zoom 15 and fills the card; the position must be valid in both optionsList
     * and the adapter.
     */
    public void selectItem(int position) {

        if (itemLayout.getVisibility() == View.GONE) {
            rltTv.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            itemLayout.setVisibility(View.VISIBLE);
        }

        // 显示弹出信息
        OverlayOptions options = optionsList.get(position);
        // Every entry added to optionsList is a MarkerOptions, so this cast holds.
        MarkerOptions markerOptions = (MarkerOptions) options;
        TextView tv = new TextView(activity);
        tv.setBackgroundColor(Color.GRAY);
        tv.setText(markerOptions.getTitle());
        InfoWindow mInfoWindow = new InfoWindow(tv, markerOptions.getPosition(), -47);
        mBaiduMap.showInfoWindow(mInfoWindow);
        // 移动中心
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(markerOptions.getPosition()) // 目标地点
                .zoom(15)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);// 定义地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        initItemData(position);
    }

    /**
     * Pushes a new heading to the location layer only when the X reading moves more than 1 degree
     * from the previous sample, e.g. 10.0 to 11.5 updates, while 10.0 to 10.6 does not.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        double x = event.values[SensorManager.DATA_X];

        if (Math.abs(x - lastX) > 1.0) {
            mCurrentDirection = (int) x;
            locData = new MyLocationData.Builder()
                    .accuracy(mCurrentAccracy)
                    .direction(mCurrentDirection).latitude(mCurrentLat)
                    .longitude(mCurrentLon).build();
            mBaiduMap.setMyLocationData(locData);
        }
        // lastX advances on every event, so the threshold compares consecutive samples: steps of
        // 0.6 degrees never trigger an update even after they add up.
        lastX = x;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Marker options in the same order as the adapter's items; index i here describes adapter item
     * i.
     */
    List<OverlayOptions> optionsList = new ArrayList<>();
    /**
     * Posts a search; type 1 replaces the current results and is used by refresh, type 2 appends
     * the next page for load-more.
     */
    public void getListData(final int type) {
        if (params==null) {
            params = new HashMap<>();
        }
        // The query text and coordinates are read at send time, so the latest location fix is what
        // the server receives.
        params.put("lawOfficeName", searchEdit.getText().toString());
        // 实际位置
        params.put("lawLongitude", mCurrentLon+"");
        params.put("lawLatitude", mCurrentLat+"");

        params.put("pageNum", pageIndex);
        params.put("pageSize", pageSize);
        XHttp.obtain().post("http://www.app-service.example/lhims/platform/baiduContract/searchupBaiduContract", params, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // A replacing load wipes markers, options, list items and the card only once the
                // response arrives, so a failed refresh leaves the old results in place.
                if (type==1) {
                    mBaiduMap.clear();
                    optionsList.clear();
                    mapListAdapter.clear();
                    itemLayout.setVisibility(View.GONE);
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.finishRefresh();
                    }
                }
                if (type==2) {
                    if (refreshLayout.isLoading()) {
                        refreshLayout.finishLoadmore();
                    }
                }

                // The count label is only made visible while the list is hidden; with the list
                // open it just gets updated text.
                String totalCount = result.getString("totalCount");
                rltTv.setText("总共搜索到"+totalCount+"个结果");
                if (refreshLayout.getVisibility() == View.GONE) {
                    rltTv.setVisibility(View.VISIBLE);
                }

                JSONArray array = result.getJSONArray("results");
                // A response without a results array stops here, after the spinners are finished
                // but before pageIndex advances.
                if (array==null) {
                    return;
                }
                // Remembers where this page starts so that only the new markers are added to the
                // map, e.g. with 10 existing entries and 7 new valid ones, subList(10, 17) is
                // added.
                int firstNewIndex = optionsList.size();
                for (int i=0; i<array.size(); i++) {
                    JSONObject info = array.getJSONObject(i);
                    // Entries missing either coordinate, or with an empty one, are skipped for
                    // both the adapter and the markers, which keeps the two lists aligned.
                    if (info.containsKey("baiduLatitude") && info.containsKey("baiduLongitude")) {
                        String baiduLatitude = info.getString("baiduLatitude");
                        String baiduLongitude = info.getString("baiduLongitude");
                        if (baiduLatitude.length() > 0 && baiduLongitude.length() > 0) {
                            double lat = Double.parseDouble(baiduLatitude);
                            double lng = Double.parseDouble(baiduLongitude);

                            // Adapter item and marker options are appended together in this
                            // branch; that pairing is what makes the z-index a valid adapter
                            // position.
                            mapListAdapter.addItem(info);

                            //定义Maker坐标点
                            LatLng point = new LatLng(lat, lng);
//构建Marker图标
                            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_gcoding);
//构建MarkerOption，用于在地图上添加Marker
                            OverlayOptions overlayOptions = new MarkerOptions().position(point)
                                    .icon(bitmap).zIndex(optionsList.size()).title(info.getString("loName")).perspective(true);

                            // The z-index above was taken from the size before this add, so it
                            // equals this entry's index.
                            optionsList.add(overlayOptions);

                            // On a replacing load the title bubble and camera move go to the first
                            // raw result, and only if that entry had usable coordinates.
                            if (i==0 && type==1) {
                                MarkerOptions markerOptions = (MarkerOptions) overlayOptions;
                                TextView tv = new TextView(activity);
                                tv.setBackgroundColor(Color.GRAY);
                                tv.setText(markerOptions.getTitle());
                                InfoWindow mInfoWindow = new InfoWindow(tv, markerOptions.getPosition(), -47);
                                mBaiduMap.showInfoWindow(mInfoWindow);

                                // 移动中心
                                MapStatus mMapStatus = new MapStatus.Builder()
                                        .target(markerOptions.getPosition()) // 目标地点
                                        .zoom(15)
                                        .build();
                                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);// 定义地图状态
                                mBaiduMap.setMapStatus(mMapStatusUpdate);
                            }
                        }
                    }
                }
                // Advances by raw page size rather than by valid entries, so a page whose entries
                // all lack coordinates still moves paging on.
                if (array.size()>0) {
                    pageIndex += 1;
                }

                mapListAdapter.notifyDataSetChanged();
                mBaiduMap.addOverlays(optionsList.subList(firstNewIndex, optionsList.size()));

                // When opened with extras, a page-1 load selects the first valid result
                // automatically, which also fills the card and sets selIndex to 0.
                if (type==1 && bundle!=null && mapListAdapter.getCount()>0) {
                    selectItem(0);
                }
            }

            // On failure only the spinners stop; pageIndex and the current results stay unchanged.
            @Override
            public void onFailed(String message) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }
    /**
     * Fills the detail card from adapter item index and records it in selIndex; the rating,
     * favourite, like and report listeners are replaced on each call and capture this item and
     * index, so they always act on the card last shown.
     */
    public void initItemData(final int index) {
        selIndex = index;
        final JSONObject info = mapListAdapter.getItem(index);
        infoFirmNameTv.setText(info.getString("loName"));

        infoRatingbar.setStar(info.getFloatValue("starScore"));
        // Tapping the stars opens a web page for this item, passing its ids and objType 2 through
        // the base activity's getData as the data query parameter.
        infoRatingbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (info != null) {
                    StringBuffer url = new StringBuffer().append("http://www.app-service.example/lhims/platform/viprate/preVipRateDetail");
                    Map<String, String> params = new HashMap<>();
                    params.put("ids", info.getString("ids"));
                    params.put("objType", "2");

                    String paramStr = ((BaseActivity) MapActivity.this.activity).getData(params);

                    url.append("?data=" + paramStr);

                    Intent intent = new Intent(activity, WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url.toString());
                    bundle.putString("titleStr", "星级说明");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // getIntValue yields 0 for a missing key, so an item without realAuthent shows the
        // unverified tag and one without status shows the stopped tag.
        int auth = info.getIntValue("realAuthent");
        if (auth==1) {
            infoTagTv1.setBackgroundResource(R.drawable.shape_search_list_smrz);
            infoTagTv1.setTextColor(Color.parseColor("#cf7d00"));
            infoTagTv1.setText("实名认证");
        } else {
            infoTagTv1.setBackgroundResource(R.drawable.shape_search_list_wsm);
            infoTagTv1.setTextColor(Color.parseColor("#969696"));
            infoTagTv1.setText("未实名");
        }
        // Years of practice: 0 or a negative value shows the under-one-year text, e.g. 4 shows the
        // text built with 4.
        int age = info.getIntValue("loAge");
        if (age<=0) {
            infoTagTv2.setText("不足1年");
        } else {
            infoTagTv2.setText("执业"+age+"年");
        }
        int status = info.getIntValue("status");
        if (status==1) {
            infoTagTv3.setBackgroundResource(R.drawable.shape_search_list_zyzc);
            infoTagTv3.setTextColor(Color.parseColor("#35872d"));
            infoTagTv3.setText("执业正常");
        } else {
            infoTagTv3.setBackgroundResource(R.drawable.shape_search_list_tzzy);
            infoTagTv3.setTextColor(Color.parseColor("#990101"));
            infoTagTv3.setText("停止执业");
        }

        infoIdentTv.setText(info.getString("businessCode"));
        infoAddrTv.setText(info.getString("address"));

        // Both specialty rows and all six labels are reset first, so nothing from the previously
        // shown item remains.
        infoTcLayout1.setVisibility(View.GONE);
        infoTcLayout2.setVisibility(View.GONE);

        // Six labels in two rows of three; the first row appears for at least one specialty, the
        // second for more than three.
        TextView[] tvs = new TextView[]{infoTcTv1, infoTcTv2, infoTcTv3, infoTcTv4, infoTcTv5, infoTcTv6};
        for (int i=0; i<tvs.length; i++) {
            TextView tv = tvs[i];
            tv.setSelected(false);
            tv.setVisibility(View.INVISIBLE);
        }

        // The first specialLightNumber specialties are highlighted through setSelected, e.g. 5
        // specialties with a value of 2 show labels 1 to 5, mark 1 and 2, and leave label 6
        // invisible.
        final int specialLightNumber = info.getIntValue("specialLightNumber");
        JSONArray array = info.getJSONArray("specialZhongwenArray");
        if (array != null) {
            if (array.size() > 0) {
                infoTcLayout1.setVisibility(View.VISIBLE);
            }
            if (array.size() > 3) {
                infoTcLayout2.setVisibility(View.VISIBLE);
            }
            // Entries past the sixth are ignored.
            for (int i = 0; i < array.size() && i < tvs.length; i++) {
                String txt = array.getString(i);
                TextView tv = tvs[i];
                tv.setText(txt);
                tv.setVisibility(View.VISIBLE);
                if (i < specialLightNumber) {
                    tv.setSelected(true);
                }
            }
        }

        // Selected state mirrors whether the item is already collected or liked; the click
        // handlers read it to choose between add and delete.
        if (info.getIntValue("isCollect" )== 1) {
            infoFavTv.setSelected(true);
        } else {
            infoFavTv.setSelected(false);
        }
        if (info.getIntValue("isLike" )== 1) {
            infoZanTv.setSelected(true);
        } else {
            infoZanTv.setSelected(false);
        }
        // Counts fall back to "0" when missing, which keeps the labels parseable as integers for
        // the click handlers below.
        if (info.getString("byCollectNum" )!=null) {
            infoFavTv.setText(info.getString("byCollectNum"));
        } else {
            infoFavTv.setText("0");
        }
        if (info.getString("byLikeNum" )!=null) {
            infoZanTv.setText(info.getString("byLikeNum"));
        } else {
            infoZanTv.setText("0");
        }
        if (info.getString("byViewsNum" )!=null) {
            infoSeeTv.setText(info.getString("byViewsNum"));
        } else {
            infoSeeTv.setText("0");
        }


        // Favourite toggle: requires login, then posts to the delete or add endpoint according to
        // the label's current selected state.
        infoFavTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (!isLogin()) {
                    showToast("请先登录");
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                final TextView tv = (TextView)view;

                if (info!=null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("objType", 2);
                    params.put("lyId", info.getString("ids"));
                    params.put("lyName", info.getString("loName"));
                    ((BaseActivity) MapActivity.this.activity).showProgress();

                    String httpUrl;
                    // The selected state before the request decides the call: selected means
                    // collected, so it is removed.
                    if (view.isSelected()) {
                        httpUrl = "http://www.app-service.example/lhims/platform/collect/delCollects";
                    } else {
                        httpUrl = "http://www.app-service.example/lhims/platform/collect/addCollects";
                    }
                    XHttp.obtain().post(httpUrl, params, new HttpCallBack<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            ((BaseActivity) MapActivity.this.activity).dismissProgress();
                            String message = result.getString("message");
                            ((BaseActivity) MapActivity.this.activity).showToast(message);

                            // The count is adjusted locally rather than re-read from the server: a
                            // selected label drops by one, never below 0, and an unselected one
                            // rises by one, e.g. 5 while selected becomes 4 and then unselected.
                            int count = Integer.parseInt(tv.getText().toString());
                            if (tv.isSelected()) {
                                count--;
                                if (count < 0) {
                                    count = 0;
                                }
                            } else {
                                count++;
                            }
                            tv.setText(""+count);

                            // The flip happens only after success, so on failure the label keeps
                            // its old state and count.
                            tv.setSelected(!tv.isSelected());

                            // Writing the new count and flag back to the adapter item keeps the
                            // list row and any later reopening of this card consistent with the
                            // toggle.
                            JSONObject item = mapListAdapter.getItem(index);
                            item.put("byCollectNum", ""+count);
                            if (tv.isSelected()) {
                                item.put("isCollect", 1);
                            } else {
                                item.put("isCollect", 0);
                            }
                            mapListAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailed(String message) {
                            ((BaseActivity) MapActivity.this.activity).dismissProgress();
                            ((BaseActivity) MapActivity.this.activity).showToast(message);
                        }
                    });
                }
            }
        });
        // Like toggle, the same flow as favourite but against the like endpoints and the byLikeNum
        // and isLike fields.
        infoZanTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (!isLogin()) {
                    showToast("请先登录");
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                final TextView tv = (TextView)view;

                if (info!=null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("objType", 2);
                    params.put("lyId", info.getString("ids"));
                    params.put("lyName", info.getString("loName"));
                    ((BaseActivity) MapActivity.this.activity).showProgress();

                    String httpUrl;
                    if (view.isSelected()) {
                        httpUrl = "http://www.app-service.example/lhims/platform/like/delLikes";
                    } else {
                        httpUrl = "http://www.app-service.example/lhims/platform/like/addLikes";
                    }
                    XHttp.obtain().post(httpUrl, params, new HttpCallBack<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            ((BaseActivity) MapActivity.this.activity).dismissProgress();
                            String message = result.getString("message");
                            ((BaseActivity) MapActivity.this.activity).showToast(message);

                            // Same local count rule as favourites, e.g. 0 while unselected becomes
                            // 1 and selected.
                            int count = Integer.parseInt(tv.getText().toString());
                            if (tv.isSelected()) {
                                count--;
                                if (count < 0) {
                                    count = 0;
                                }
                            } else {
                                count++;
                            }
                            tv.setText(""+count);

                            tv.setSelected(!tv.isSelected());

                            JSONObject item = mapListAdapter.getItem(index);
                            item.put("byLikeNum", ""+count);
                            if (tv.isSelected()) {
                                item.put("isLike", 1);
                            } else {
                                item.put("isLike", 0);
                            }
                            mapListAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailed(String message) {
                            ((BaseActivity) MapActivity.this.activity).dismissProgress();
                            ((BaseActivity) MapActivity.this.activity).showToast(message);
                        }
                    });
                }
            }
        });
        // Report opens the report screen for this item; it requires login and then a role id of 2
        // or 3, and any other role only gets a toast.
        infoJbTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isLogin()) {
                    showToast("请先登录");
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                int roleId = getUserInfo().getRoleId();
                if (roleId != 2 && roleId != 3) {
                    showToast("抱歉，非律师用户暂无举报权限");
                    return;
                }

                if (info != null) {
                    Intent intent = new Intent(activity, ReportActivity.class);
                    Bundle bundle = new Bundle();
                    // The report screen receives type 2 with the item's ids, name and business
                    // code.
                    bundle.putInt("type", 2);
                    bundle.putString("ids", info.getString("ids"));
                    bundle.putString("name", info.getString("loName"));
                    bundle.putString("idcert", info.getString("businessCode"));
                    intent.putExtras(bundle);

                    startActivity(intent);
                }
            }
        });
    }

    //定位SDK监听函数
    public class MyLocationListenner extends BDAbstractLocationListener {
        /**
         * Each fix updates the shared coordinates and the location layer with the current heading;
         * the first fix also animates the camera to it at zoom 15. A null mMapView means onDestroy
         * has run, so late fixes are ignored.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            //mapView 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            locData = new MyLocationData.Builder()
                    .accuracy(mCurrentAccracy)
                    .direction(mCurrentDirection).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // isFirstLoc lets only the first fix move the camera, so later fixes do not pull the
            // view away from a result the user selected.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(15.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }

    }

    /**
     * Cleared by the first location fix and never set again.
     */
    boolean isFirstLoc = true;

    /**
     * Debounces the search box: each edit cancels the pending search and, if text remains, queues
     * a new one 500 ms out, so typing "abc" quickly results in a single request.
     */
    class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.i("search", "输入文本之前的状态");

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i("search", "输入文字中的状态，count是一次性输入字符数");
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.i("search", "输入文字后的状态");
            // Removing the pending message restarts the 500 ms wait on every keystroke.
            if (mHandler.hasMessages(MSG_SEARCH)) {
                mHandler.removeMessages(MSG_SEARCH);
            }

            // Hiding the list before the search runs keeps stale rows out of view.
            if (searchEdit.length() > 0) {
                refreshLayout.setVisibility(View.GONE);

                mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 500);
            } else {
                // An emptied search box clears the markers, both parallel lists, the card and the
                // count label at once, with no request sent.
                mBaiduMap.clear();
                optionsList.clear();
                mapListAdapter.clear();
                mapListAdapter.notifyDataSetChanged();
                itemLayout.setVisibility(View.GONE);

                rltTv.setText("");
                rltTv.setVisibility(View.GONE);

                refreshLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on the main looper; turns a delayed MSG_SEARCH into autoRefresh, which triggers the
     * refresh listener and thus a page-1 load.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SEARCH) {
                refreshLayout.autoRefresh();
            }
        }
    };


    /**
     * The map view is paused and resumed together with the activity, as the map SDK needs.
     */
    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    /**
     * The orientation sensor is registered on every resume and unregistered in onStop.
     */
    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
        //为系统的方向传感器注册监听器
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onStop() {
        //取消注册传感器监听
        mSensorManager.unregisterListener(this);
        super.onStop();
    }

    /**
     * Stops location updates and switches off the location layer before destroying the map view.
     */
    @Override
    protected void onDestroy() {
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // Nulling the view is what makes the location listener ignore any fix that still arrives.
        mMapView = null;
        super.onDestroy();
    }

    /**
     * Launches Baidu SDK navigation from the current coordinates to the item in selIndex; the
     * stored coordinate strings are parsed here, so the card must have been filled first.
     */
    public void startNavi() {
//定义终点经纬度
        JSONObject info = mapListAdapter.getItem(selIndex);

        LatLng startPt = new LatLng(mCurrentLat, mCurrentLon);
        String baiduLatitude = info.getString("baiduLatitude");
        String baiduLongitude = info.getString("baiduLongitude");
        LatLng endPt = new LatLng(Double.parseDouble(baiduLatitude), Double.parseDouble(baiduLongitude));

        NaviParaOption para = new NaviParaOption()
                .startPoint(startPt).endPoint(endPt)
                .startName("当前位置").endName(info.getString("loName"));

        // When the SDK reports that navigation is not supported, the exception is logged and a
        // toast asks the user to install or update the map app.
        try {
            BaiduMapNavigation.openBaiduMapNavi(para, MapActivity.this.activity);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            showToast("您尚未安装百度地图或地图版本过低");
        }
    }

    public void startNaviGao() {
        // 通过 androidamap://navi 协议唤起高德地图导航
        boolean isApk = isAvilible(activity, "com.autonavi.minimap");
        if (isApk) {
            try {
                JSONObject info = mapListAdapter.getItem(selIndex);
                String baiduLatitude = info.getString("baiduLatitude");
                String baiduLongitude = info.getString("baiduLongitude");

                Intent intent = null;
                // Intent.getIntent parses the URI string and can throw URISyntaxException, which
                // is only logged.
                intent = Intent.getIntent("androidamap://navi?sourceApplication=" +
                        "当前位置&poiname="+info.getString("loName")+"&lat="+baiduLatitude+"&lon="+baiduLongitude+"&dev=0");
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            showToast("您尚未安装高德地图或地图版本过低");
        }
    }

    /**
     * Reports whether a package is installed by collecting the names of all installed packages and
     * checking for packageName; a null package list yields false.
     */
    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_map;
    }
}
