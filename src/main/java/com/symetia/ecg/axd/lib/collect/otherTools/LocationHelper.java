package com.symetia.ecg.axd.lib.collect.otherTools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

public class LocationHelper {
/**
 * Exists only as a target for requestSingleUpdate and ignores every event.
 */
LocationListener locationListener = new LocationListener() {
@Override
public void onLocationChanged(Location location) {
}

@Override
public void onStatusChanged(String provider, int status, Bundle extras) {

}

@Override
public void onProviderEnabled(String provider) {
}

@Override
public void onProviderDisabled(String provider) {
}
};


@SuppressLint("MissingPermission")
public String getLocationString(Context context) {
LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
List<String> providerList = locationManager.getProviders(true);
if (providerList == null || providerList.size() <= 0) {
return new StringBuilder().append(0.0).append(",").append(0.0).toString();
}
for (int i = 0; i < providerList.size(); i++){
String key = providerList.get(i);

}
double latitude = 0.0;
double longitude = 0.0;
// GPS is preferred. The network provider is tried only when GPS has no cached fix.
if(providerList.contains(LocationManager.GPS_PROVIDER)){
Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
if (location != null){
latitude = location.getLatitude(); // 纬度
longitude = location.getLongitude(); // 经度
final StringBuilder sb = new StringBuilder();
sb.append(longitude);
sb.append(",").append(latitude);
return sb.toString();
}else {
if(providerList.contains(LocationManager.NETWORK_PROVIDER)){
// The result still comes only from the cached last fix, so a call right after registering can
// return "0.0,0.0". The single update is delivered on the main Looper, so this may run on any
// thread.
locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, Looper.getMainLooper());
Location location1 = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
if (location1 != null){
latitude = location1.getLatitude(); // 纬度
longitude = location1.getLongitude(); // 经度
final StringBuilder sb1 = new StringBuilder();
sb1.append(longitude);
sb1.append(",").append(latitude);
return sb1.toString();
}
}
}

}else if (providerList.contains(LocationManager.NETWORK_PROVIDER)){      //基站定位服务
// Same rule as above: the value returned is the cached fix, and any thread may call this.
locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, Looper.getMainLooper());
Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
if (location != null){
latitude = location.getLatitude(); // 纬度
longitude = location.getLongitude(); // 经度
final StringBuilder sb1 = new StringBuilder();
sb1.append(longitude);
sb1.append(",").append(latitude);
return sb1.toString();
}
return new StringBuilder().append(0.0).append(",").append(0.0).toString();
}else {
return new StringBuilder().append(0.0).append(",").append(0.0).toString();
}
return new StringBuilder().append(0.0).append(",").append(0.0).toString();
}

}
