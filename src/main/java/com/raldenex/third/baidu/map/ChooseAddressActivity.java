/*
 * Lets the user pick a nearby place and returns it. A one-shot Baidu location fix supplies the
 * city and coordinates, which feed a paged AMap around-POI query, and the results fill a
 * refreshable list. The location listener runs the first search, and XRecyclerViewUtils drives
 * later pages through its refresh and load-more callbacks; search reports back through onSuccess
 * or onFail. The shared state is currentLocation, which search reads, so a fix must arrive before
 * any search can run. Tapping a row returns it as JSON and closes the screen.
 */
package com.raldenex.third.baidu.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.base.WrapperRcAdapter;
import com.raldenex.net.base.XHttp;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.superrecyclerview.ry.MyDecoration;
import com.raldenex.superrecyclerview.ry.XRecyclerViewUtils;
import com.raldenex.third.baidu.map.network.GaoDePoiBean;
import com.raldenex.third.baidu.map.network.GaoDePoiRequest;
import com.raldenex.third.baidu.map.network.GaoDePoiResponse;
import com.raldenex.third.baidu.map.network.GaoDePoiService;
import com.raldenex.third.baidu.map.service.LocationService;
import com.raldenex.third.baidu.map.service.Utils;
import com.raldenex.widget.LayoutTitle;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChooseAddressActivity extends Activity {

    public SuperRecyclerView superRy;
    public WrapperRcAdapter<GaoDePoiBean> adapter;
    public XRecyclerViewUtils utils;
    public LocationService locationService;
    /**
     * Holds the last fix that carried an address. It is null until the listener accepts one, and
     * search reads its city, coordinates and address.
     */
    public BDLocation currentLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bdmap_chooseaddress);
        new LayoutTitle(this).setLeft_res(R.drawable.default_arrow_back).setLeft_resOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setCenter_txt("所在位置");
        superRy = findViewById(R.id.superRy);
        superRy.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        superRy.addItemDecoration(new MyDecoration(this, LinearLayoutManager.VERTICAL));
        adapter = new WrapperRcAdapter<GaoDePoiBean>() {

            @Override
            public IBaseViewHolder<GaoDePoiBean> bridge_createViewHolder(int viewType) {
                return new AddressViewHolder();
            }

            @Override
            public int getItemCount() {
                return super.getItemCount();
            }
        };
        // The listener is registered before start, so the first fix reaches onReceiveLocation,
        // which stores it and loads page 0.
        locationService = new LocationService(getApplicationContext());
        locationService.registerListener(mLocationListener);
        locationService.setLocationOption(getLocationClientOption());
        locationService.start();
        utils = new XRecyclerViewUtils(superRy, adapter, new XRecyclerViewUtils.CallBack() {
            @Override
            public void onRefresh(int page) {
                // With no stored fix, a refresh asks for a new location instead of searching, and
                // the listener then runs the search.
                if (currentLocation == null) {
                    locationService.start();
                } else {
                    search(page);
                }
            }

            @Override
            public void onLoadMore(int page) {
                search(page);
            }
        }).showMore().call();
        adapter.setOnItemClickListener(new WrapperRcAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The tapped bean is serialised with Gson under the "address" extra. On a first
                // page, position 0 is the city row built in search, which carries only a name.
                Intent intent = new Intent().putExtra("address", new Gson().toJson(adapter.getItem(position)));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Builds client options for a single high-accuracy fix that includes the address, a location
     * description and nearby POI data, but leaves out altitude and device direction.
     */
    public LocationClientOption getLocationClientOption() {
        LocationClientOption mOption = new LocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度定位模式
        mOption.setCoorType(Utils.CoorType_GCJ02);// 返回国测局坐标
        mOption.setScanSpan(0);// 0 表示只定位一次
        mOption.setIsNeedAddress(true);// 需要地址信息
        mOption.setIsNeedLocationDescribe(true);
        mOption.setNeedDeviceDirect(false);
        mOption.setLocationNotify(false);
        mOption.setIgnoreKillProcess(true);
        mOption.setIsNeedLocationDescribe(true);
        mOption.setIsNeedLocationPoiList(true);// 需要 POI 结果
        mOption.SetIgnoreCacheException(false);
        mOption.setIsNeedAltitude(false);
        return mOption;
    }

    /**
     * Joins the codes with "|" and then drops the trailing separator, e.g. {"a","b"} gives "a|b|"
     * and then "a|b". The array needs at least one element, since deleteCharAt on an empty builder
     * throws.
     */
    private String toString(String[] arrayStr) {
        StringBuilder builder = new StringBuilder();
        for (String str : arrayStr) {
            builder.append(str).append("|");
        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Asks for one page of places within 2000 metres of currentLocation, 20 per page and limited
     * to the listed type codes, and passes the outcome to utils.
     */
    public void search(int page) {
        GaoDePoiRequest request = new GaoDePoiRequest();
        request.setKey("YOUR_AMAP_KEY");
        request.setCity(currentLocation.getCity());
        request.setRadius(2000);
        // The pair is sent as "longitude,latitude", with longitude first.
        request.setLocation(currentLocation.getLongitude() + "," + currentLocation.getLatitude());
        request.setTypes(toString(new String[]{
                "150200",
                "150400",
                "150500",
                "120000",
                "141201",
                "141202",
                "141203",
                "090100"
        }));
        request.setKeywords("");
        // The list counts pages from 0 but the request is sent one higher, so list page 0 asks for
        // API page 1.
        request.setPage(page + 1);
        request.setOffset(20);
        XHttp.postNormal(GaoDePoiService.class).callAroundPoi(request).enqueue(new Callback<GaoDePoiResponse>() {
            @Override
            public void onResponse(Call<GaoDePoiResponse> call, Response<GaoDePoiResponse> response) {
                // A result counts only with HTTP 200, a non-null body and infocode "10000".
                // Anything else, including a network failure, goes to utils.onFail.
                if (response.code() == 200 && response.body() != null && "10000".equals(response.body().getInfocode())) {
                    // The page is read from utils when the response arrives. On the first page, a
                    // row named after the current city goes in at index 0, and the list is created
                    // first if the body had none.
                    if (utils.getPage() == 0) {
                        GaoDePoiBean bean = new GaoDePoiBean();
                        bean.setName(currentLocation.getAddress().city);
                        if (response.body().getPois() == null) {
                            response.body().setPois(new ArrayList<GaoDePoiBean>());
                        }
                        response.body().getPois().add(0, bean);
                    }
                    utils.onSuccess(response.body().getPois());
                } else {
                    utils.onFail();
                }
            }

            @Override
            public void onFailure(Call<GaoDePoiResponse> call, Throwable t) {
                utils.onFail();
            }
        });
    }

    BDAbstractLocationListener mLocationListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A fix without an address is turned down and currentLocation stays as it was, so a
            // refresh with no earlier fix asks for location again.
            if (location.hasAddr()) {
                currentLocation = location;
                search(0);
            } else {
                utils.onFail();
            }
        }

    };

    @Override
    protected void onRestart() {
        super.onRestart();
        // Adds back the listener that onStop removed, so fixes from a later start of the service
        // reach this activity again.
        locationService.registerListener(mLocationListener);
    }

    @Override
    protected void onStop() {
        // The listener is detached before the service stops, so no fix is delivered while the
        // activity is stopped.
        locationService.unregisterListener(mLocationListener);
        locationService.stop();
        super.onStop();
    }
}
