// Stand-in for Baidu's map SDK (not served by any registry): the map view, a plain FrameLayout that
// draws nothing and keeps one BaiduMap with what it is given.
package com.baidu.mapapi.map;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();
    public boolean zoomControlsShown = true;
    public boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public void onDestroy() {
        // Only sets the flag; Baidu's view releases its map here.
        destroyed = true;
    }
}
