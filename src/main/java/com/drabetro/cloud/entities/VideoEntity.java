package com.drabetro.cloud.entities;

import android.os.Parcel;
import android.os.Parcelable;

/** A video picked for upload: its file path. */
public class VideoEntity implements Parcelable {
    private final String path;

    public VideoEntity(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<VideoEntity> CREATOR = new Creator<VideoEntity>() {
        @Override
        public VideoEntity createFromParcel(Parcel source) {
            return new VideoEntity(source.readString());
        }

        @Override
        public VideoEntity[] newArray(int size) {
            return new VideoEntity[size];
        }
    };
}
