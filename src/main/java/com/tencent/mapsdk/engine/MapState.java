/*
 * Saves map state across a Parcel: the camera position, the map type and six on/off flags. The
 * defaults are type 1, with zoom, scroll and rotate on and tilt, compass and my-location off.
 * MapStateCreator reads it back.
 */
package com.tencent.mapsdk.engine;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mapsdk.raster.model.CameraPosition;

/**
 * 业务层地图相关信息缓存
 *
 */
public final class MapState implements Parcelable {

    CameraPosition cameraPosition;

    int mapType = 1;

    boolean zoomEnabled = true;

    boolean scrollEnabled = true;

    boolean rotateEnabled = true;

    boolean tiltEnabled = false;

    boolean compassEnabled = false;

    boolean myLocationEnabled = false;

    public static final Parcelable.Creator CREATOR;

    static {
        CREATOR = new MapStateCreator();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Write order is camera position, map type, then one boolean array in the order zoom,
        // scroll, rotate, tilt, compass, my-location. MapStateCreator reads in this same order, so
        // the two must change together.
        parcel.writeParcelable(this.cameraPosition, flags);
        parcel.writeInt(this.mapType);
        parcel.writeBooleanArray(new boolean[]{
                this.zoomEnabled, this.scrollEnabled, this.rotateEnabled, this.tiltEnabled, this.compassEnabled, this.myLocationEnabled});
    }

}
