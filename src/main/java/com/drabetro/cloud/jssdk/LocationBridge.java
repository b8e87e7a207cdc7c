/*
 * Answers the web page's location commands for one activity. getLocation reads the location
 * library's current fix and posts it, or a failed status, through JsAnswer to the bridge handler.
 * showMap hands a geo URI to a map app on the device. The activity and handler both come from the
 * constructor and are shared by the two commands.
 */
package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.cmstopcloud.librarys.utils.LocationUtils;
import com.drabetro.cloud.entities.JsSdkLocationEntity;
import com.tencent.map.geolocation.TencentLocation;

/** The web page's location commands: where the device is, and a place shown in the map app. */
public class LocationBridge {
    private final Activity activity;
    private final Handler handler;

    public LocationBridge(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /** Answers locationGetInfo: the device's location ("complete"), or "failed" when it has none. */
    public void getLocation() {
        JsSdkLocationEntity entity = new JsSdkLocationEntity();
        TencentLocation fix = LocationUtils.getInstance().getLocation();
        // With no fix the page still receives an answer, marked failed, instead of waiting.
        if (fix == null) {
            entity.setStatus("failed");
        } else {
            JsSdkLocationEntity.JSLocation location = new JsSdkLocationEntity.JSLocation();
            location.setLatitude(fix.getLatitude());
            location.setLongitude(fix.getLongitude());
            location.setCountry(fix.getNation());
            location.setArea(fix.getDistrict());
            location.setCity(fix.getCity());
            // The parts are joined without separators, from the nation down to the street number.
            location.setAddress(fix.getNation() + fix.getProvince() + fix.getCity() + fix.getDistrict()
                    + fix.getTown() + fix.getVillage() + fix.getStreet() + fix.getStreetNo());
            entity.setStatus("complete");
            entity.setLocation(location);
        }
        JsAnswer.send(handler, "locationGetInfo", entity);
    }

    /** Opens the device's map app at the place. */
    public void showMap(double latitude, double longitude, String address) {
        // Latitude 28.5, longitude 115.9 and address "North Gate" give
        // "geo:28.5,115.9?q=28.5,115.9(North%20Gate)". The q part pins the point with the address
        // as its label.
        Uri place = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude
                + "(" + Uri.encode(address) + ")");
        Intent intent = new Intent(Intent.ACTION_VIEW, place);
        // When no app can open the URI, nothing is started and the page gets no answer. Calling
        // startActivity without this check would throw.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
