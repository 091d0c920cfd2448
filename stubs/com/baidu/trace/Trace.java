// Stand-in for Baidu's trace SDK (not served by any registry): the service and entity a track belongs to.
package com.baidu.trace;

import android.app.Notification;

public class Trace {
    public final long serviceId;
    public final String entityName;
    public final boolean isNeedObjectStorage;
    public Notification notification;

    public Trace(long serviceId, String entityName, boolean isNeedObjectStorage) {
        this.serviceId = serviceId;
        this.entityName = entityName;
        this.isNeedObjectStorage = isNeedObjectStorage;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }
}
