/*
 * Forwards named events from native Android code to React Native JavaScript listeners through the
 * device event emitter.
 */
package com.evmelin.mmgz.utils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class EmitUtil {
    public static final String GEOFENCE_EVENT = "geofence_event";

    public static void send2JS(ReactApplicationContext reactContext, String eventType, WritableMap eventInfo) {
        // JavaScript listeners must subscribe under the same eventType string, such as
        // GEOFENCE_EVENT, to receive eventInfo.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventType, eventInfo);
    }
}
