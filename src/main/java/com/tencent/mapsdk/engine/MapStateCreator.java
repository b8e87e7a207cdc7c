/*
 * Rebuilds a MapState from a Parcel by reading what MapState.writeToParcel wrote, in the same
 * order, and makes typed arrays for the Parcelable machinery.
 */
package com.tencent.mapsdk.engine;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mapsdk.raster.model.CameraPosition;

/**
 * 创建缓存
 *
 */
final class MapStateCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        MapState options = new MapState();
        // The class loader of CameraPosition is passed so the nested parcelable can be created.
        CameraPosition cameraPosition = parcel.readParcelable(CameraPosition.class.getClassLoader());
        int mapType = parcel.readInt();
        options.cameraPosition = cameraPosition;
        options.mapType = mapType;
        boolean[] booleans = parcel.createBooleanArray();
        // A missing array, or one shorter than six, leaves all six flags at MapState's defaults;
        // extra entries are ignored.
        if (booleans != null && booleans.length >= 6) {
            options.zoomEnabled = booleans[0];
            options.scrollEnabled = booleans[1];
            options.rotateEnabled = booleans[2];
            options.tiltEnabled = booleans[3];
            options.compassEnabled = booleans[4];
            options.myLocationEnabled = booleans[5];
        }
        return options;
    }

    @Override
    public final Object[] newArray(int i) {
        return new MapState[i];
    }

}
