// Stand-in for Baidu's map SDK (not served by any registry): the gesture flags.
package com.baidu.mapapi.map;

public class UiSettings {
    public boolean zoomGesturesEnabled = true;
    public boolean scrollGesturesEnabled = true;

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }
}
