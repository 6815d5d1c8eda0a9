// Stand-in for the AMap location SDK (com.amap.api:location is not served by Maven Central).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
