/*
 * Parcelable factory for SNCookie: rebuilds one from a Parcel and allocates typed SNCookie arrays.
 */
package com.ixraren.account.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class SNCookieCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        return new SNCookie(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SNCookie[size];
    }
}
