/*
 * Registers the location and geofence native modules and the map view manager with React Native,
 * and readies the Baidu map SDK first. Both factory methods call init, so the SDK is initialized
 * whichever list React asks for first, and again for the second. init also gives the calling
 * thread a Looper if it lacks one.
 */
package com.evmelin.mmgz;

import android.os.Looper;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.evmelin.mmgz.module.GeoFenceModule;
import com.evmelin.mmgz.module.LocationModule;
import com.evmelin.mmgz.uimanager.MapViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocationReactPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    init(reactContext);
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new LocationModule(reactContext));
    modules.add(new GeoFenceModule(reactContext));
    return modules;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    init(reactContext);
    return Arrays.<ViewManager>asList(
            new MapViewManager(reactContext));
  }

  protected void init(ReactApplicationContext context) {
        // Looper.prepare throws if the thread already has a Looper, so it is only called when
        // myLooper returns null.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
    /**
     * 使用百度地图sdk时，在调用其他接口前，需要先调用该方法来初始化sdk
     */
    SDKInitializer.initialize(context.getApplicationContext());
    SDKInitializer.setCoordType(CoordType.BD09LL);
  }
}
