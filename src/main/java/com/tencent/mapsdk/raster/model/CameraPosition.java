/*
 * Immutable camera state, a target LatLng and a zoom level, that can travel in a Parcel, as
 * MapCore's saved state does.
 */
package com.tencent.mapsdk.raster.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Where the map looks: its centre and zoom level. */
public final class CameraPosition implements Parcelable {
    private final LatLng target;
    private final float zoom;

    public static final Parcelable.Creator<CameraPosition> CREATOR = new Parcelable.Creator<CameraPosition>() {
        @Override
        public CameraPosition createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first double read is the latitude and
            // the second the longitude, matching the order in writeToParcel; changing the order on
            // either side would swap the coordinates.
            return new CameraPosition(new LatLng(in.readDouble(), in.readDouble()), in.readFloat());
        }

        @Override
        public CameraPosition[] newArray(int size) {
            return new CameraPosition[size];
        }
    };

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public LatLng getTarget() {
        return target;
    }

    public float getZoom() {
        return zoom;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null target throws here.
        dest.writeDouble(target.getLatitude());
        dest.writeDouble(target.getLongitude());
        dest.writeFloat(zoom);
    }

    @Override
    public String toString() {
        return "CameraPosition(" + target + ", zoom " + zoom + ")";
    }
}
