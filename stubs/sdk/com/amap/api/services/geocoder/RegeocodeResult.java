// Stand-in for the AMap search SDK's reverse-geocode answer; the app only names the type.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
