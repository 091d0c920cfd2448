// Stand-in for Baidu's map SDK (not served by any registry): a polygon, kept with its points and colours.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polygon extends Overlay {
    public final List<LatLng> points;
    public int fillColor;
    public Stroke stroke;

    Polygon(BaiduMap map, List<LatLng> points, int fillColor, Stroke stroke) {
        super(map);
        this.points = points;
        this.fillColor = fillColor;
        this.stroke = stroke;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
    }
}
