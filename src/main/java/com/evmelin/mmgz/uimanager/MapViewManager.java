/*
 * Exposes a Baidu MapView to React Native as the "MapView" component and feeds it the device
 * position and heading. Creating a view starts Baidu location updates every 2000 ms and an
 * orientation sensor listener; both write shared latitude, longitude, accuracy and direction
 * fields and rebuild the map's location data from all four. React props set zoom and gestures, the
 * popup label, the camera center, the fence colors and the fence points. The points draw a polygon
 * and fix the center point that the popup marker and the moveToGeoFenceLocation command use.
 * Commands move the camera to the user or the fence, or tear the map and its listeners down.
 */
package com.evmelin.mmgz.uimanager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.geofence.model.DPoint;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.evmelin.mmgz.R;
import com.evmelin.mmgz.model.Commands;
import com.evmelin.mmgz.model.Constants;
import com.evmelin.mmgz.utils.ColorUtil;
import com.evmelin.mmgz.utils.ConvertUtils;
import com.evmelin.mmgz.utils.EmitUtil;
import com.evmelin.mmgz.utils.NetStateUtils;
import com.evmelin.mmgz.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One manager instance keeps the state for a single map: each created view replaces mapView, and
 * the location and sensor callbacks always draw on whichever map was created last.
 */
public class MapViewManager extends SimpleViewManager<MapView> implements SensorEventListener {

    /**
     * Null until createViewInstance runs; the location listener checks it before drawing.
     */
    MapView mapView;
    //多边形覆盖物中心点的Marker
    Marker centerMark;
    /**
     * Default fence border, width 3; setStroke replaces it when fenceStyle supplies a width above
     * zero and a non-empty color.
     */
    Stroke mStroke = new Stroke(3, 0xFFFF830B);
    /**
     * Default fence fill as an ARGB int, replaced by setFillColor when fenceStyle supplies a
     * fillColor string.
     */
    int fillColor = 0x63FF830B;
    /**
     * Zoom used by every camera move below; mapControl overwrites it only with a zoom above zero.
     */
    float defaultZoom = 17.0f;
    /**
     * Starts false, so the center marker stays hidden until popStyle sends popVisible true.
     */
    boolean isShowCenterMark;


    ReactApplicationContext reactContext;
    /**
     * Middle of the bounding box of the last fence points; null until points arrive, and while
     * null no marker is drawn and moveToGeoFenceLocation does nothing.
     */
    LatLng centerMarkPoint;
    /**
     * Current fence polygon, removed before a new one is drawn so that only one fence is on the
     * map.
     */
    Polygon overlay;
    private String centerMarkText;

    private TextView tvContent;


    /**
     * Rebuilt on every points update, so the bounds cover only the latest list.
     */
    private LatLngBounds.Builder boundsBuilder;


    // 当前定位数据
    private MyLocationData myLocationData;
    // 定位相关
    private LocationClient mLocationClient;
    private BDAbstractLocationListener mListener;
    // 是否首次定位?
    private boolean isFirstLoc = true;
    // 方向传感器
    private SensorManager mSensorManager;
    /**
     * Heading last pushed to the map, in degrees; starts at 0.
     */
    private Double lastX = 0.0;

    /**
     * The fix fields below are written by the location listener and the direction by the sensor;
     * each callback rebuilds MyLocationData from all four, so one update never drops the other's
     * part.
     */
    private float mCurrentAccracy;
    private float mCurrentDirection = 0.0f;
    /**
     * A latitude of 0.0 is read by receiveCommand as "no fix yet".
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;


    /**
     * True means the next location error may be reported; one report sets it false until a good
     * fix sets it true again.
     */
    private boolean isFirstLocation = true;

    /**
     * Only the listener is built here; the LocationClient is created once, in startLocation, when
     * the first view is made.
     */
    public MapViewManager(ReactApplicationContext context) {
        reactContext = context;

        mListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {

                // mapView 未创建时不处理接收的位置
                if (bdLocation == null || mapView == null) {
                    return;
                }
                mCurrentLat = bdLocation.getLatitude();
                mCurrentLon = bdLocation.getLongitude();
                mCurrentAccracy = bdLocation.getRadius();
                myLocationData = new MyLocationData.Builder()
                        .accuracy(mCurrentAccracy)
                        .direction(mCurrentDirection)
                        .latitude(mCurrentLat)
                        .longitude(mCurrentLon).build();
                // Example: a fix at 39.9, 116.4 with radius 30 arriving after the sensor set
                // heading 90 is drawn with direction 90, not 0.
                mapView.getMap().setMyLocationData(myLocationData);

                Log.d("onReceiveLocation", "" + bdLocation.getLocType());
                Log.d("onReceiveLocation", "" + bdLocation.getLocTypeDescription());


                //定位异常只在首次出现时通知，直到再有一次成功定位
                if (bdLocation.getLocType() == Constants.LocationResultType.TypeCriteriaException && isFirstLocation) {
                    isFirstLocation = false;
                    WritableMap params = Arguments.createMap();
                    // JS receives event LocException with code 2 for this case, and the user also
                    // sees a toast.
                    params.putInt("type", Constants.LocationResultType.TypeCriteriaException);
                    params.putString("msg", "请检查定位权限");
                    params.putInt("code", 2);
                    EmitUtil.send2JS(reactContext, "LocException", params);
                    ToastUtil.showLong(reactContext, "请检查定位权限");
                } else if ((bdLocation.getLocType() == Constants.LocationResultType.TypeOffLineLocation || bdLocation.getLocType() == Constants.LocationResultType.TypeOffLineLocationFail || bdLocation.getLocType() == Constants.LocationResultType.TypeNetWorkException) && isFirstLocation) {
                    isFirstLocation = false;
                    WritableMap params = Arguments.createMap();
                    params.putInt("type", Constants.LocationResultType.TypeNetWorkException);
                    params.putString("msg", "请检查网络");
                    params.putInt("code", 5);
                    EmitUtil.send2JS(reactContext, "LocException", params);
                    ToastUtil.showLong(reactContext, "请检查网络连接");
                }
                // A good fix lets the next error be reported again.
                if (bdLocation.getLocType() == Constants.LocationResultType.TypeGpsLocation || bdLocation.getLocType() == Constants.LocationResultType.TypeNetWorkLocation || bdLocation.getLocType() == Constants.LocationResultType.TypeOffLineLocation) {
                    isFirstLocation = true;
                }
            }
        };
    }

    /**
     * Each new view re-registers the sensor listener and restarts location, and all location and
     * sensor callbacks then point at this view.
     */
    @Override
    protected MapView createViewInstance(ThemedReactContext reactContext) {
        mapView = new MapView(reactContext);
        mapView.showZoomControls(false);
        mapView.getMap().setMyLocationEnabled(true);

        //设置地图可手动缩放地图
        mapView.getMap().getUiSettings().setZoomGesturesEnabled(true);
        //滑动
        mapView.getMap().getUiSettings().setScrollGesturesEnabled(true);
        mapView.showZoomControls(false);
        //定位图层配置
        MyLocationConfiguration configuration
                = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL,
                true,
                null);
        // NORMAL mode leaves the camera where it is on each fix; true turns on the heading arrow
        // and null keeps the default icon.
        mapView.getMap().setMyLocationConfiguration(configuration);

        /// gps 方向更新
        // 获取传感器管理服务
        mSensorManager = (SensorManager) reactContext.getSystemService(Context.SENSOR_SERVICE);
        // SENSOR_DELAY_UI limits how often onSensorChanged fires; the one-degree threshold there
        // cuts redraws further.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_UI);
        // The map is returned even when the network checks below fail; they only show a toast.
        startLocation();

        //检查网络状态
        checkNetWorkState();

        return mapView;
    }

    /**
     * Shows at most one toast: no connection at all, or a connection that is neither Wi-Fi nor
     * mobile.
     */
    private void checkNetWorkState() {
        if (!NetStateUtils.isNetworkConnected(reactContext)) {
            ToastUtil.showLong(reactContext, "无网络连接");
            return;
        }
        if (!NetStateUtils.isWifiConnected(reactContext) && !NetStateUtils.isMobileConnected(reactContext)) {
            ToastUtil.showLong(reactContext, "无可用网络");
        }
    }

    @Override
    public String getName() {
        // The component name JS uses to render this view.
        return "MapView";
    }

    /**
     * 根据rn传过来的参数设置地图
     */
    @ReactProp(name = "mapControl")
    public void setMapControl(MapView view, ReadableMap properties) {
        BaiduMap map = view.getMap();
        UiSettings settings = map.getUiSettings();
        // A zoom of zero or less leaves both the map and defaultZoom as they were.
        float mapZoom = (float) properties.getDouble("zoom");
        if (mapZoom > 0) {
            defaultZoom = mapZoom;
            MapStatus ms = new MapStatus.Builder().zoom(mapZoom).build();
            MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(ms);
            map.setMapStatus(status);
        }

        // All three flags are read on every update, so JS must send each of them.
        view.showZoomControls(properties.getBoolean("zoomControlsVisible"));
        settings.setZoomGesturesEnabled(properties.getBoolean("zoomGesturesEnabled"));
        settings.setScrollGesturesEnabled(properties.getBoolean("scrollGesturesEnabled"));
    }

    @ReactProp(name = "popStyle")
    public void setPopStyle(MapView view, ReadableMap properties) {
        boolean popVisible = properties.getBoolean("popVisible");
        String popTitle = properties.getString("popTitle");
        // Stored first so a later setCenterMark call, made when points arrive, uses the same text
        // and visibility.
        isShowCenterMark = popVisible;
        centerMarkText = popTitle;
        if (centerMark != null) centerMark.remove();
        // Before any fence exists only the stored values change; the marker is drawn when points
        // arrive.
        if (centerMarkPoint == null) return;
        View popView = LayoutInflater.from(reactContext).inflate(R.layout.layout_view_marker, view, false);
        tvContent = popView.findViewById(R.id.tv_content);
        tvContent.setText(popTitle);
        // The icon is a bitmap made from the inflated view, so a new title needs a new view and
        // marker, not just a new text.
        centerMark = (Marker) view.getMap().addOverlay(new MarkerOptions().position(centerMarkPoint).icon(BitmapDescriptorFactory.fromView(popView)));
        centerMark.setPosition(centerMarkPoint);
        centerMark.setVisible(isShowCenterMark);
    }

    @ReactProp(name = "centerPoint")
    public void setCenter(MapView view, ReadableMap position) {
        // A position that cannot be converted leaves the camera where it is.
        LatLng pos = ConvertUtils.convert(position, LatLng.class);
        if (pos == null) {
            return;
        }
        // Also resets zoom to defaultZoom, undoing any pinch zoom.
        MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(pos).zoom(defaultZoom).build());
        view.getMap().animateMapStatus(status);
    }

    @ReactProp(name = "fenceStyle")
    public void setFenceStyle(MapView view, ReadableMap properties) {
        int borderWidth = properties.getInt("strokeWidth");
        String borderColor = properties.getString("strokeColor");
        String fillColor = properties.getString("fillColor");
        // A zero width or empty color keeps the current border; an empty fill keeps the current
        // fill.
        if (borderWidth > 0 && !TextUtils.isEmpty(borderColor)) {
            setStroke(borderWidth, ColorUtil.fromString(borderColor));
        }
        if (!TextUtils.isEmpty(fillColor)) {
            setFillColor(ColorUtil.fromString(fillColor));
        }
    }

    @ReactProp(name = "points")
    public void setFenceList(MapView view, ReadableArray properties) {
        // An empty or missing list leaves the previous polygon, marker and center in place.
        if (properties == null || properties.size() == 0) return;
        List<DPoint> list = new ArrayList<>();
        boundsBuilder = new LatLngBounds.Builder();
        for (int i = 0; i < properties.size(); i++) {
            ReadableMap point = properties.getMap(i);
            // Kept as DPoint for drawPolygon, which turns them back into LatLng values.
            DPoint p = new DPoint(point.getDouble("latitude"), point.getDouble("longitude"));
            LatLng latlng = new LatLng(point.getDouble("latitude"), point.getDouble("longitude"));
            boundsBuilder.include(latlng);
            list.add(p);
        }
        drawPolygon(view, list);
        // Box middle, not polygon centroid: points (0,0), (0,2) and (2,0) give bounds 0..2 on both
        // axes and a center of (1,1).
        centerMarkPoint = boundsBuilder.build().getCenter();
        setCenterMark(view);

        // The camera follows each new fence, at defaultZoom.
        MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(centerMarkPoint).zoom(defaultZoom).build());
        view.getMap().animateMapStatus(status);
    }

    /**
     * Updates both the stored color and any live polygon, so fenceStyle may arrive before or after
     * points.
     */
    private void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        if (overlay != null) {
            overlay.setFillColor(fillColor);
        }
    }

    /**
     * Same rule as setFillColor: the stroke applies to the live polygon and to later ones.
     */
    private void setStroke(int width, int color) {
        mStroke = new Stroke(width, color);
        if (overlay != null) {
            overlay.setStroke(mStroke);
        }
    }

    /**
     * Text and visibility come from the last popStyle; before any popStyle the text is null and
     * the marker hidden.
     */
    private void setCenterMark(MapView view) {
        if (centerMark != null) {
            centerMark.remove();
        }
        if (centerMarkPoint == null) return;
        View popView = LayoutInflater.from(reactContext).inflate(R.layout.layout_view_marker, view, false);
        tvContent = popView.findViewById(R.id.tv_content);
        tvContent.setText(centerMarkText);
        centerMark = (Marker) view.getMap().addOverlay(new MarkerOptions().position(centerMarkPoint).icon(BitmapDescriptorFactory.fromView(popView)));
        centerMark.setPosition(centerMarkPoint);
        centerMark.setVisible(isShowCenterMark);
    }

    /**
     * The old polygon is removed before the empty check, so an empty list clears the map of any
     * fence.
     */
    private void drawPolygon(MapView view, List<DPoint> list) {
        if (overlay != null) {
            overlay.remove();
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        List<LatLng> latlnglist = new ArrayList<>();
        for (DPoint point : list) {
            LatLng latlng = new LatLng(point.getLatitude(), point.getLongitude());
            latlnglist.add(latlng);
        }
        OverlayOptions polygonOption = new PolygonOptions()
                .points(latlnglist)
                .fillColor(fillColor)
                .stroke(mStroke);
        overlay = (Polygon) view.getMap().addOverlay(polygonOption);
    }

    /**
     * The client and its listener are made only once; the options are set again and the client
     * started on every call.
     */
    private void startLocation() {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(reactContext);
            //注册监听函数
            mLocationClient.registerLocationListener(mListener);
        }
        LocationClientOption option = new LocationClientOption();
        //可选，设置定位模式，默认高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置定位结果的坐标系,默认国测局坐标，百度经纬度坐标使用"BD09LL"
        option.setCoorType("BD09LL");
        //可选，设置发起定位请求的间隔，int类型，单位ms。
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        option.setScanSpan(2000);
        //可选，设置是否使用gps，默认false，使用gps定位需要在AndroidManifest里注册service
        option.setOpenGps(true);
        //可选，设置是否需要地址信息，默认不需要
        option.setIsNeedAddress(true);
        //可选，设置是否需要位置语义化结果
        option.setIsNeedLocationPoiList(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /*
     * [方向传感器变化时更新定位方向]
     * */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // For the orientation sensor, values[DATA_X] is the azimuth in degrees.
        double x = event.values[SensorManager.DATA_X];

        // The map is redrawn when the heading has moved more than 1 degree from the last drawn
        // one. lastX is the drawn heading, so slow turns add up until they cross the threshold.
        if (Math.abs(x - lastX) > 1.0) {
            lastX = x;
            mCurrentDirection = (float) x;
            // Uses the last fix, so before any fix the arrow is drawn at latitude and longitude 0.
            myLocationData = new MyLocationData.Builder()
                    .accuracy(mCurrentAccracy)
                    .direction(mCurrentDirection)
                    .latitude(mCurrentLat)
                    .longitude(mCurrentLon)
                    .build();
            // 显示当前方向的定位数据
            mapView.getMap().setMyLocationData(myLocationData);
        }
    }

    /**
     * Accuracy changes are ignored; only the heading value is used.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // receiveCommand tests the same Commands ids.
        Map<String, Integer> map = MapBuilder.of(Commands.moveToUserLocation.name, Commands.moveToUserLocation.commandId);
        map.put(Commands.moveToGeoFenceLocation.name, Commands.moveToGeoFenceLocation.commandId);
        map.put(Commands.destroyMapView.name, Commands.destroyMapView.commandId);
        return map;
    }

    @Override
    public void receiveCommand(MapView root, int commandId, ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        if (commandId == Commands.moveToUserLocation.commandId) {
            // No fix yet, so there is nowhere to move.
            if (mCurrentLat == 0) {
                return;
            }
            MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(mCurrentLat, mCurrentLon)).zoom(defaultZoom).build());
            mapView.getMap().animateMapStatus(status);
        } else if (commandId == Commands.moveToGeoFenceLocation.commandId) {
            // Nothing while no fence is drawn.
            if (centerMarkPoint == null) {
                return;
            }
            // Same camera move as a points update, without redrawing the fence.
            root.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(centerMarkPoint).zoom(defaultZoom).build()));
        } else if (commandId == Commands.destroyMapView.commandId) {
            // JS can end the map through this command; the manager does not call onDestroy by
            // itself.
            onDestroy();
        }
    }

    /**
     * Stops the sensor listener and location updates, hides the location layer and destroys the
     * map; does nothing if no view was ever created.
     */
    public void onDestroy() {
        Log.d("MapViewManager", "onDestroy");

        if (mapView == null)
            return;
        //取消注册传感器监听
        mSensorManager.unregisterListener(this);

        //退出时销毁定位
        mLocationClient.stop();

        // 关闭定位图层
        mapView.getMap().setMyLocationEnabled(false);
        mapView.onDestroy();
    }
}
