/*
 * Turns a JS point map into a Baidu LatLng.
 */
package com.evmelin.mmgz.utils;

import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.ReadableMap;
import com.evmelin.mmgz.model.Constants;

public class ConvertUtils {

    /**
     * Builds a LatLng from the keys that Constants.LatLng names; null for a null map.
     */
    public static <T> T convert(ReadableMap map, Class<T> type) {
        if (map == null) {
            return null;
        }
        // A LatLng is always built, so asking for any type that LatLng is not an instance of fails
        // the cast with ClassCastException.
        return type.cast(new LatLng(map.getDouble(Constants.LatLng.Lat), map.getDouble(Constants.LatLng.Lng)));
    }
}
