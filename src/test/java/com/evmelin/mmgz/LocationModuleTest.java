/*
 * Drives LocationModule through ReactJs and checks what reaches JS and Baidu's LocationClient and
 * LBSTraceClient as the tests see them: position events until stopLocation, error events and
 * toasts, renamed event and keys, replaced client options, the foreground notification, the trace
 * client's lifecycle and permission requests. Each test gets a fresh ReactJs, whose constructor
 * empties LocationClient.running.
 */
package com.evmelin.mmgz;

import static com.evmelin.mmgz.ReactJs.fix;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;

import com.baidu.location.LocationClient;
import com.baidu.trace.LBSTraceClient;
import com.evmelin.mmgz.module.LocationModule;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationModuleTest {
    private ReactJs js;

    @Before
    public void setUp() throws Exception {
        js = new ReactJs();
    }

    @Test
    public void positionsReachJsUntilStopped() throws Exception {
        js.call("LocationModule", "initAndStart");
        fix(61, 30.5, 114.3);
        fix(161, 30.6, 114.4);
        js.call("LocationModule", "stopLocation");
        // Sent after stopLocation, this fix must not produce a third update.
        fix(61, 30.7, 114.5);

        List<ReadableMap> updates = js.events("onLocationUpdate");
        assertEquals(2, updates.size());
        assertEquals(30.5, updates.get(0).getDouble("latitude"), 0);
        assertEquals(114.4, updates.get(1).getDouble("longitude"), 0);
    }

    @Test
    public void errorsAreSentOnceUntilAGoodFix() throws Exception {
        js.call("LocationModule", "initAndStart");
        fix(62, 0, 0);
        fix(62, 0, 0);
        fix(61, 30.5, 114.3);
        fix(63, 0, 0);
        fix(66, 30.5, 114.3);
        fix(67, 0, 0);

        List<ReadableMap> errors = js.events("LocException");
        // Trace: the two 62 fixes give one error (code 3), as a repeated error is sent once; the
        // good 61 fix resets that, so 63 gives an error (code 5); 66 counts as good and resets
        // again, so 67 gives the third, also reported as type 63 with code 5. Each error shows a
        // toast, and the 61 and 66 fixes are the two updates.
        assertEquals(3, errors.size());
        assertEquals(3, errors.get(0).getInt("code"));
        assertEquals(62, errors.get(0).getInt("type"));
        for (ReadableMap error : errors.subList(1, 3)) {
            assertEquals(5, error.getInt("code"));
            assertEquals(63, error.getInt("type"));
        }
        assertEquals(2, js.events("onLocationUpdate").size());
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eventAndKeysCanBeRenamed() throws Exception {
        js.call("LocationModule", "setLocationEventName", "position");
        js.call("LocationModule", "setLocationResultName", "lat", "lng");
        // An empty latitude key makes the whole call a no-op, so "lng" is not replaced by
        // "ignored".
        js.call("LocationModule", "setLocationResultName", "", "ignored");
        js.call("LocationModule", "initAndStart");
        fix(61, 30.5, 114.3);

        ReadableMap position = js.events("position").get(0);
        assertEquals(30.5, position.getDouble("lat"), 0);
        assertEquals(114.3, position.getDouble("lng"), 0);
    }

    @Test
    public void clientOptionIsReplaced() throws Exception {
        js.call("LocationModule", "initAndStart");
        js.call("LocationModule", "setClientOption", "gcj02", 5000);

        // setClientOption's coordinate type and scan span land on the client that initAndStart
        // started.
        LocationClient client = LocationClient.running.get(0);
        assertEquals("gcj02", client.option.coorType);
        assertEquals(5000, client.option.scanSpan);
    }

    @Test
    public void foregroundNotificationIsShownAndRemoved() throws Exception {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        js.call("LocationModule", "enableLocInForeground");
        // Notification ID 1 carries the channel NotificationUtils creates and the app's title;
        // disabling removes it.
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("com.evmelin.mmgz", shown.getChannelId());
        assertEquals("慕慕工主", shadowOf(shown).getContentTitle());

        js.call("LocationModule", "disableLocInForeground");
        assertNull(shadowOf(manager).getNotification(1));
    }

    @Test
    public void trackingStartsRestartsGatheringAndStartsAgainAfterStop() throws Exception {
        LocationModule module = (LocationModule) js.module("LocationModule");
        js.call("LocationModule", "startTracking", "ak", 7, "car");
        // mLBSClient is read directly, so this test depends on that field staying visible within
        // the package.
        LBSTraceClient first = module.mLBSClient;
        assertTrue(first.tracing && first.gathering);

        // Stopping gathering on the client itself leaves tracing on; a second startTracking then
        // keeps the same client and only restarts gathering.
        first.stopGather(null);
        js.call("LocationModule", "startTracking", "ak", 7, "car");
        assertSame(first, module.mLBSClient);
        assertTrue(first.gathering);

        js.call("LocationModule", "stopTracking");
        assertTrue(!first.tracing);
        js.call("LocationModule", "startTracking", "ak", 7, "car");
        // After stopTracking the next startTracking builds a new client and starts both tracing
        // and gathering on it.
        assertNotSame(first, module.mLBSClient);
        assertTrue(module.mLBSClient.tracing && module.mLBSClient.gathering);
    }

    @Test
    public void onlyMissingPermissionsAreRequested() throws Exception {
        // Only coarse location is granted, and the activity is resumed on the context so the
        // module has a current activity to request through.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        js.context.onHostResume(activity);
        js.call("LocationModule", "requestPermission");

        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
