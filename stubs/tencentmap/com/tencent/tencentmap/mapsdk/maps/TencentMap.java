// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps.TencentMap): the state of a map that draws
// nothing: its my-location layer (fed by the LocationSource while enabled), its style and its gesture listeners.
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;

import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Location myLocation;
    private MyLocationStyle myLocationStyle;
    final List<TencentMapGestureListener> gestureListeners = new ArrayList<>();
    private final LocationSource.OnLocationChangedListener locationSink = location -> myLocation = location;

    public void setLocationSource(LocationSource source) {
        if (myLocationEnabled && locationSource != null) locationSource.deactivate();
        locationSource = source;
        if (myLocationEnabled && source != null) source.activate(locationSink);
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (locationSource == null) return;
        if (enabled) locationSource.activate(locationSink);
        else locationSource.deactivate();
    }

    /**
     * The style is only stored and nothing is drawn, whereas the SDK renders the my-location
     * marker with it.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void addTencentMapGestureListener(TencentMapGestureListener listener) {
        if (listener != null && !gestureListeners.contains(listener)) gestureListeners.add(listener);
    }

    void destroy() {
        setMyLocationEnabled(false);
        gestureListeners.clear();
    }
}
