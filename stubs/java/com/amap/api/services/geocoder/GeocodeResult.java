// Stand-in for the AMap search SDK (not served by Maven Central): forward geocoding, which the app
// never asks for.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
