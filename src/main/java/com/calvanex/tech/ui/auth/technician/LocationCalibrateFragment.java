/*
 * Lets the user choose a point on a map and upload it as their location. setupViews requests the
 * open-city list, which comes back as GetOpenCityEvent and fills the city spinner. It then wires
 * the suggestion and nearby-POI searches, centres the map on the cached point and starts a
 * location fix. Every finished map move sets currentLatLng, redraws the single marker and rebuilds
 * the nearby list through searchPoi, whose results arrive in onGetPoiResult. Typed text drives
 * suggestion requests, and choosing a suggestion or a nearby row moves the map. Confirming uploads
 * currentAddress through the UserPresenter, and a successful UploadUserLocationEvent caches the
 * point and city, posts a refresh event and closes the screen.
 */
package com.calvanex.tech.ui.auth.technician;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.isat.lib.util.ToastUtils;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.AdressModel;
import com.calvanex.tech.model.entity.OpenCity;
import com.calvanex.tech.model.event.GetOpenCityEvent;
import com.calvanex.tech.model.event.RefushLocAddressEvent;
import com.calvanex.tech.model.event.UploadUserLocationEvent;
import com.calvanex.tech.model.request.UserLocationRequest;
import com.calvanex.tech.presenter.AreaUploadPresenter;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.UserPresenter;
import com.calvanex.tech.ui.adapter.SuggestionAdapter;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.widget.TitleView;
import com.calvanex.tech.util.LocationUtil;
import com.calvanex.tech.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements both search listener interfaces so that this one instance receives the POI and
 * suggestion callbacks that loadData registers.
 */
public class LocationCalibrateFragment extends BaseFragment implements OnGetPoiSearchResultListener, OnGetSuggestionResultListener {
    @ViewInject(R.id.map)
    MapView mapView;
    /**
     * Taken from mapView in initMap and null before that, so code that moves or draws on the map
     * must run after initMap.
     */
    BaiduMap baiduMap;
    @ViewInject(R.id.tv_city)
    TextView cityText;
    @ViewInject(R.id.title)
    TitleView titleBar;
    @ViewInject(R.id.et_adress)
    AutoCompleteTextView addressInput;
    @ViewInject(R.id.sp_city)
    Spinner citySpinner;
    @ViewInject(R.id.lvadress_history)
    RecyclerView historyList;
    /**
     * Kept apart from this fragment's own presenter; its open-city result reaches
     * onEvent(GetOpenCityEvent).
     */
    AreaUploadPresenter dataHelper;
    AddressAdapter addressAdapter;
    /**
     * The point the confirm button uploads, with latitude and longitude kept as strings and parsed
     * with Double.valueOf on confirm.
     */
    AdressModel currentAddress;
    /**
     * Set only when GetOpenCityEvent brings a non-empty list; its positions match cityNames and
     * the spinner, so selectedCityIndex indexes all three.
     */
    public List<OpenCity> openCities;
    LocationReceiver locationReceiver;

    @Override
    public BasePresenter createPresenter() {
        // The confirm handler casts presenter to UserPresenter and the upload event is matched
        // against it, so the type returned here must stay UserPresenter.
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_selectadress;
    }

    @Override
    public String getTitle() {
        return "校准经纬度";
    }

    public UserPresenter newPresenter() {
        return new UserPresenter();
    }

    @Override
    public void setupViews() {
        dataHelper = new AreaUploadPresenter();
        dataHelper.loadOpenProvinces();
        // Creates cityNames, which onEvent(GetOpenCityEvent) clears and refills, so the list must
        // exist before that handler runs.
        initCityData();
        setupTitleBar();
        // Must run before initMap, because updateLocation there clears poiAddresses and calls
        // searchPoi, and both the list and poiSearch are created in loadData.
        loadData();
        initMap();
        // Runs last; a successful fix replaces the cached point that initMap just showed.
        startLocation();
    }

    private void setupTitleBar() {
        titleBar.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
        titleBar.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // currentAddress is set by updateLocation (cached point, location fix or tapped
                // POI) and by onMapStatusChangeFinish when dragging the map or choosing a
                // suggestion moves the centre away from it.
                if (currentAddress == null) {
                    ToastUtils.show(getContext(), "请选择附近地址，或移动地图中心点到您所在位置");
                } else {
                    showLoading();
                    UserLocationRequest request = new UserLocationRequest();
                    // Double.valueOf needs currentAddress to hold numeric strings; every path that
                    // sets it stores either a number's string form or a string from prefs.
                    request.latitude = Double.valueOf(currentAddress.getLat());
                    request.longitude = Double.valueOf(currentAddress.getLng());
                    // The reported accuracy is always 10, whichever source produced the point.
                    request.accuracy = 10;
                    ((UserPresenter) presenter).uploadLocation(request);
                }
            }
        });
        titleBar.setRighTextShow(View.VISIBLE);
        titleBar.setRightText("确定");
        titleBar.setTitleText(getString(R.string.activity_select_adress));
    }

    @Override
    public void loadData() {
        // The suggestion and POI lists are handed to their adapters here, so later results change
        // these same objects in place rather than replacing them.
        suggestions = new ArrayList<SuggestionResult.SuggestionInfo>();
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);
        suggestionAdapter = new SuggestionAdapter(getContext(), suggestions);
        addressInput.setAdapter(suggestionAdapter);
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                LogUtil.i("开始搜索");
                // Runs on every text change, including the setText in the suggestion click
                // handler. The query is limited to the city currently shown in the spinner, and
                // has no city while the open-city list has not yet filled it.
                suggestionSearch.requestSuggestion((new SuggestionSearchOption())
                        .keyword(charSequence.toString()).city(citySpinner.getSelectedItem() == null ? "" : citySpinner.getSelectedItem().toString()));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        addressInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The position i indexes suggestions, the same list the SuggestionAdapter shows in
                // the dropdown.
                String key = suggestions.get(i).getKey();
                LogUtil.i("联想选择：" + key + " i" + i);
                // The chosen key also becomes the text that onMapStatusChangeFinish stores as the
                // new point's address and uses as the POI keyword.
                addressInput.setText(key);
                if (suggestions.get(i).getPt() != null) {
                    LatLng latLng = new LatLng(suggestions.get(i).getPt().latitude, suggestions.get(i).getPt().longitude);
                    // Set at once so the search point is right even before the animation ends;
                    // onMapStatusChangeFinish then sets it again from the final map centre.
                    currentLatLng = latLng;
                    //移动地理中心
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                            new MapStatus.Builder()
                                    .target(latLng)
                                    .zoom(18)
                                    .build());
                    baiduMap.animateMapStatus(mapStatusUpdate);
                } else {
                    // With no coordinates, the map stays where it is and the suggestion text is
                    // searched as a keyword around the current centre.
                    poiAddresses.clear();
                    searchPoi(addressInput.getText().toString());
                }
            }
        });
        // The list handed to addressAdapter on each POI result; updateLocation and the map
        // listener clear it before every new search so results from different centres do not mix.
        poiAddresses = new ArrayList<AdressModel>();
        addressAdapter = new AddressAdapter(R.layout.item_text);
        historyList.setLayoutManager(new LinearLayoutManager(getContext()));
        historyList.setAdapter(addressAdapter);
        addressAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                AdressModel item = addressAdapter.getItem(i);
                // Makes the tapped row the point to confirm, with the row's text as its address,
                // and recentres the map on it.
                updateLocation(item.getLat(), item.getLng(), item.getAdress());
            }
        });
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Follows the user's spinner choice; a successful upload uses it to pick the
                // areaName and areaCode it saves.
                selectedCityIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // cityText is set only here, from the cached area name, so later spinner changes do not
        // update it.
        cityText.setText(PrefsUtil.getString(getContext(), "areaName"));
    }

    private List<String> cityNames;
    private int selectedCityIndex;
    private PoiSearch poiSearch;
    private SuggestionSearch suggestionSearch;
    private SuggestionAdapter suggestionAdapter;
    private List<SuggestionResult.SuggestionInfo> suggestions;
    private List<AdressModel> poiAddresses;


    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // Any other error code is ignored and the adapter is left untouched.
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            LogUtil.i("总共查到" + poiResult.getTotalPoiNum() + "个兴趣点," + "分为"
                    + poiResult.getTotalPageNum() + "页");
            List<PoiInfo> allPoi = poiResult.getAllPoi();
            for (PoiInfo info : allPoi) {
                LogUtil.i("info " + new Gson().toJson(info));
                AdressModel model = new AdressModel();
                model.setLat(info.location.latitude + "");
                model.setLng(info.location.longitude + "");
                // The row text joins the POI's address and its name with no separator between
                // them.
                model.setAdress(info.address + info.name);
                // Skips a model already in the list, as judged by AdressModel.equals.
                if (!poiAddresses.contains(model)) {
                    poiAddresses.add(model);
                }
            }
            // Hands the adapter the same poiAddresses list on every result.
            addressAdapter.setNewData(poiAddresses);
            addressAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    /**
     * Shows each nearby AdressModel as a single line of text in the item_text layout.
     */
    class AddressAdapter extends BaseQuickAdapter<AdressModel, BaseViewHolder> {

        public AddressAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, AdressModel adressModel) {
            bindAddress(baseViewHolder, adressModel);
        }

        protected void bindAddress(BaseViewHolder baseViewHolder, AdressModel adressModel) {
            baseViewHolder.setText(R.id.text, adressModel.getAdress());
        }
    }

    /**
     * Only the finish callback changes any state; the other callbacks just log.
     */
    BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            LogUtil.i("onMapStatusChangeStart " + new Gson().toJson(mapStatus));
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            LogUtil.i("onMapStatusChangeStart " + new Gson().toJson(mapStatus) + " reason:" + i);
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
            LogUtil.i("onMapStatusChange " + new Gson().toJson(mapStatus));
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            LogUtil.i("onMapStatusChangeFinish lat:" + mapStatus.target.latitude + " lon:" + mapStatus.target.longitude);

            // Fires after every finished move: drag, suggestion or moveMapToCurrent. The new
            // centre becomes the search point, clear() removes the old marker so only one remains,
            // and the nearby list is rebuilt. A centre away from currentAddress (a drag or a
            // suggestion) becomes the point to confirm, named by the input's text.
            currentLatLng = mapStatus.target;
            // The comparison is exact. If updateLocation stored "39.9" and the map settles at
            // exactly 39.9 on both axes, the named address is kept; any other centre replaces
            // currentAddress with the centre and the input's text.
            if (currentAddress == null || Double.valueOf(currentAddress.getLat()) != currentLatLng.latitude
                    || Double.valueOf(currentAddress.getLng()) != currentLatLng.longitude) {
                currentAddress = new AdressModel();
                currentAddress.setLat(currentLatLng.latitude + "");
                currentAddress.setLng(currentLatLng.longitude + "");
                currentAddress.setAdress(addressInput.getText().toString());
            }
            baiduMap.clear();
            baiduMap.addOverlay(new MarkerOptions().position(currentLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location)));
            poiAddresses.clear();
            // Searches around the new centre, using the input text as the keyword or the default
            // keyword when the input is empty.
            searchPoi(addressInput.getText().toString());
        }
    };

    /**
     * The starting search point, used until a cached point, a suggestion, a map move or a location
     * fix replaces it.
     */
    private LatLng currentLatLng = new LatLng(39.92235, 116.380338);
    /**
     * The nearby search radius in metres.
     */
    private int searchRadius = 1000;

    private void initMap() {
        baiduMap = mapView.getMap();
        // Registered before updateLocation so that the animation to the cached point ends in
        // onMapStatusChangeFinish, which sets the marker and searches again.
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);
        updateLocation(PrefsUtil.getString(getContext(), "lat"), PrefsUtil.getString(getContext(), "lng")
                , PrefsUtil.getString(getContext(), "dizhi"));
    }

    /**
     * Nothing happens when lat is empty or null. When it is set, lon must parse as a double too.
     * The search here runs before the animation ends, and onMapStatusChangeFinish clears and
     * searches again.
     */
    private void updateLocation(String lat, String lon, String address) {
        if (!TextUtils.isEmpty(lat)) {
            // Example: lat "30.5" and lon "114.3" give LatLng(30.5, 114.3); a non-numeric lon
            // makes Double.valueOf throw.
            currentLatLng = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
            poiAddresses.clear();
            moveMapToCurrent();
            baiduMap.clear();
            baiduMap.addOverlay(new MarkerOptions().position(currentLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location)));
            currentAddress = new AdressModel();
            currentAddress.setLat(lat);
            currentAddress.setLng(lon);
            currentAddress.setAdress(address);
            searchPoi(addressInput.getText().toString());
        }
    }

    private void moveMapToCurrent() {
        //地理中心移向目的地
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(currentLatLng).zoom(18).build());
        // Animates to currentLatLng at zoom 18; when the animation ends, the map listener's finish
        // callback runs.
        this.baiduMap.animateMapStatus(mapStatusUpdate);
    }

    private void initCityData() {
        cityNames = new ArrayList<String>();
        dataHelper.loadOpenProvinces();
    }


    @Override
    public void onDestroy() {
        // Releases both search clients and stops the location client if it is still running; the
        // receiver stops it itself after the first fix that has a city.
        super.onDestroy();
        suggestionSearch.destroy();
        poiSearch.destroy();
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // A null result, or one with no suggestions, leaves the previous dropdown entries in
        // place.
        if (res == null || res.getAllSuggestions() == null) {
            LogUtil.e("suggestionResult未找到结果");
            return;
        }
        // The list is refilled in place because suggestionAdapter holds this same list object.
        suggestions.clear();
        suggestions.addAll(res.getAllSuggestions());
        suggestionAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(GetOpenCityEvent event) {
        // 1000 is handled as success with data and 1001 as a failure to report.
        switch (event.eventType) {
            case 1000:
                // Without any open city there is nothing to choose from, so the screen closes and
                // a message is shown.
                if (event.data == null || event.data.size() == 0) {
                    onBack();
                    ToastUtils.show(getContext(), "缺少开通城市数据");
                } else {
                    openCities = event.data;
                    cityNames.clear();
                    for (int i = 0; i < event.data.size(); i++) {
                        cityNames.add(event.data.get(i).name);

                        // Example: if the cached area name equals the city at position 2,
                        // selectedCityIndex becomes 2; with no match it keeps its earlier value, 0
                        // at first.
                        if (cityNames.get(i).equals(PrefsUtil.getString(getContext(), "areaName"))) {
                            selectedCityIndex = i;
                        }
                    }
                    citySpinner.setAdapter(new ArrayAdapter(getContext(), R.layout.spinner_item, cityNames));
                    // Setting a new adapter and then the selection selects the spinner entry for
                    // the cached area, and onItemSelected then records it again.
                    citySpinner.setSelection(selectedCityIndex);
                }
                break;
            case 1001:
                showEventMessage(event);
                break;
        }
    }

    /**
     * Searches around currentLatLng within searchRadius, asking for the first page of up to 50
     * results, nearest first; an empty or null keyword falls back to a fixed default keyword
     * string.
     */
    public void searchPoi(String keywords) {
        if (TextUtils.isEmpty(keywords)) {
            keywords = "小区 写字楼";
        }
        LogUtil.i("开始搜索：" + keywords);
        PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption();
        poiNearbySearchOption.location(currentLatLng);
        poiNearbySearchOption.keyword(keywords);
        poiNearbySearchOption.radius(searchRadius);
        poiNearbySearchOption.pageNum(0);
        poiNearbySearchOption.pageCapacity(50);
        poiNearbySearchOption.sortType = PoiSortType.distance_from_near_to_far;

        poiSearch.searchNearby(poiNearbySearchOption);

    }

    private LocationClient locationClient = null;

    private void startLocation() {
        locationReceiver = new LocationReceiver();
        // Uses the location options from LocationUtil, with the scan span set below.
        locationClient = new LocationClient(getContext());
        locationClient.registerLocationListener(locationReceiver);
        LocationClientOption option = LocationUtil.createLocationOption();
        // Asks for a fix every 15000 ms until stopped, which overrides any span from
        // createLocationOption.
        option.setScanSpan(15000);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    @Subscribe
    public void onEvent(UploadUserLocationEvent event) {
        // The bus also carries upload events from other presenters; only the one started by this
        // fragment's presenter is handled.
        if (event.presenter == null || event.presenter != presenter) {
            return;
        }
        hideLoading();
        switch (event.eventType) {
            case 1000:
                //保存缓存
                PrefsUtil.putString(getContext(), "lat", currentAddress.getLat());
                PrefsUtil.putString(getContext(), "lng", currentAddress.getLng());
                PrefsUtil.putString(getContext(), "dizhi", currentAddress.getAdress());
                //保存选择的区域
                if (openCities != null) {
                    PrefsUtil.putString(getContext(), "areaName", openCities.get(selectedCityIndex).name);
                    PrefsUtil.putString(getContext(), "areaCode", openCities.get(selectedCityIndex).code);
                }
                // Tells subscribers that the cached location has changed.
                EventBus.getDefault().post(new RefushLocAddressEvent());
                ToastUtils.show(getContext(), "手动校准成功");
                onBack();
                break;
            case 1001:
                showEventMessage(event);
                break;
        }
    }

    /**
     * Receives location fixes from the LocationClient started in startLocation.
     */
    public class LocationReceiver implements BDLocationListener {
        //百度定位监听返回的方法
        @Override

        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                //定位信息
                String province = LocationUtil.getProvince(location);//省份
                String city = LocationUtil.getCity(location);//城市
                String street = LocationUtil.getStreet(location);
                String lat = LocationUtil.getLatitude(location);
                String lon = LocationUtil.getLongitude(location);
                LogUtil.i("定位有结果==>" + province + city + street + lat + lon);
                // A fix counts as a success only when it has a city; fixes without one are ignored
                // and the client keeps polling. Example: province "P", city "C", street "S" give
                // the address "PC,S".
                if (!TextUtils.isEmpty(location.getCity())) {
                    //定位成功
                    updateLocation(lat, lon, province + city + "," + street);
                    if (locationClient != null) {
                        // Stopping after the first fix that has a city means later fixes do not
                        // drag the map away from the user's choice.
                        locationClient.stop();
                    }
                }
            }
        }
    }

}
