// Stand-in for Baidu's location SDK (a device and Baidu's location server, not served by any
// registry): a client keeps its listeners and option, and a started one gets the fixes that the
// device entry deviceFix hands on. The foreground notification is posted through NotificationManager.
package com.baidu.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    /** The clients between start() and stop(). */
    public static final List<LocationClient> running = new ArrayList<>();

    public final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    public LocationClientOption option;
    private final Context context;
    private int notificationId;

    public LocationClient(Context context) {
        this.context = context;
    }

    /** The device, for the example and the tests alone: hands a fix to every started client. */
    public static void deviceFix(BDLocation location) {
        for (LocationClient client : new ArrayList<>(running)) {
            for (BDAbstractLocationListener listener : new ArrayList<>(client.listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Only joins the running list: fixes then come just from deviceFix, and the option's scan span
     * schedules nothing, while Baidu's client starts positioning here and repeats it at that span.
     */
    public void start() {
        if (!running.contains(this)) {
            running.add(this);
        }
    }

    public void stop() {
        running.remove(this);
    }

    public void enableLocInForeground(int id, Notification notification) {
        notificationId = id;
        context.getSystemService(NotificationManager.class).notify(id, notification);
    }

    public void disableLocInForeground(boolean removeNotification) {
        if (removeNotification) {
            context.getSystemService(NotificationManager.class).cancel(notificationId);
        }
    }
}
