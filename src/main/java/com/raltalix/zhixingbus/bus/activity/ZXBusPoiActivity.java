/*
 * Shows a set of places on an AMap map and in a swipeable pager, keeps the highlighted marker and
 * the current page in step, and sends the chosen place on to route search. Places come from the
 * launching Intent, either as a list of search results converted to address models or as one saved
 * address. The pager is built in onCreate, but markers are drawn only after the map reports it has
 * loaded. poiMakerInfo holds the selected index and marker and is shared by page swipes, marker
 * taps and the confirm button. It stays null until markers exist, so confirming before then does
 * nothing. A first-use guide overlay is shown once per app version unless a single saved address
 * was passed.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.adapter.PoiViewPageAdapter;
import com.raltalix.zhixingbus.bus.customview.CustomViewPager;
import com.raltalix.zhixingbus.bus.model.ZXBusCollectAddressModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRecordModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZXBusPoiActivity extends ZXBusBaseMapActivity {

    private ZXBusApplication application;

    private LinearLayout pagerContainer;
    private CustomViewPager viewPager;
    /**
     * Places in pager order; an item's index is also its marker number minus one and the position
     * used for selection.
     */
    private List<ZXBusCollectAddressModel> poiItems;
    private PoiMakerInfo poiMakerInfo;
    /**
     * Maps each poiId to its marker. It is null until the map has loaded, which is how the page
     * listener knows markers exist. With duplicate ids only the last marker is kept.
     */
    private HashMap<String, Marker> poiMarkerMap;
    private ZXBusPreferences preferences;
    /**
     * Decided by initPoiData, so that method must run before showUserGuide reads it.
     */
    private boolean isGuide;//是否需要显示引导界面

    private ZXBusRecordModel recordModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBottomContentView(R.layout.activity_zxbus_poi);
        application = ZXBusApplication.getInstance();
        preferences = new ZXBusPreferences(this);
        initTopBarCommitView();
        setTitle(R.string.selected_address);
        initView();
        // initView must come first because initPoiData attaches the adapter to the pager found
        // there. initPoiData must come before showUserGuide because it sets isGuide.
        initPoiData();
        showUserGuide();
        EventBus.getDefault().register(this);
    }

    private boolean isMeasure = false;

    private void initView() {
        pagerContainer = (LinearLayout) findViewById(R.id.poi_pager_layout);
        viewPager = (CustomViewPager) findViewById(R.id.poi_view_pager);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(10);

        // Forwards touches to the pager, so drags anywhere in the container, including around the
        // pager itself, swipe its pages.
        pagerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });

        mCommitView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        mCommitView.setText("确定");
        mCommitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null until drawPoiMarkers has run after the map loads, and it stays null when
                // there are no places.
                if (poiMakerInfo == null) {
                    return;
                }
                Intent intent = new Intent(ZXBusPoiActivity.this, ZXBusRouteSearchActivity.class);
                // The start is the location stored on the application object. The end is taken
                // from the selected marker's position, not from the address model.
                LatLonPoint startPoint = ZXBusApplication.getInstance().latLonPoint;
                String address = poiItems.get(poiMakerInfo.getIndex()).getAddress();
                LatLng latLng = poiMakerInfo.getMarker().getPosition();
                intent.putExtra("startPoint", startPoint);
                intent.putExtra("endPoint", new LatLonPoint(latLng.latitude, latLng.longitude));
                intent.putExtra("address", address);
                startActivity(intent);
            }
        });
    }

    private void showUserGuide() {
        if (isGuide) {
            String guideCode = preferences.getPoiUserGuideCode();
            // The current version code is saved before the overlay is shown. The guide therefore
            // appears once per version, even if the overlay is never touched.
            if (!guideCode.equals(ZXBusUtil.getVersionCode())) {
                preferences.savePoiUserGuideCode(ZXBusUtil.getVersionCode());

                final FrameLayout mCenterLayout = (FrameLayout) findViewById(R.id.base_guide_layout);
                mCenterLayout.setVisibility(View.VISIBLE);
                View view = getLayoutInflater().inflate(R.layout.poi_user_guide_layout, mCenterLayout, false);
                mCenterLayout.addView(view);

                // Any touch hides the overlay and returns true, which consumes the event.
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mCenterLayout.setVisibility(View.GONE);
                        return true;
                    }
                });
            }
        }
    }

    private void initPoiData() {
        // The guide is on by default and is turned off only for the saved-address case. If the
        // Intent carries neither extra, the list stays empty and the guide still shows.
        isGuide = true;
        List<PoiItem> poiItemList = getIntent().getParcelableArrayListExtra("poiItemList");
        ZXBusCollectAddressModel addressModel = getIntent().getParcelableExtra("address");

        if (poiItems == null) {
            poiItems = new ArrayList<>();
        }

        if (poiItemList != null && poiItemList.size() > 0) {
            poiItems = getPoiInfo(poiItemList);
        } else if (addressModel != null) {
            //添加常用地址
            isGuide = false;
            poiItems.add(addressModel);
        }

        PoiViewPageAdapter viewPagerAdapter = new PoiViewPageAdapter(getSupportFragmentManager(), poiItems);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //设置选中位置的Marker Style
                if (poiMarkerMap != null) {
                    // Before the map loads, poiMarkerMap is null and nothing happens here. The
                    // swiped-to page is then applied by drawPoiMarkers.
                    setMarkSelection(position, poiMarkerMap.get(poiItems.get(position).getPoiId()));
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (viewPager != null) {
                    // Redraws the pager on every scroll step while a swipe is in progress.
                    viewPager.invalidate();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The result title becomes the address. The city id comes from the app's selected city, not
     * from the result. Null or empty input gives an empty list.
     */
    private List<ZXBusCollectAddressModel> getPoiInfo(List<PoiItem> poiItems) {
        List<ZXBusCollectAddressModel> collectAddressModels = new ArrayList<>();
        if (poiItems != null && poiItems.size() > 0) {
            for (PoiItem poiItem : poiItems) {
                ZXBusCollectAddressModel addressModel = new ZXBusCollectAddressModel();
                addressModel.setAddress(poiItem.getTitle());
                addressModel.setCityId(application.mSelectedCityModel.getCityId());
                addressModel.setCityName(poiItem.getCityName());
                addressModel.setPoiId(poiItem.getPoiId());
                addressModel.setLatitude(poiItem.getLatLonPoint().getLatitude());
                addressModel.setLongitude(poiItem.getLatLonPoint().getLongitude());
                collectAddressModels.add(addressModel);
            }
            return collectAddressModels;
        } else {
            return collectAddressModels;
        }
    }

    @Override
    public void onTopBarBtnClick(View view) {
        super.onTopBarBtnClick(view);
    }

    /**
     * Builds a fresh id-to-marker map. The first place gets the selected icon, the camera animates
     * to it at zoom 14, and it becomes the recorded selection.
     */
    private void drawPoiMarkers() {
        poiMarkerMap = new HashMap<>();
        for (int i = 0; i < poiItems.size(); i++) {
            ZXBusCollectAddressModel poiItem = poiItems.get(i);
            Marker marker = createPoiMarker(poiItem, i, poiItems.size());
            poiMarkerMap.put(poiItem.getPoiId(), marker);
            //记录位置，避免点击左右切换时需要重新切换图标状态
            if (i == 0) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                        new LatLng(poiItem.getLatitude(), poiItem.getLongitude()), 14);
                aMap.animateCamera(cameraUpdate);
                poiMakerInfo = new PoiMakerInfo();
                poiMakerInfo.setIndex(0);
                poiMakerInfo.setMarker(marker);
            }
        }

        if (poiMakerInfo != null) {
            //设置Marker到前端
            poiMakerInfo.getMarker().setToTop();
        }
        // A page swiped to before the map loaded is selected now, so the commit uses it.
        int current = viewPager.getCurrentItem();
        // Index 0 is already selected by the loop, so only later pages need a call here. The upper
        // bound guards the list lookup.
        if (current > 0 && current < poiItems.size()) {
            setMarkSelection(current, poiMarkerMap.get(poiItems.get(current).getPoiId()));
        }
    }

    /**
     * For example, with three places: orderNo 0 gives the selected icon labelled " 1 ", and
     * orderNo 2 gives the normal icon labelled " 3 ". A single place gets no label. The poiId is
     * stored as the marker title so onMarkerClick can map a tap back to a pager index.
     */
    private Marker createPoiMarker(ZXBusCollectAddressModel poiItem, int orderNo, int size) {
        int iconBg = R.drawable.marker_normal_small_icon;
        if (orderNo == 0) {
            iconBg = R.drawable.marker_selected_icon;
        }

        String number = " " + (orderNo + 1) + " ";
        if (size == 1) {
            number = "";//只有一个结果时，序号设为空
        }

        View view = createMarkIconView(number, iconBg);

        LatLng latLng = new LatLng(poiItem.getLatitude(), poiItem.getLongitude());
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.icon(BitmapDescriptorFactory.fromView(view));
        markerOption.title(poiItem.getPoiId());
        markerOption.position(latLng);
        Marker marker = aMap.addMarker(markerOption);

        return marker;
    }

    /**
     * Builds a TextView that is rendered into the marker bitmap. A new view is created for every
     * icon change.
     */
    private View createMarkIconView(String number, int iconBg) {
        ActionBar.LayoutParams lParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        lParams.gravity = 1;

        TextView mTextView = new TextView(this);
        mTextView.setLayoutParams(lParams);
        mTextView.setBackgroundResource(iconBg);
        mTextView.setTextSize(13);
        mTextView.setText(number);
        mTextView.setTextColor(Color.parseColor("#fffd00"));
        // Padding values are in pixels; the text size is in the TextView default unit.
        mTextView.setPadding(8, 5, 5, 5);
        return mTextView;
    }

    /**
     * Restores the previous marker's normal icon with its own number, then gives the new marker
     * the selected icon. For example, moving from index 0 to 2 of three places relabels the old
     * marker " 1 " and the new one " 3 ".
     */
    private void setMarkSelection(int position, Marker marker) {
        if (poiMakerInfo != null) {
            String numString = "";

            if (poiItems.size() > 1) { //搜索到的数量大于1的情况
                numString = " " + (poiMakerInfo.getIndex() + 1) + " ";//需要显示序列号时
            }

            poiMakerInfo.getMarker().setIcon(BitmapDescriptorFactory
                    .fromView(createMarkIconView(numString, R.drawable.marker_normal_small_icon)));
        }

        if (marker != null) {
            String numString = "";

            if (poiItems.size() > 1) {//搜索到的数量大于1的情况
                numString = " " + (position + 1) + " ";
            }

            marker.setIcon(BitmapDescriptorFactory.fromView(createMarkIconView(numString, R.drawable.marker_selected_icon)));
            marker.setToTop();
            poiMakerInfo.setIndex(position);
            poiMakerInfo.setMarker(marker);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                    marker.getPosition(), 14);
            // Jumps without animation, unlike the initial camera move in drawPoiMarkers.
            aMap.moveCamera(cameraUpdate);
        }
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        // Markers and camera moves need a loaded map, so they are drawn only from this callback.
        drawPoiMarkers();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker != null) {
            String poiId = marker.getTitle();
            if (!ZXBusUtil.isEmptyOrNullString(poiId)) {
                int position = findPoiItemIndex(marker.getTitle());
                // Changing the page fires onPageSelected, which already applies the selection. The
                // direct call below covers a tap on the marker of the current page, where no page
                // change event occurs.
                if (position >= 0) {
                    //自动切换viewPager
                    viewPager.setCurrentItem(position, true);
                    //设置Marker的 Style
                    setMarkSelection(position, marker);
                }
            }
        }

        // Returning true consumes every tap, so the map's default marker handling never runs.
        return true;
    }

    private int findPoiItemIndex(String poiId) {
        int index = -1;

        if (!ZXBusUtil.isEmptyOrNullString(poiId)) {
            // There is no early exit, so with duplicate ids the last match wins. This agrees with
            // poiMarkerMap, which keeps the last marker for each id.
            for (int i = 0; i < poiItems.size(); i++) {
                if (poiItems.get(i).getPoiId().equals(poiId)) {
                    index = i;
                }
            }
            return index;

        } else {
            return index;
        }
    }

    /**
     * Holds the currently highlighted pager index and its marker. Both are read by
     * setMarkSelection and by the confirm button.
     */
    class PoiMakerInfo {
        private int index;
        private Marker marker;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public Marker getMarker() {
            return marker;
        }

        public void setMarker(Marker marker) {
            this.marker = marker;
        }
    }

    @Override
    protected void onDestroy() {
        // Balances the EventBus registration made in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
