package com.amap.api.location;

/** Stand-in for the AMap location SDK's listener (the device's position can't be had here). */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
