/*
 * Rebuilds PPTVAccountResultInfo objects from a Parcel by reading their twenty-three string fields
 * in a fixed sequence, and allocates typed arrays of that class for the Parcelable machinery.
 */
package com.ixraren.mobile.ppaccount.accountinfo.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class PPTVAccountResultInfoCreator implements Parcelable.Creator {
    PPTVAccountResultInfoCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Parcel reads are positional, so fields a through w must be read in exactly the order
        // they were written; skipping or swapping one shifts every later value into the wrong
        // field.
        PPTVAccountResultInfo info = new PPTVAccountResultInfo();
        info.a = parcel.readString();
        info.b = parcel.readString();
        info.c = parcel.readString();
        info.d = parcel.readString();
        info.e = parcel.readString();
        info.f = parcel.readString();
        info.g = parcel.readString();
        info.h = parcel.readString();
        info.i = parcel.readString();
        info.j = parcel.readString();
        info.k = parcel.readString();
        info.l = parcel.readString();
        info.m = parcel.readString();
        info.n = parcel.readString();
        info.o = parcel.readString();
        info.p = parcel.readString();
        info.q = parcel.readString();
        info.r = parcel.readString();
        info.s = parcel.readString();
        info.t = parcel.readString();
        info.u = parcel.readString();
        info.v = parcel.readString();
        info.w = parcel.readString();
        return info;
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns an array of the requested length whose slots are all null.
        return new PPTVAccountResultInfo[i];
    }
}
