// Stand-in for Baidu's map SDK (not served by any registry): a marker image, kept as the view it came from.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
    public final View view;

    BitmapDescriptor(View view) {
        this.view = view;
    }
}
