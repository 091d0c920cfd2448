// Stand-in for Baidu's location SDK (not served by any registry): a client's settings, kept as given.
package com.baidu.location;

/**
 * Each setter only stores its value in a public field; nothing is checked or applied.
 */
public class LocationClientOption {
    public LocationMode locationMode;
    public String coorType;
    public int scanSpan;
    public boolean openGps;
    public boolean isNeedAddress;
    public boolean isNeedLocationPoiList;

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
        this.isNeedLocationPoiList = isNeedLocationPoiList;
    }

    public enum LocationMode {
        Hight_Accuracy
    }
}
