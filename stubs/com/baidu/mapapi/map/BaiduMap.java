// Stand-in for Baidu's map SDK (not served by any registry): the map's state, kept in public fields
// instead of being rendered.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public boolean myLocationEnabled;
    public MyLocationConfiguration myLocationConfiguration;
    public MyLocationData myLocationData;
    public MapStatus mapStatus;
    public final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // Jumps at once; Baidu's map animates the camera.
        mapStatus = update.status;
    }

    /** Returns a Marker for MarkerOptions and a Polygon for PolygonOptions; it stays until removed. */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay;
        // Anything but a marker is cast to a polygon; Baidu's map also draws circles, lines and
        // text.
        if (options instanceof MarkerOptions) {
            MarkerOptions marker = (MarkerOptions) options;
            overlay = new Marker(this, marker.position, marker.icon);
        } else {
            PolygonOptions polygon = (PolygonOptions) options;
            overlay = new Polygon(this, polygon.points, polygon.fillColor, polygon.stroke);
        }
        overlays.add(overlay);
        return overlay;
    }
}
