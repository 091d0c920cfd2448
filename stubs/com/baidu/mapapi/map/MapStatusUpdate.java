// Stand-in for Baidu's map SDK (not served by any registry): a change of camera position.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    public final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
