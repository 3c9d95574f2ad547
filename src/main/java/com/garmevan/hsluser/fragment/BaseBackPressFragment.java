package com.garmevan.hsluser.fragment;

import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

/**
 * A tab page that may take the back key (MainActivity asks handleBackPress first), keeps a bottom
 * view above the keyboard, and locates the device: a located city goes to saveLocation, then every
 * result to onLocationUpdated.
 */
public abstract class BaseBackPressFragment extends BaseListenerFragment {
    private AMapLocationClient locationClient;

    /** Whether the page used the back key; false leaves it to the activity. */
    public boolean handleBackPress() {
        return false;
    }

    protected void onLocationUpdated(int errorCode, AMapLocation location) {
    }

    protected void saveLocation(AMapLocation location) {
    }

    /** Keeps the bottom view of the root above the keyboard. */
    protected void initLayout(View rootView, View bottomView) {
        setViews(rootView, bottomView);
        listenKeyboard(true);
    }

    protected void initLocation() {
        locationClient = new AMapLocationClient(activity.getApplicationContext());
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    saveLocation(location);
                }
                onLocationUpdated(location.getErrorCode(), location);
            }
        });
        locationClient.startLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }
}
