// Stand-in for Baidu's geofence SDK (not served by any registry): a small working replacement. It
// keeps polygon fences, tests each fix from the location device against them and broadcasts each
// fence's status (24/25 initial, 15 enter, 16 leave, 17 stay, 18 failed fix) to the pending
// intent's action with the extras "1" fence id, "2" custom id, "3" status, "4" error code, "5" fence.
package com.baidu.geofence;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.baidu.geofence.model.DPoint;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeoFenceClient {
    private static final long STAY_MILLIS = 10 * 60 * 1000;

    public String action;
    public boolean highAccuracy;
    public GeoFenceListener listener;
    /** Flags: 1 enter, 2 leave, 4 stay. */
    public int activateAction = 1;
    /** Most triggers of enter, leave and stay per fence; 0 is no limit. */
    public final int[] triggerCount = new int[3];

    private final Context context;
    private final LocationClient locationClient;
    /** The fences, in the order they were added, each with what its last fixes found. */
    private final Map<GeoFence, State> fences = new LinkedHashMap<>();
    private int lastFenceId;

    private static class State {
        Boolean inside;
        long enteredAt;
        boolean stayed;
        final int[] triggered = new int[3];
    }

    public GeoFenceClient(Context context) {
        this.context = context;
        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                check(location);
            }
        });
    }

    public void createPendingIntent(String action) {
        this.action = action;
    }

    public void isHighAccuracyLoc(boolean highAccuracy) {
        // The flag is kept but never read, so every fix is tested the same way, whereas Baidu's
        // client asks for high-accuracy positioning with it.
        this.highAccuracy = highAccuracy;
    }

    public void setGeoFenceListener(GeoFenceListener listener) {
        this.listener = listener;
    }

    public void setActivateAction(int activateAction) {
        this.activateAction = activateAction;
    }

    public void setTriggerCount(int enter, int leave, int stay) {
        triggerCount[0] = enter;
        triggerCount[1] = leave;
        triggerCount[2] = stay;
    }

    /** Answers the listener with error code 7 when the fence is added, 8 when it has under 3 points. */
    public void addGeoFence(ArrayList<DPoint> points, String coordType, String customId) {
        // coordType is ignored and the points are tested as given, while Baidu's client reads them
        // in the named coordinate system.
        List<GeoFence> added = new ArrayList<>();
        if (points.size() >= 3) {
            GeoFence fence = new GeoFence(String.valueOf(++lastFenceId), customId, new ArrayList<>(points));
            fences.put(fence, new State());
            added.add(fence);
            locationClient.start();
        }
        if (listener != null) {
            listener.onGeoFenceCreateFinished(added, added.isEmpty() ? 8 : 7, customId);
        }
    }

    public void removeGeoFence() {
        fences.clear();
        locationClient.stop();
    }

    private void check(BDLocation location) {
        int type = location.getLocType();
        boolean fixed = type == 61 || type == 161 || type == 66;
        long now = SystemClock.elapsedRealtime();
        for (Map.Entry<GeoFence, State> entry : fences.entrySet()) {
            GeoFence fence = entry.getKey();
            State state = entry.getValue();
            if (!fixed) {
                send(fence, 18);
                continue;
            }
            boolean inside = contains(fence.points, location.getLatitude(), location.getLongitude());
            if (state.inside == null || state.inside != inside) {
                boolean first = state.inside == null;
                state.inside = inside;
                state.enteredAt = now;
                state.stayed = false;
                if (first) {
                    send(fence, inside ? 24 : 25);
                } else {
                    trigger(fence, state, inside ? 0 : 1);
                }
            } else if (inside && !state.stayed && now - state.enteredAt >= STAY_MILLIS) {
                state.stayed = true;
                trigger(fence, state, 2);
            }
        }
    }

    /** kind 0 enter (15), 1 leave (16), 2 stay (17), sent when the activate flags ask for it. */
    private void trigger(GeoFence fence, State state, int kind) {
        if ((activateAction & (1 << kind)) == 0
                || (triggerCount[kind] > 0 && state.triggered[kind] >= triggerCount[kind])) {
            return;
        }
        state.triggered[kind]++;
        send(fence, 15 + kind);
    }

    private void send(GeoFence fence, int status) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        intent.putExtra("1", fence.fenceId);
        intent.putExtra("2", fence.customId);
        intent.putExtra("3", status);
        intent.putExtra("4", 0);
        intent.putExtra("5", fence);
        context.sendBroadcast(intent);
    }

    /** Ray casting, longitude as x and latitude as y. */
    private static boolean contains(List<DPoint> polygon, double lat, double lng) {
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            DPoint a = polygon.get(i);
            DPoint b = polygon.get(j);
            if ((a.getLatitude() > lat) != (b.getLatitude() > lat)
                    && lng < (b.getLongitude() - a.getLongitude()) * (lat - a.getLatitude())
                    / (b.getLatitude() - a.getLatitude()) + a.getLongitude()) {
                inside = !inside;
            }
        }
        return inside;
    }
}
