/*
 * Holds a title and content pair that crosses between activities by being written to and rebuilt
 * from a Parcel.
 */
package com.cynorix.lazzus.service.geo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A server message, passed from MessagesActivity to MessageActivity as an intent extra.
 */
public class AppNotification implements Parcelable {

    private String title;
    private String content;

    /**
     * Rebuilds through the no-argument constructor, reading title then content, the same order in
     * which writeToParcel writes them.
     */
    public static final Creator<AppNotification> CREATOR = new Creator<AppNotification>() {
        @Override
        public AppNotification createFromParcel(Parcel in) {
            AppNotification notification = new AppNotification();
            notification.title = in.readString();
            notification.content = in.readString();
            return notification;
        }

        @Override
        public AppNotification[] newArray(int size) {
            return new AppNotification[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with createFromParcel: a new field has to be written and read at the
        // same position in both.
        dest.writeString(title);
        dest.writeString(content);
    }
}
