/*
 * Pairs a name string with a numeric command id for each of three map view commands.
 */
package com.evmelin.mmgz.model;

public class Commands {

    public interface moveToUserLocation{
        String name = "moveToUserLocation";
        int commandId = 1;
    }

    public interface moveToGeoFenceLocation{
        String name = "moveToGeoFenceLocation";
        int commandId = 2;
    }

    public interface destroyMapView {
        String name = "destroyMapView";
        int commandId = 3;
    }
}
