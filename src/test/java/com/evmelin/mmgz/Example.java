/*
 * Runs one end-to-end pass and prints what JS received: location starts, a square fence is added,
 * two fixes arrive, and a map view gets three fence points. Every recorded event is then printed
 * with its data, followed by the map's resulting centre and zoom; nothing is asserted.
 */
package com.evmelin.mmgz;

import static com.evmelin.mmgz.ReactJs.fix;
import static com.evmelin.mmgz.ReactJs.point;

import com.baidu.mapapi.map.MapView;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example run (README): React Native's part played by ReactJs, Baidu's by the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        ReactJs js = new ReactJs();
        js.call("LocationModule", "initAndStart");
        js.call("GeoFenceModule", "addPolygonFence", "site-1",
                JavaOnlyArray.of(point(30.50, 114.30), point(30.50, 114.32), point(30.52, 114.32), point(30.52, 114.30)));
        // (30.51, 114.31) lies inside the square and (30.53, 114.31) north of it, so the fence
        // reports its initial in-fence status and then a leave.
        fix(61, 30.51, 114.31);
        fix(161, 30.53, 114.31);

        MapView view = js.createView("MapView");
        js.setProps("MapView", view, "points", JavaOnlyArray.of(point(30.50, 114.30), point(30.50, 114.32), point(30.52, 114.32)));

        for (int i = 0; i < js.eventNames.size(); i++) {
            ReadableMap event = js.eventMaps.get(i);
            System.out.println("JS got " + js.eventNames.get(i) + " " + event.toHashMap());
        }
        System.out.println("MapView centre: " + view.getMap().mapStatus.target.latitude + ", "
                + view.getMap().mapStatus.target.longitude + " zoom " + view.getMap().mapStatus.zoom);
    }
}
