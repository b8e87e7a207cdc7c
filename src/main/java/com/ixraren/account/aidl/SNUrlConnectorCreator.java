/*
 * Parcelable factory for SNUrlConnector, reaching its package-visible constructor and allocating
 * typed arrays.
 */
package com.ixraren.account.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class SNUrlConnectorCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        return new SNUrlConnector(in, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SNUrlConnector[size];
    }
}
