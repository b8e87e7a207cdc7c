package com.ixraren.mobile.ppaccount.accountinfo.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The account app's answer about a PPTV account, handed across processes: 23 text fields in order a..w.
 */
public class PPTVAccountResultInfo implements Parcelable {
    public String a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p, q, r, s, t, u, v, w;

    public static final Parcelable.Creator CREATOR = new PPTVAccountResultInfoCreator();

    @Override
    public int describeContents() {
        // 0: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are written too. Whatever reads this parcel must read all 23 strings in this
        // same order.
        for (String field : new String[]{a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p, q, r, s, t, u, v, w}) {
            dest.writeString(field);
        }
    }
}
