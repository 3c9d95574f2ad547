package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AMap location SDK's client: the device (GPS, cell, and AMap's locating
 * service) can't be had here, so a start reports the city that the system property hsl.city
 * names, or a failed location when it names none. The H5 assistant has nothing to do here.
 */
public class AMapLocationClient {
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Reports one location to the listener on the main thread. */
    public void startLocation() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String city = System.getProperty("hsl.city", "");
                if (started && listener != null) {
                    listener.onLocationChanged(city.isEmpty()
                            ? new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "定位失败", null)
                            : new AMapLocation(AMapLocation.LOCATION_SUCCESS, "success", city));
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    public void startAssistantLocation(android.webkit.WebView webView) {
    }

    public void stopAssistantLocation() {
    }
}
