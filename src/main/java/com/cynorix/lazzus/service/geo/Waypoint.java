/*
 * Carries one point of interest with its group and category details, position, source and
 * favourite state, and travels between components as a Parcelable. Sixteen fields are parcelled in
 * a fixed order shared by writeToParcel and createFromParcel. The five announcement fields stay
 * behind, so a copy rebuilt from a Parcel starts with them at 0 or false. Everything else is plain
 * getters and setters with no checks.
 */
package com.cynorix.lazzus.service.geo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point of interest. The announcement and sound state used while exploring belongs to the object
 * and is not parcelled.
 */
public class Waypoint implements Parcelable {

    /**
     * Parcelled fields start here and run through ads; their declared order matches the parcel
     * order.
     */
    private int id;
    private int groupId;
    private String groupKey;
    private int categoryId;
    private String categoryKey;
    private String categoryName;
    private String name;
    private String tag;
    private int userId;
    /**
     * Stored as given by setLatitude; no range is checked.
     */
    private double latitude;
    private double longitude;
    private String origin;
    private String originId;
    /**
     * Parcelled as the int 1 or 0, since the reader turns only 1 back into true.
     */
    private boolean favorite;
    private int timesVisualized;
    /**
     * Written and read like the other strings; a null value survives the round trip.
     */
    private String ads;

    /**
     * From here down the fields are per-object exploring state: they are not written to the Parcel
     * and are back to 0 or false on every rebuilt copy.
     */
    private long lastAnnouncedMillis;
    private boolean reannounceable;
    private boolean sideSoundPlayed;
    private boolean firstSoundPlayed;
    private boolean centerSoundPlayed;

    /**
     * Reads in exactly the order writeToParcel writes; any mismatch would put later values into
     * the wrong fields.
     */
    public static final Creator<Waypoint> CREATOR = new Creator<Waypoint>() {
        @Override
        public Waypoint createFromParcel(Parcel in) {
            // Built through the no-argument constructor, so the unparcelled fields keep their
            // defaults.
            Waypoint poi = new Waypoint();
            poi.id = in.readInt();
            poi.groupId = in.readInt();
            poi.groupKey = in.readString();
            poi.categoryId = in.readInt();
            poi.categoryKey = in.readString();
            poi.categoryName = in.readString();
            poi.name = in.readString();
            poi.tag = in.readString();
            poi.userId = in.readInt();
            poi.latitude = in.readDouble();
            poi.longitude = in.readDouble();
            poi.origin = in.readString();
            poi.originId = in.readString();
            // Any value other than 1 reads as false.
            poi.favorite = in.readInt() == 1;
            poi.timesVisualized = in.readInt();
            poi.ads = in.readString();
            return poi;
        }

        @Override
        public Waypoint[] newArray(int size) {
            return new Waypoint[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getTimesVisualized() {
        return timesVisualized;
    }

    public void setTimesVisualized(int timesVisualized) {
        this.timesVisualized = timesVisualized;
    }

    public void setAds(String ads) {
        this.ads = ads;
    }

    public long getLastAnnouncedMillis() {
        return lastAnnouncedMillis;
    }

    /**
     * Stores the value as given; it starts at 0, also on a copy rebuilt from a Parcel.
     */
    public void setLastAnnouncedMillis(long lastAnnouncedMillis) {
        this.lastAnnouncedMillis = lastAnnouncedMillis;
    }

    public boolean isReannounceable() {
        return reannounceable;
    }

    /**
     * Not parcelled, so a rebuilt copy is never reannounceable until this is set again.
     */
    public void setReannounceable(boolean reannounceable) {
        this.reannounceable = reannounceable;
    }

    public boolean isSideSoundPlayed() {
        return sideSoundPlayed;
    }

    /**
     * The three sound flags are independent; setting one leaves the others as they are.
     */
    public void setSideSoundPlayed(boolean sideSoundPlayed) {
        this.sideSoundPlayed = sideSoundPlayed;
    }

    public boolean isFirstSoundPlayed() {
        return firstSoundPlayed;
    }

    public void setFirstSoundPlayed(boolean firstSoundPlayed) {
        this.firstSoundPlayed = firstSoundPlayed;
    }

    public boolean isCenterSoundPlayed() {
        return centerSoundPlayed;
    }

    public void setCenterSoundPlayed(boolean centerSoundPlayed) {
        this.centerSoundPlayed = centerSoundPlayed;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout; change it only together with createFromParcel.
        dest.writeInt(id);
        dest.writeInt(groupId);
        dest.writeString(groupKey);
        dest.writeInt(categoryId);
        dest.writeString(categoryKey);
        dest.writeString(categoryName);
        dest.writeString(name);
        dest.writeString(tag);
        dest.writeInt(userId);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(origin);
        dest.writeString(originId);
        // Booleans go out as 1 or 0 to match the read in createFromParcel.
        dest.writeInt(favorite ? 1 : 0);
        dest.writeInt(timesVisualized);
        dest.writeString(ads);
    }
}
