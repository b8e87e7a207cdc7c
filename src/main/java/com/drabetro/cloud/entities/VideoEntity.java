/*
 * Carries a picked video between Android components as a Parcelable: writeToParcel writes the path
 * and then the duration, and CREATOR reads them back in the same order through the two-argument
 * constructor.
 */
package com.drabetro.cloud.entities;

import android.os.Parcel;
import android.os.Parcelable;

/** A video picked for upload: its file path (and its length in milliseconds, 0 when not known). */
public class VideoEntity implements Parcelable {
    private final String path;
    private long duration;

    public VideoEntity(String path) {
        this.path = path;
    }

    public VideoEntity(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        // Must stay in step with createFromParcel, a string then a long; changing the order on one
        // side alone would read the wrong values.
        dest.writeLong(duration);
    }

    public static final Creator<VideoEntity> CREATOR = new Creator<VideoEntity>() {
        @Override
        public VideoEntity createFromParcel(Parcel source) {
            return new VideoEntity(source.readString(), source.readLong());
        }

        @Override
        public VideoEntity[] newArray(int size) {
            return new VideoEntity[size];
        }
    };
}
