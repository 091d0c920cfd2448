// Stand-in for Baidu's trace SDK (Baidu's trace server, not served by any registry): keeps the
// trace and gathering state and answers each request on the listener set on the client, with 0,
// or 12003 when gathering has started already.
package com.baidu.trace;

import android.content.Context;

import com.baidu.trace.model.OnTraceListener;

public class LBSTraceClient {
    public OnTraceListener listener;
    public Trace trace;
    public boolean tracing;
    public boolean gathering;
    public int gatherInterval;
    public int packInterval;

    public LBSTraceClient(Context context) {
    }

    public void setInterval(int gatherInterval, int packInterval) {
        this.gatherInterval = gatherInterval;
        this.packInterval = packInterval;
    }

    public void setOnTraceListener(OnTraceListener listener) {
        this.listener = listener;
    }

    public void startTrace(Trace trace, OnTraceListener unused) {
        this.trace = trace;
        tracing = true;
        if (listener != null) {
            listener.onStartTraceCallback(0, "started");
        }
    }

    public void stopTrace(Trace trace, OnTraceListener unused) {
        tracing = false;
        gathering = false;
        if (listener != null) {
            listener.onStopTraceCallback(0, "stopped");
        }
    }

    public void startGather(OnTraceListener unused) {
        int errorNo = gathering ? 12003 : 0;
        gathering = true;
        if (listener != null) {
            listener.onStartGatherCallback(errorNo, "gathering");
        }
    }

    public void stopGather(OnTraceListener unused) {
        gathering = false;
        if (listener != null) {
            listener.onStopGatherCallback(0, "stopped");
        }
    }

    public void clear() {
        listener = null;
        trace = null;
        tracing = false;
        gathering = false;
    }
}
