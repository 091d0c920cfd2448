// Stand-in for Baidu's geofence SDK (not served by any registry): a polygon fence, sent along with
// each status broadcast.
package com.baidu.geofence;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.geofence.model.DPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcels a fence's two ids, its point count, then each point's latitude and longitude;
 * createFromParcel reads them back in that same order.
 */
public class GeoFence implements Parcelable {
    public final String fenceId;
    public final String customId;
    public final List<DPoint> points;

    GeoFence(String fenceId, String customId, List<DPoint> points) {
        this.fenceId = fenceId;
        this.customId = customId;
        this.points = points;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(fenceId);
        out.writeString(customId);
        out.writeInt(points.size());
        for (DPoint point : points) {
            out.writeDouble(point.getLatitude());
            out.writeDouble(point.getLongitude());
        }
    }

    public static final Creator<GeoFence> CREATOR = new Creator<GeoFence>() {
        @Override
        public GeoFence createFromParcel(Parcel in) {
            String fenceId = in.readString();
            String customId = in.readString();
            List<DPoint> points = new ArrayList<>();
            for (int i = in.readInt(); i > 0; i--) {
                points.add(new DPoint(in.readDouble(), in.readDouble()));
            }
            return new GeoFence(fenceId, customId, points);
        }

        @Override
        public GeoFence[] newArray(int size) {
            return new GeoFence[size];
        }
    };
}
