/*
 * Exposes Baidu location and track services to JavaScript. The constructor builds a LocationClient
 * with a listener and default options, then the foreground notification used by both startLocation
 * and the track service, so the notification exists before any JS call. Fixes reach JS as an event
 * whose name and coordinate keys JS can change, while failures produce at most one LocException
 * until the next good fix. Tracking is a separate path: startTracking creates an LBSTraceClient
 * and starts the service, and its callbacks begin gathering and maintain the isServiceStart and
 * isGatherStart flags that later calls consult.
 */
package com.evmelin.mmgz.module;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.evmelin.mmgz.MainActivity;
import com.evmelin.mmgz.R;
import com.evmelin.mmgz.model.Constants;
import com.evmelin.mmgz.utils.EmitUtil;
import com.evmelin.mmgz.utils.NotificationUtils;
import com.evmelin.mmgz.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationModule extends ReactContextBaseJavaModule {


    int mNotificationId = 1;
    private LocationClient mClient;
    private MyLocationListener myLocationListener;
    private String locationEventName = "onLocationUpdate";
    private String latitudeName = "latitude";
    private String longitudeName = "longitude";
    /**
     * Cleared when an error event is sent and set again on each good fix, so repeated failures
     * raise LocException only once between fixes.
     */
    private boolean isFirstLocation = true;

    /**
     * Set only from trace callbacks, so these flags follow the state the service reports rather
     * than the calls made.
     */
    private boolean isGatherStart;
    private boolean isServiceStart;

    public String entityName;
    public int serviceId;
    public LBSTraceClient mLBSClient = null;
    public Trace mTrace = null;

    ReactApplicationContext reactContext;

    private Notification notification=null;

    public LocationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Default options are a scan span of 2000 and bd09ll coordinates, the same type the
        // package sets for the SDK; setClientOption can replace them later.
        this.initLocation(2000,"bd09ll");
        this.initNotification();
    }

    private void startGather() {
        mLBSClient.startGather(null);
    }

    private void stopGather() {
        mLBSClient.stopGather(null);
    }



    @ReactMethod
    private void startTracking(String ak, int serviceId, String entityName) {
        // A new client and Trace are built when the service id or entity name differs from the
        // last call, or when the service is not running; otherwise gathering is restarted only if
        // it has stopped. For example, repeating the same id and name while the service runs and
        // gathers does nothing.
        if(this.serviceId != serviceId || !this.entityName.equals(entityName) || !isServiceStart ){
            mLBSClient = new LBSTraceClient(reactContext);
            // 设置采集周期和打包回传周期
            mLBSClient.setInterval(2, 10);
            mTraceListener = new OnTraceListener() {
                @Override
                public void onBindServiceCallback(int i, String s) {

                }

                @Override
                public void onInitBOSCallback(int i, String s) {

                }

                /**
                 * 开启服务回调
                 */
                @Override
                public void onStartTraceCallback(int errorNo, String s) {
                    // The code counts errorNo 0 and any value from 10003 upward as a started
                    // service, and only then begins gathering, so gathering follows a successful
                    // start callback.
                    if (errorNo == 0 || 10003 <= errorNo) {
                        isServiceStart = true;
                        // 开启采集
                        startGather();
                    }
                }

                /**
                 * 停止服务回调
                 */
                @Override
                public void onStopTraceCallback(int i, String s) {
                    isServiceStart = false;
                }

                /**
                 * 开启采集回调，12003 表示已开启采集
                 */
                @Override
                public void onStartGatherCallback(int errorNo, String s) {
                    if (errorNo == 0 || 12003 == errorNo) {
                        isGatherStart = true;
                    }
                }

                /**
                 * 停止采集回调
                 */
                @Override
                public void onStopGatherCallback(int i, String s) {
                    isGatherStart = false;
                }


                /**
                 * 推送回调
                 */
                @Override
                public void onPushCallback(byte type, PushMessage pushMessage) {
                }
            };


            // Stored before startTrace so the next call compares against this id and name.
            this.serviceId = serviceId;
            this.entityName = entityName;

            mTrace = new Trace(serviceId, entityName, false);
            // Uses the notification built in the constructor, so the trace service gets the same
            // notification object as foreground location.
            mTrace.setNotification(mNotification);
            //绑定监听
            mLBSClient.setOnTraceListener(mTraceListener);
            // 开始服务
            mLBSClient.startTrace(mTrace, null);
        }else{
            if (!isGatherStart) {
                // 开启采集
                startGather();
            }
        }
    }


    @ReactMethod
    public void stopTracking() {
        // Does nothing until startTracking has created a client.
        if(mLBSClient != null){
            // The listener is cleared after stopTrace, so onStopTraceCallback still resets isServiceStart.
            mLBSClient.stopTrace(mTrace, null);
            mLBSClient.setOnTraceListener(null);
            mLBSClient.clear();
        }
    }

    Notification mNotification;
    OnTraceListener mTraceListener;

    @ReactMethod
    public void initAndStart() {
       this.startLocation();
    }

    @ReactMethod
    public void setClientOption(String coorType, int ScanSpan) {
        LocationClientOption option = new LocationClientOption();
        option.setScanSpan(ScanSpan);
        option.setCoorType(coorType);
        option.setOpenGps(true);
        mClient.setLocOption(option);
    }

    @ReactMethod
    public void startLocation() {
        // Attaches the listener, switches the client to foreground mode with notification id 1 and
        // the constructor's notification, then starts it.
        mClient.registerLocationListener(myLocationListener);
        //开启后台定位能力
        mClient.enableLocInForeground(mNotificationId, mNotification);
        mClient.start();
    }

    @ReactMethod
    public void stopLocation() {
        Log.d(this.getName(),"stopLocation");
        // Returns early if no client exists; otherwise it reverses startLocation step by step: it
        // leaves foreground mode, detaches the listener, then stops.
        if (mClient == null) {
            return;
        }
        //关闭后台定位
        mClient.disableLocInForeground(true);
        mClient.unRegisterLocationListener(myLocationListener);
        mClient.stop();
    }

    private void  initNotification(){
        // 使用较新的Notification创建方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationUtils notificationUtils = new NotificationUtils(reactContext);
            Notification.Builder builder = notificationUtils.getAndroidChannelNotification(
                    "慕慕工主",
                    "正在为您服务");
            mNotification = builder.build();
        } else {
            Notification.Builder builder = new Notification.Builder(reactContext);
            Intent nfIntent = new Intent(reactContext, MainActivity.class);
            builder.setContentIntent(PendingIntent.getActivity(reactContext, 0, nfIntent, 0)) // 设置PendingIntent
                    .setContentTitle("慕慕工主") // 设置下拉列表里的标题
                    .setSmallIcon(R.mipmap.ic_launcher) // 设置状态栏内的小图标
                    .setContentText("正在为您服务") // 设置上下文内容
                    .setWhen(System.currentTimeMillis()); // 设置该通知发生的时间
            mNotification = builder.build();
        }
        // Applied after both branches, so either notification plays the default sound.
        mNotification.defaults = Notification.DEFAULT_SOUND; //设置为默认的声音
    }

    @ReactMethod
    private void initLocation(int ScanSpan, String coorType){
        // Replaces any earlier client and listener; the listener created here is the one that
        // startLocation and stopLocation register and unregister.
        mClient = new LocationClient(reactContext);
        myLocationListener = new MyLocationListener();
        mClient.registerLocationListener(myLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setScanSpan(ScanSpan);
        option.setCoorType(coorType);
        option.setOpenGps(true);
        mClient.setLocOption(option);
    }

    @Override
    public String getName() {
        return "LocationModule";
    }

    /**
     * 更改event name
     * @param locationEventName
     */
    @ReactMethod
    public void setLocationEventName(String locationEventName) {
        this.locationEventName = locationEventName;
    }

    @ReactMethod
    public void setLocationResultName(String latitudeName,String longitudeName) {
        // Both names must be non-empty or neither changes. For example, ("lat", "lng") makes later
        // fix events carry lat and lng keys, while ("lat", "") keeps the current pair.
        if(!TextUtils.isEmpty(latitudeName) && !TextUtils.isEmpty(longitudeName)){
            this.latitudeName = latitudeName;
            this.longitudeName = longitudeName;
        }
    }

    /**
     * 开启后台定位，使用前台通知保持定位
     */
    @ReactMethod
    public void enableLocInForeground() {
        mClient.enableLocInForeground(mNotificationId, mNotification);
    }
    /**
     * 结束后台定位，并移除之前的通知
     */
    @ReactMethod
    public void disableLocInForeground() {
        mClient.disableLocInForeground(true);
    }


    @ReactMethod
    private void requestPermission(){
        // Runtime permissions exist from API 23; below that this method does nothing.
        if(Build.VERSION.SDK_INT>=23){
            //判断是否有定位权限
            List<String> permissionList = new ArrayList<>();
            String[] permissions = {
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION
            };
            for(String permission : permissions){
                int checkVal = reactContext.checkSelfPermission(permission);
                if(checkVal != PackageManager.PERMISSION_GRANTED){
                    permissionList.add(permission);
                }
            }
            // Only the missing permissions are requested, with request code 0 through the current
            // activity; the answer is not handled in this module.
            if(!permissionList.isEmpty()){
                this.getCurrentActivity().requestPermissions(permissionList.toArray(new String[permissionList.size()]), 0);
            }
        }
    }

    class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null location is dropped without touching isFirstLocation.
            if (bdLocation == null) {
                return;
            }
            // The first criteria exception after a fix sends code 3 and a toast; later ones stay
            // silent until a good fix resets the flag. Trace: 62 sends LocException, a second 62
            // sends nothing, then 161 emits a position and re-arms the flag.
            if (bdLocation.getLocType() == Constants.LocationResultType.TypeCriteriaException && isFirstLocation) {
                isFirstLocation = false;
                WritableMap map = Arguments.createMap();
                map.putInt("code",3);
                map.putInt("type",Constants.LocationResultType.TypeCriteriaException);
                map.putString("msg","请检查定位权限");
                ToastUtil.showLong(reactContext,"请检查定位权限");
                EmitUtil.send2JS(reactContext,"LocException",map);
            } else if ((bdLocation.getLocType() == Constants.LocationResultType.TypeOffLineLocation
                    || bdLocation.getLocType() == Constants.LocationResultType.TypeOffLineLocationFail
                    || bdLocation.getLocType() == Constants.LocationResultType.TypeNetWorkException) && isFirstLocation) {
                // Offline success, offline failure and network failure all report type
                // TypeNetWorkException with code 5, whatever the actual type was.
                isFirstLocation = false;
                WritableMap map = Arguments.createMap();
                map.putInt("code",5);
                map.putInt("type",Constants.LocationResultType.TypeNetWorkException);
                map.putString("msg","请检查网络");
                EmitUtil.send2JS(reactContext,"LocException",map);
                ToastUtil.showLong(reactContext,"请检查网络连接");
            }

            // Checked independently of the branches above, so a first offline fix (66) sends the
            // network LocException and then still emits its position.
            if (bdLocation.getLocType() == Constants.LocationResultType.TypeGpsLocation
                    || bdLocation.getLocType() == Constants.LocationResultType.TypeNetWorkLocation
                    || bdLocation.getLocType() == Constants.LocationResultType.TypeOffLineLocation) {
                isFirstLocation = true;
                WritableMap map = Arguments.createMap();
                map.putDouble(latitudeName,bdLocation.getLatitude());
                map.putDouble(longitudeName,bdLocation.getLongitude());
                // Sent straight through the device event emitter under the configurable event
                // name, using the configurable coordinate keys.
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(locationEventName,map);
            }
        }
    }
}
