/*
 * Lets the user pick an address from a map. Each time the camera stops, the centre marker moves
 * and a nearby POI search runs around that point, while typing in the box hides the map and runs a
 * keyword search instead. onSearch builds the query and starts it asynchronously; onPoiSearched
 * appends results to list_poidata and posts a message to handler, which binds or refreshes the
 * list and ends the pull. The fields query, mSearch, currentPage, currentPageMax and list_poidata
 * are shared with Load_More, so every new search first resets the page and list. Tapping a row
 * hands the chosen MapAddressBean to AddressAddEditActivity through its static field and closes
 * the screen.
 */
package com.lanvovik.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lanvovik.adapter.MapSearchAdapter;
import com.lanvovik.bean.MapAddressBean;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.tools.ALocationClientFactory;
import com.lanvovik.tools.DynamicPermissions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class MapSelectActivity extends BaseActivity implements
		AMapLocationListener, AMap.OnCameraChangeListener,
		PoiSearch.OnPoiSearchListener, PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

    /**
     * Message codes that onPoiSearched posts to handler: one binds or refreshes the result list,
     * the other only stops the pull animation.
     */
    private static final int Request_Poidata = 10001;
    private static final int Data_request_failed = 99;

    private MapView map_View;
    private EditText edit_keyword;
    private ImageView img_clear, img_return;
    private PullToRefreshListView listview_poi;

    // 地图相关工具
    private AMap aMap;
    private AMapLocationClient locationClient;
    private UiSettings mUiSettings;// 定义一个UiSettings对象

    /**
     * Updated when the camera stops; when the keyword is cleared, the nearby search is rerun at
     * this point. Both stay 0 until the first camera stop.
     */
    private double latitude_c, longitude_c;//中心点的经纬度
    private MarkerOptions markerOption;
    private Marker marker;

    // 搜索相关工具
    private PoiSearch.Query query;
    private PoiSearch mSearch;
    private MapSearchAdapter adapter_search;
    private ArrayList<MapAddressBean> list_poidata;
    private String label = "";
    private int currentPage = 1;// 当前页面
    /**
     * Taken from the page count of the last result; Load_More fetches another page only while this
     * is greater than currentPage.
     */
    private int currentPageMax = 1;//当前分页的最大值
    private int currentPagecount = 20;// 每页POI数据的数量,默认20
    /**
     * Only applied for nearby searches (searchtype 0); keyword searches have no bound.
     */
    private int scope = 3000;//周边搜索范围半径（单位米）
    private int searchtype = 0;//0--周边搜索，1--关键字搜索

    private Handler mHandler;
    /**
     * Search callbacks only post a message code here, and all list and adapter updates happen
     * inside handleMessage.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Request_Poidata:
                    load_Poidata();
                    break;

                case Data_request_failed:
                    FinishPull(listview_poi);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_map_select);
        findview();
        // The MapView needs its lifecycle calls forwarded, so findview must run first to set
        // map_View; onResume, onPause and onDestroy forward the rest.
        map_View.onCreate(savedInstanceState);
        iniDate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        map_View.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map_View.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        map_View.onDestroy();
    }

    @Override
    protected void findview() {
        map_View = (MapView) findViewById(R.id.id_mapselect_map);
        img_return = (ImageView) findViewById(R.id.id_mapselect_return);
        edit_keyword = (EditText) findViewById(R.id.id_mapselect_keyword);
        img_clear = (ImageView) findViewById(R.id.id_mapselect_clear);
        listview_poi = (PullToRefreshListView) findViewById(R.id.id_mapselect_listview);
    }

    @Override
    protected void iniDate() {
        adapter_search = new MapSearchAdapter(this);
        mHandler = new Handler();
        // 地图相关工具
        //定位设置
        locationClient = ALocationClientFactory.createLocationClient(this,
                ALocationClientFactory.createOnceOption(), this);
        if (aMap == null) {
            aMap = map_View.getMap();
            aMap.showIndoorMap(true);
        }
        mUiSettings = aMap.getUiSettings();
        // Starts at zoom level 16, the same level used when centring on a stored or newly located
        // position.
        CameraUpdate mCameraUpdate = CameraUpdateFactory.zoomTo(16);
        aMap.moveCamera(mCameraUpdate);
        mUiSettings.setZoomControlsEnabled(false);//不显示地图的放大和缩小按钮
        // A stored latitude of 0 is taken to mean no known position, so the device is located
        // instead; onLocationChanged then stores the result in Variable so later visits skip
        // locating.
        if (Variable.latitude != 0) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Variable.latitude, Variable.longitude), 16));
        } else {
            start_Location();
        }

        // This listener drives every nearby search, since onCameraChangeFinish triggers
        // search_Poi.
        aMap.setOnCameraChangeListener(this);
        listview_poi.setOnRefreshListener(this);
        img_return.setOnClickListener(this);
        img_clear.setOnClickListener(this);
        edit_keyword.addTextChangedListener(textWatcher);
        // 点击事件
        listview_poi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes list_poidata directly, so the list must still hold the
                // items shown in the list view.
                AddressAddEditActivity.bean_map = list_poidata.get(position);
                finish();
            }
        });
    }

    private void start_Location() {
        // Locating starts only if the permission check returns true; otherwise the map stays where
        // it is and no location callback arrives.
        if (DynamicPermissions.Permissions_Location(this)) {
            locationClient.startLocation();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_mapselect_return:
                finish();
                break;

            case R.id.id_mapselect_clear:
                // Emptying the box fires afterTextChanged with zero length, which shows the map
                // again and reruns the nearby search.
                edit_keyword.setText("");
                break;

            default:
                break;
        }
    }

    /** 搜索地址,此处以关键字搜索和周边搜索为例 */
    public void onSearch(String keyword, String cityCode, double lat, double lng) {
        // The query object is kept in a field so Load_More can reuse it and onPoiSearched can
        // reject results from an older query.
        query = new PoiSearch.Query(keyword, "", cityCode);// 第一个参数表示搜索字符串，第二个参数表示POI搜索类型，第三个参数表示POI搜索区域（空字符串代表全国）
        mSearch = new PoiSearch(this, query);
        // Nearby searches limit results to a circle of scope metres (3000) around lat and lng;
        // keyword searches ignore the coordinates passed in.
        if (searchtype == 0) {
            mSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat, lng), scope));// 设置搜索的范围
        }
        query.setPageSize(currentPagecount);// 设置每页最多返回多少条poiItem
        query.setPageNum(currentPage);// 设置查询页码
        mSearch.setOnPoiSearchListener(this);
        mSearch.searchPOIAsyn();
    }

    private void load_Poidata() {
        // Page 1 installs a fresh indicator label and hands list_poidata to the adapter; later
        // pages only call notifyDataSetChanged, since their items were appended to list_poidata.
        if (currentPage > 1) {
            adapter_search.notifyDataSetChanged();
        } else {
            label = getCurrentTimeText();
            initIndicator(listview_poi, label);
            adapter_search.setData(list_poidata);
            listview_poi.setAdapter(adapter_search);
        }
        // Ends the pull in both branches so the refresh indicator never stays spinning after a
        // load.
        FinishPull(listview_poi);
    }

    private void create_Center(LatLng latlng) {
        // markerOption and marker are assigned together, so a non-null option means an old marker
        // exists; it is removed and re-added so the map shows one centre marker.
        if (markerOption != null) {
            marker.remove();
            markerOption.position(latlng);
            marker = aMap.addMarker(markerOption);
        } else {
            markerOption = new MarkerOptions();
            markerOption.position(latlng);
            markerOption.draggable(false);
            markerOption.setFlat(true);
            marker = aMap.addMarker(markerOption);
        }
    }

    /** 定位返回结果 */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                // Moving the camera here also ends in onCameraChangeFinish, which runs the nearby
                // search at the located point.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 16));
                double lat = aMapLocation.getLatitude();
                double lng = aMapLocation.getLongitude();
                String text = aMapLocation.getCity() + aMapLocation.getDistrict()
                        + aMapLocation.getStreet();
                if (!TextUtils.isEmpty(aMapLocation.getAoiName())) {
                    text = text + aMapLocation.getAoiName();
                } else {
                    text = text + aMapLocation.getPoiName() + "附近";
                }
                // Stored globally so iniDate can centre the map directly next time instead of
                // locating again.
                Variable.latitude = lat;
                Variable.longitude = lng;
            }
        }
    }

    private void search_Poi(double lat, double lng) {
        // Resetting to page 1 with an empty list makes load_Poidata rebind the adapter instead of
        // appending to the previous search's results.
        currentPage = 1;
        list_poidata = new ArrayList<>();
        searchtype = 0;
        onSearch("", "", lat, lng);
    }

    private void search_Keyword(String keyword) {
        currentPage = 1;
        list_poidata = new ArrayList<>();
        searchtype = 1;
        onSearch(keyword, "", 0, 0);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Saved so the text watcher can search this same centre again after the keyword is
        // cleared.
        latitude_c = cameraPosition.target.latitude;
        longitude_c = cameraPosition.target.longitude;
        create_Center(new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude));
        // Each camera stop starts a new nearby search, replacing query so results still in flight
        // from the old one are dropped.
        search_Poi(cameraPosition.target.latitude, cameraPosition.target.longitude);
    }

    /** POI搜索结果回调 */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int errorCode) {
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Code 1000 is the success case; any other code, or a null result, only ends the pull and
        // leaves the list as it was.
        if (rCode == 1000) {
            // A late answer to an earlier search is dropped, so it is not mixed into the new list.
            if (result != null && !result.getQuery().equals(query)) return;
            if (result != null) {
                ArrayList<PoiItem> poiItems = result.getPois();
                // Stored for Load_More; e.g. a page count of 3 allows loading pages 2 and 3 before
                // the pull just ends.
                currentPageMax = result.getPageCount();
                for (PoiItem poiItem : poiItems) {
                    LatLonPoint llp = poiItem.getLatLonPoint();
                    double lng = llp.getLongitude();
                    double lat = llp.getLatitude();
                    String name = poiItem.getTitle();
                    String detail = poiItem.getSnippet();
                    // Results are appended, so pages loaded by Load_More accumulate in the same
                    // list.
                    list_poidata.add(new MapAddressBean(lng, lat, name, detail));
                }
                // The list is updated through handler instead of directly from this callback.
                this.handler.sendEmptyMessage(Request_Poidata);
            } else {
                this.handler.sendEmptyMessage(Data_request_failed);
            }
        } else {
            this.handler.sendEmptyMessage(Data_request_failed);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        Load_More();
    }

    /**
     * Fetches the next page only while pages remain, using the page count from the last result. It
     * reuses the last query and search object, so the keyword, bound and page size of the previous
     * search carry over. On the last page it only ends the pull.
     */
    private void Load_More() {
        // With currentPageMax 3 and currentPage 3, nothing is requested and only the pull ends;
        // with currentPage 2, page 3 is requested.
        if (currentPageMax > currentPage) {
            currentPage = currentPage + 1;
            query.setPageNum(currentPage);
            mSearch.searchPOIAsyn();
        } else {
            FinishPull(listview_poi);
        }
    }

    /** 输入框监听 */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each keystroke starts a fresh search at page 1; empty text restores the map and the
            // nearby search, while any text hides the map and searches by keyword nationwide.
            if (s.length() == 0) {
                map_View.setVisibility(View.VISIBLE);
                search_Poi(latitude_c, longitude_c);
            } else {
                map_View.setVisibility(View.GONE);
                search_Keyword(s.toString());
            }
        }
    };
}
