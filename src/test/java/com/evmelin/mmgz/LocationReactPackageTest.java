/*
 * Checks that ReactJs, built from MainApplication's packages, holds LocationModule, GeoFenceModule
 * and the MapView manager under their JS names, and that SDKInitializer's coordinate type is
 * BD09LL afterwards.
 */
package com.evmelin.mmgz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.evmelin.mmgz.module.GeoFenceModule;
import com.evmelin.mmgz.module.LocationModule;
import com.evmelin.mmgz.uimanager.MapViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationReactPackageTest {

    @Test
    public void mainApplicationRegistersTheModulesAndTheMapView() throws Exception {
        ReactJs js = new ReactJs();
        assertTrue(js.module("LocationModule") instanceof LocationModule);
        assertTrue(js.module("GeoFenceModule") instanceof GeoFenceModule);
        assertTrue(js.manager("MapView") instanceof MapViewManager);
        assertEquals(CoordType.BD09LL, SDKInitializer.coordType);
    }
}
