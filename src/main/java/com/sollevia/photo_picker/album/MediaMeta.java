package com.sollevia.photo_picker.album;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture or video row of the media store; two entries are the same media when their content
 * URIs are equal, so a selection survives reloading the folders.
 */
public class MediaMeta implements Parcelable {
    public boolean isPicture;
    public String mimeType;
    public String path;
    public Uri contentUri;
    public long date;
    public long size;
    public int duration;
    public String thumbnailPath;

    public static MediaMeta create(Uri contentUri, String path, boolean isPicture) {
        MediaMeta meta = new MediaMeta();
        meta.contentUri = contentUri;
        meta.path = path;
        meta.isPicture = isPicture;
        return meta;
    }

    private MediaMeta() {
    }

    protected MediaMeta(Parcel in) {
        isPicture = in.readByte() != 0;
        mimeType = in.readString();
        path = in.readString();
        contentUri = in.readParcelable(Uri.class.getClassLoader());
        date = in.readLong();
        size = in.readLong();
        duration = in.readInt();
        thumbnailPath = in.readString();
    }

    public String getPath() {
        return path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isPicture ? 1 : 0));
        dest.writeString(mimeType);
        dest.writeString(path);
        dest.writeParcelable(contentUri, flags);
        dest.writeLong(date);
        dest.writeLong(size);
        dest.writeInt(duration);
        dest.writeString(thumbnailPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaMeta> CREATOR = new Creator<MediaMeta>() {
        @Override
        public MediaMeta createFromParcel(Parcel in) {
            return new MediaMeta(in);
        }

        @Override
        public MediaMeta[] newArray(int size) {
            return new MediaMeta[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaMeta)) return false;
        MediaMeta other = (MediaMeta) o;
        return contentUri != null ? contentUri.equals(other.contentUri) : other.contentUri == null && path != null && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return contentUri != null ? contentUri.hashCode() : path != null ? path.hashCode() : 0;
    }
}
