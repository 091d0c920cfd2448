/*
 * Creates a MapView through its manager in ReactJs and checks the Baidu map it drives: the
 * location layer and client set up at creation, network toasts, the mapControl, points, popStyle,
 * centerPoint and fenceStyle props, fixes and errors, orientation, and the commands. Props are set
 * by their JS names, so a renamed @ReactProp breaks these tests.
 */
package com.evmelin.mmgz;

import static com.evmelin.mmgz.ReactJs.fix;
import static com.evmelin.mmgz.ReactJs.point;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapViewManagerTest {
    private static final JavaOnlyArray TRIANGLE = JavaOnlyArray.of(point(0, 0), point(0, 2), point(2, 0));
    private ReactJs js;
    private MapView view;
    private BaiduMap map;

    @Before
    public void setUp() throws Exception {
        js = new ReactJs();
        Context app = RuntimeEnvironment.getApplication();
        // The orientation sensor is added before createView, so it already exists while the view
        // is set up; the orientation test sends its events to the listeners registered on it.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        view = js.createView("MapView");
        map = view.getMap();
    }

    private static void assertTarget(double latitude, double longitude, LatLng target) {
        assertEquals(latitude, target.latitude, 1e-9);
        assertEquals(longitude, target.longitude, 1e-9);
    }

    private Marker marker() {
        // Picks the single Marker among the overlays; reduce throws if there are two, and get()
        // throws NoSuchElementException if there is none.
        return (Marker) map.overlays.stream().filter(o -> o instanceof Marker).reduce((a, b) -> {
            throw new AssertionError("more than one marker");
        }).get();
    }

    @Test
    public void newViewHasTheLocationLayerAndUpdates() {
        assertTrue(map.myLocationEnabled);
        assertEquals(MyLocationConfiguration.LocationMode.NORMAL, map.myLocationConfiguration.locationMode);
        // Making a view starts one location client scanning every 2000 ms, and with a network
        // present no toast is shown.
        assertEquals(1, LocationClient.running.size());
        assertEquals(2000, LocationClient.running.get(0).option.scanSpan);
        assertEquals(0, ShadowToast.shownToastCount());

        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network the view toasts "无网络连接"; with a connected Ethernet network,
        // neither Wi-Fi nor mobile, it toasts "无可用网络" instead.
        js.createView("MapView");
        assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        js.createView("MapView");
        assertEquals("无可用网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapControlSetsZoomControlsAndGestures() {
        js.setProps("MapView", view, "mapControl", JavaOnlyMap.of("zoom", 12.0, "zoomControlsVisible", true,
                "zoomGesturesEnabled", false, "scrollGesturesEnabled", false));
        assertEquals(12f, map.mapStatus.zoom, 0);
        assertTrue(view.zoomControlsShown);
        assertFalse(map.getUiSettings().zoomGesturesEnabled || map.getUiSettings().scrollGesturesEnabled);

        js.setProps("MapView", view, "mapControl", JavaOnlyMap.of("zoom", 0.0, "zoomControlsVisible", false,
                "zoomGesturesEnabled", true, "scrollGesturesEnabled", true));
        js.setProps("MapView", view, "centerPoint", point(30, 120));
        // Zoom 0 is not applied: after it, centerPoint still centres at zoom 12, whereas on a
        // fresh view it gives 17.
        assertEquals(12f, map.mapStatus.zoom, 0);
        assertFalse(view.zoomControlsShown);
    }

    @Test
    public void pointsDrawTheFenceAndPopStyleTheMarker() {
        js.setProps("MapView", view, "popStyle", JavaOnlyMap.of("popVisible", true, "popTitle", "工地"));
        js.setProps("MapView", view, "points", TRIANGLE);

        assertEquals(3, ((Polygon) map.overlays.get(0)).points.size());
        assertTarget(1, 1, marker().position);
        // The triangle (0,0), (0,2), (2,0) gives a three-point polygon, and both the marker and
        // the map centre land on (1,1), the midpoint of its latitude and longitude ranges.
        assertTarget(1, 1, map.mapStatus.target);
        // The popStyle set before the points reaches the marker made afterwards, so the style is
        // kept until a marker exists.
        assertEquals("工地", ((TextView) marker().icon.view.findViewById(R.id.tv_content)).getText().toString());
        assertTrue(marker().visible);

        js.setProps("MapView", view, "popStyle", JavaOnlyMap.of("popVisible", false, "popTitle", "仓库"));
        assertEquals("仓库", ((TextView) marker().icon.view.findViewById(R.id.tv_content)).getText().toString());
        assertFalse(marker().visible);
        // Changing popStyle updates the existing marker in place: still one polygon and one
        // marker.
        assertEquals(2, map.overlays.size());
    }

    @Test
    public void centerPointMovesTheMap() {
        js.setProps("MapView", view, "centerPoint", point(30, 120));
        assertTarget(30, 120, map.mapStatus.target);
        assertEquals(17f, map.mapStatus.zoom, 0);
    }

    @Test
    public void fenceStyleColoursThePolygon() {
        js.setProps("MapView", view, "points", TRIANGLE);
        js.setProps("MapView", view, "fenceStyle", JavaOnlyMap.of("strokeWidth", 5, "strokeColor", "#0000FF", "fillColor", "#330000FF"));
        Polygon polygon = (Polygon) map.overlays.get(0);
        assertEquals(5, polygon.stroke.strokeWidth);
        // Colour strings go through Color.parseColor: "#0000FF" has no alpha, so it becomes opaque
        // 0xFF0000FF, while "#330000FF" keeps alpha 0x33.
        assertEquals(0xFF0000FF, polygon.stroke.color);
        assertEquals(0x330000FF, polygon.fillColor);
    }

    @Test
    public void fixesMoveTheDotAndErrorsAreSentOnceUntilAGoodFix() {
        fix(61, 30.5, 114.3);
        assertEquals(30.5, map.myLocationData.latitude, 0);
        assertEquals(114.3, map.myLocationData.longitude, 0);

        fix(62, 0, 0);
        fix(62, 0, 0);
        fix(161, 30.5, 114.3);
        fix(63, 0, 0);
        List<ReadableMap> errors = js.events("LocException");
        // Trace: the two 62 fixes give one error (code 2 here, where LocationModule uses 3), the
        // good 161 fix resets that, and 63 gives the second error with code 5; two toasts go with
        // the two errors.
        assertEquals(2, errors.size());
        assertEquals(62, errors.get(0).getInt("type"));
        assertEquals(2, errors.get(0).getInt("code"));
        assertEquals(63, errors.get(1).getInt("type"));
        assertEquals(5, errors.get(1).getInt("code"));
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void orientationTurnsTheArrowOverOneDegree() {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor orientation = sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[]{45f, 0f, 0f}).build());
        assertEquals(45f, map.myLocationData.direction, 0);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[]{45.5f, 0f, 0f}).build());
        // The second reading differs from 45° by only 0.5°, so the direction stays 45.
        assertEquals(45f, map.myLocationData.direction, 0);
    }

    @Test
    public void commandsMoveTheMapAndDestroyIt() {
        fix(61, 30.5, 114.3);
        js.command("MapView", view, "moveToUserLocation");
        assertTarget(30.5, 114.3, map.mapStatus.target);

        js.setProps("MapView", view, "points", TRIANGLE);
        js.setProps("MapView", view, "centerPoint", point(30, 120));
        // moveToGeoFenceLocation returns to the fence's centre (1,1) even after centerPoint moved
        // the map elsewhere.
        js.command("MapView", view, "moveToGeoFenceLocation");
        assertTarget(1, 1, map.mapStatus.target);

        js.command("MapView", view, "destroyMapView");
        // destroyMapView stops the view's location client, turns off the location layer and
        // destroys the MapView.
        assertTrue(LocationClient.running.isEmpty());
        assertFalse(map.myLocationEnabled);
        assertTrue(view.destroyed);
    }
}
