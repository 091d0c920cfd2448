/*
 * Drives GeoFenceModule through ReactJs and checks what JS receives: create results, a status
 * change per fix, and toasts. Each fix is delivered to the module's status broadcasts, and
 * statusIds reads back which fences reported. The tests pin that addPolygonFence replaces the
 * fences, addPolygonFenceInBD09LL adds to them, and onDestroy leaves the module unusable until
 * initGeoFence.
 */
package com.evmelin.mmgz;

import static com.evmelin.mmgz.ReactJs.fix;
import static com.evmelin.mmgz.ReactJs.point;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeoFenceModuleTest {
    /** A square from (30, 120) to (31, 121). */
    private static final JavaOnlyArray SQUARE = JavaOnlyArray.of(point(30, 120), point(30, 121), point(31, 121), point(31, 120));
    private ReactJs js;

    @Before
    public void setUp() throws Exception {
        js = new ReactJs();
    }

    /**
     * Lists the customId of every onGeoFenceStatusChanged event in arrival order, so a fence that
     * reported twice appears twice.
     */
    private List<String> statusIds() {
        List<String> ids = new ArrayList<>();
        for (ReadableMap status : js.events("onGeoFenceStatusChanged")) {
            ids.add(status.getString("customId"));
        }
        return ids;
    }

    @Test
    public void addPolygonFenceReplacesTheFencesAndRejectsTooFewPoints() throws Exception {
        js.call("GeoFenceModule", "addPolygonFence", "a", SQUARE);
        js.call("GeoFenceModule", "addPolygonFence", "b", SQUARE);
        // Two points cannot make a polygon: no create result follows for "c", only the toast
        // checked below.
        js.call("GeoFenceModule", "addPolygonFence", "c", JavaOnlyArray.of(point(30, 120), point(31, 121)));

        List<ReadableMap> results = js.events("onGeoFenceCreateResult");
        assertEquals(2, results.size());
        assertEquals(0, results.get(0).getInt("code"));
        assertEquals("围栏创建成功", results.get(0).getString("msg"));
        assertEquals("a", results.get(0).getString("customId"));
        assertEquals("围栏坐标数量错误", ShadowToast.getTextOfLatestToast());
        fix(61, 30.5, 120.5);
        // The fix lies inside the square, yet no fence reports, so after the rejected call no
        // fence is active, "b" included.
        assertEquals(List.of(), statusIds());
    }

    @Test
    public void addPolygonFenceInBD09LLKeepsTheFences() throws Exception {
        js.call("GeoFenceModule", "addPolygonFence", "a", SQUARE);
        js.call("GeoFenceModule", "addPolygonFenceInBD09LL", "b", SQUARE);
        fix(61, 30.5, 120.5);
        // Both fences report one status each for the single inside fix, in the order they were
        // added.
        assertEquals(List.of("a", "b"), statusIds());
    }

    @Test
    public void stateChangesReachJs() throws Exception {
        js.call("GeoFenceModule", "addPolygonFence", "a", SQUARE);
        fix(61, 30.5, 120.5);
        fix(161, 32, 120.5);
        fix(66, 30.5, 120.5);
        fix(62, 0, 0);

        List<ReadableMap> changes = js.events("onGeoFenceStatusChanged");
        // Trace: the first fix inside gives 24 (initial, inside), the fix at latitude 32 leaves
        // (16), returning inside enters (15), and the type 62 fix gives 18, the only one with code
        // 1; the leave and enter messages end with a space.
        int[] statuses = {24, 16, 15, 18};
        String[] messages = {"围栏初始状态:在围栏内", "离开围栏 ", "进入围栏 ", "定位失败,无法判定目标当前位置和围栏之间的状态"};
        assertEquals(4, changes.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(statuses[i], changes.get(i).getInt("status"));
            assertEquals(messages[i], changes.get(i).getString("msg"));
            assertEquals("a", changes.get(i).getString("customId"));
            assertEquals(i == 3 ? 1 : 0, changes.get(i).getInt("code"));
        }
    }

    @Test
    public void afterOnDestroyFencesNeedInitGeoFence() throws Exception {
        js.call("GeoFenceModule", "addPolygonFence", "a", SQUARE);
        js.call("GeoFenceModule", "onDestroy");
        try {
            js.call("GeoFenceModule", "addPolygonFence", "b", SQUARE);
            fail();
        } catch (RuntimeException e) {
            // The module's own message sits two causes deep, under the exceptions the bridge's
            // method invocation wraps it in.
            assertEquals("围栏未初始化，请先调用initGeoFence", e.getCause().getCause().getMessage());
        }
        fix(61, 30.5, 120.5);
        // A destroyed module sends no status for an inside fix, so fence "a" is gone as well.
        assertTrue(statusIds().isEmpty());

        // initGeoFence makes the module usable again; only the fence added after it reports.
        js.call("GeoFenceModule", "initGeoFence");
        js.call("GeoFenceModule", "addPolygonFence", "c", SQUARE);
        fix(61, 30.5, 120.5);
        assertEquals(List.of("c"), statusIds());
    }
}
