/*
 * Parcelable factory for SNJsonCookieStore, reaching its package-visible constructor and
 * allocating typed arrays.
 */
package com.ixraren.account.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class SNJsonCookieStoreCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        return new SNJsonCookieStore(in, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SNJsonCookieStore[size];
    }
}
