// Stand-in for Baidu's map SDK (not served by any registry): keeps the coordinate type it is given.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static CoordType coordType;

    /**
     * Does nothing here; Baidu's initializes the map SDK for the app.
     */
    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType coordType) {
        SDKInitializer.coordType = coordType;
    }
}
