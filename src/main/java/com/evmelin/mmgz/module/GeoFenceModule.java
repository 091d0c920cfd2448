/*
 * Exposes Baidu geofencing to JavaScript through one GeoFenceClient, created in the constructor,
 * which takes polygons sent from JS. Creation results come back through onGeoFenceCreateFinished,
 * which emits onGeoFenceCreateResult. Enter, leave and stay transitions arrive as broadcasts on
 * the module's own action, and the registered receiver turns them into onGeoFenceStatusChanged.
 * The add methods need a live client, so after onDestroy they throw until initGeoFence runs again.
 */
package com.evmelin.mmgz.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;

import com.baidu.geofence.GeoFence;
import com.baidu.geofence.GeoFenceClient;
import com.baidu.geofence.GeoFenceListener;
import com.baidu.geofence.model.DPoint;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLngBounds;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.evmelin.mmgz.utils.EmitUtil;
import com.evmelin.mmgz.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GeoFenceModule extends ReactContextBaseJavaModule implements GeoFenceListener {

    ReactApplicationContext reactContext;
    private List<DPoint> polygonPoints = new ArrayList<>();
    private List<Marker> markerList = new ArrayList<Marker>();
    private GeoFenceClient fenceClient=null;
    private float fenceRadius = 0;
    private int activatesAction = 1;

    private LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

    private HashMap<String, GeoFence> fenceMap = new HashMap<String, GeoFence>();
    /**
     * Action string for the client's pending intent; the receiver filter listens on the same
     * value, so the two must match for status broadcasts to arrive.
     */
    private static final String GEOFENCE_BROADCAST_ACTION = "com.evmelin.mmgz";
    public GeoFenceModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        this.initGeoFence();
    }


    @ReactMethod
    public void initGeoFence(){
        // Client creation and receiver registration happen only while fenceClient is null, so
        // repeated calls from JS do not register the receiver twice, but the settings below are
        // re-applied on every call.
        if(fenceClient==null){
            fenceClient = new GeoFenceClient(reactContext.getApplicationContext());
            // 注册广播
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(GEOFENCE_BROADCAST_ACTION);
            // From Android 13 the receiver is registered as not exported, so other apps cannot
            // deliver broadcasts to it; older versions use the plain overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                reactContext.registerReceiver(mGeoFenceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                reactContext.registerReceiver(mGeoFenceReceiver, filter);
            }
        }
        fenceClient.createPendingIntent(GEOFENCE_BROADCAST_ACTION);
        fenceClient.isHighAccuracyLoc(true);
        fenceClient.setGeoFenceListener(this);
        //设置希望侦测的围栏触发行为：进入、离开、停留
        fenceClient.setActivateAction(7);
    }


    /**
     * 添加多边形围栏，添加前先移除已有围栏。
     * 根据外部传入自定义围栏id customID
     * 坐标点数组，每项含latitude、longitude
     * @param customID
     */
    @ReactMethod
    public void addPolygonFence(String customID,  ReadableArray lpArray) throws Exception {
        if(fenceClient==null){
            throw new Exception("围栏未初始化，请先调用initGeoFence");
        }
        // Runs before the point check, so a call with fewer than three points still clears the
        // existing fences and adds none.
        fenceClient.removeGeoFence();
        ArrayList<DPoint> dPoints = new ArrayList<>();
        for (int i=0; i< lpArray.size(); i++){
            ReadableMap map = lpArray.getMap(i);
            dPoints.add(new DPoint(map.getDouble("latitude"),map.getDouble("longitude")));
        }
        // A polygon needs at least three vertices; shorter input only shows a toast and returns,
        // so no onGeoFenceCreateResult event reaches JS.
        if (dPoints.size() < 3) {
            ToastUtil.showLong(this.reactContext.getApplicationContext(),"围栏坐标数量错误");
            return;
        }
        fenceClient.setTriggerCount(1,1,1);
        // Points are passed as bd09ll coordinates, matching the BD09LL type set when the package
        // initializes the SDK; the result returns through onGeoFenceCreateFinished with the same
        // customID.
        fenceClient.addGeoFence(dPoints, "bd09ll", customID);
    }

    /**
     * 添加多边形围栏。
     * 根据外部传入自定义围栏id customID
     * @param customID
     */
    @ReactMethod
    public void addPolygonFenceInBD09LL(String customID,  ReadableArray lpArray) throws Exception {
        if(fenceClient==null){
            throw new Exception("围栏未初始化，请先调用initGeoFence");
        }
        // Same steps as addPolygonFence except that existing fences are kept, so each call adds
        // another polygon beside them.
        ArrayList<DPoint> dPoints = new ArrayList<>();
        for (int i=0; i< lpArray.size(); i++){
            ReadableMap map = lpArray.getMap(i);
            dPoints.add(new DPoint(map.getDouble("latitude"),map.getDouble("longitude")));
        }
        if (dPoints.size() < 3) {
            ToastUtil.showLong(this.reactContext.getApplicationContext(),"围栏坐标数量错误");
            return;
        }
        fenceClient.setTriggerCount(1,1,1);
        fenceClient.addGeoFence(dPoints, "bd09ll", customID);
    }


    @Override
    public String getName() {
        return "GeoFenceModule";
    }

    private BroadcastReceiver mGeoFenceReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Connectivity broadcasts also match the filter but pass through here without emitting
            // anything.
            if (action.equals(GEOFENCE_BROADCAST_ACTION))
            {
                Bundle bundle = intent.getExtras();
                String customId = bundle.getString("2");
                String fenceId = bundle.getString("1");
                GeoFence fence = bundle.getParcelable("5");
                int status = bundle.getInt("3");
                int code = 0;
                int errorCode = bundle.getInt("4");
                StringBuffer statusStr = new StringBuffer();
                // Recognized statuses get a message and code 0, while status 18 and any unlisted
                // value get code 1; an unlisted value also leaves msg empty. For example, status
                // 16 emits msg "离开围栏 " with code 0.
                switch (status) {
                    case 24:
                        statusStr.append("围栏初始状态:在围栏内");
                        break;
                    case 25:
                        statusStr.append("围栏初始状态:在围栏外");
                        break;
                    case 15:
                        statusStr.append("进入围栏 ");
                        break;
                    case 16:
                        statusStr.append("离开围栏 ");
                        break;
                    case 17:
                        statusStr.append("在围栏内停留超过10分钟 ");
                        break;
                    case 18:
                        statusStr.append("定位失败,无法判定目标当前位置和围栏之间的状态");
                        code=1;
                        break;
                    default:
                        code=1;
                        break;
                }

                WritableMap wm = Arguments.createMap();
                wm.putString("msg",statusStr.toString());
                wm.putInt("status",status);
                wm.putString("customId",customId);
                wm.putInt("code",code);
                EmitUtil.send2JS(reactContext,"onGeoFenceStatusChanged",wm);
            }
        }
    };

    @ReactMethod
    public void onDestroy() {
        // Unregisters before clearing the client, so that initGeoFence, finding a null client, can
        // register the receiver again.
        reactContext.unregisterReceiver(mGeoFenceReceiver);
        if(fenceClient!=null){
            fenceClient.removeGeoFence();
            fenceClient=null;
        }
    }

    @Override
    public void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customID) {
        String msg="围栏创建失败";
        int code = 3;
        // Only errorCode 7 counts as success and yields code 0; any other value reports failure
        // with code 3, along with the customID that was passed to addGeoFence.
        if(errorCode == 7){//判断围栏是否创建成功
            msg="围栏创建成功";
            code=0;
        }
        WritableMap wm = Arguments.createMap();
        wm.putString("msg",msg);
        wm.putInt("code",code);
        wm.putString("customId",customID);
        EmitUtil.send2JS(this.reactContext,"onGeoFenceCreateResult",wm);
    }
}
