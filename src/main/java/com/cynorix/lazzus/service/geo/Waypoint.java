package com.cynorix.lazzus.service.geo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point of interest, named as the local pois table stores it: type is the group id, name the
 * group key, level the category id, city the category key, country the category name, notes the
 * poi name, order the user id, title the origin, subtitle the origin id and rating the view count.
 * The announcement and sound state used while exploring belongs to the object and is not
 * parcelled.
 */
public class Waypoint implements Parcelable {

    private int id;
    private int type;
    private String name;
    private int level;
    private String city;
    private String country;
    private String notes;
    private String tag;
    private int order;
    private double latitude;
    private double longitude;
    private String title;
    private String subtitle;
    private boolean favorite;
    private int rating;
    private String hidden;

    private long lastAnnouncedMillis;
    private boolean reannounceable;
    private boolean sideSoundPlayed;
    private boolean firstSoundPlayed;
    private boolean centerSoundPlayed;

    public static final Creator<Waypoint> CREATOR = new Creator<Waypoint>() {
        @Override
        public Waypoint createFromParcel(Parcel in) {
            Waypoint poi = new Waypoint();
            poi.id = in.readInt();
            poi.type = in.readInt();
            poi.name = in.readString();
            poi.level = in.readInt();
            poi.city = in.readString();
            poi.country = in.readString();
            poi.notes = in.readString();
            poi.tag = in.readString();
            poi.order = in.readInt();
            poi.latitude = in.readDouble();
            poi.longitude = in.readDouble();
            poi.title = in.readString();
            poi.subtitle = in.readString();
            poi.favorite = in.readInt() == 1;
            poi.rating = in.readInt();
            poi.hidden = in.readString();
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setHidden(String hidden) {
        this.hidden = hidden;
    }

    public long getLastAnnouncedMillis() {
        return lastAnnouncedMillis;
    }

    public void setLastAnnouncedMillis(long lastAnnouncedMillis) {
        this.lastAnnouncedMillis = lastAnnouncedMillis;
    }

    public boolean isReannounceable() {
        return reannounceable;
    }

    public void setReannounceable(boolean reannounceable) {
        this.reannounceable = reannounceable;
    }

    public boolean isSideSoundPlayed() {
        return sideSoundPlayed;
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeInt(level);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(notes);
        dest.writeString(tag);
        dest.writeInt(order);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeInt(favorite ? 1 : 0);
        dest.writeInt(rating);
        dest.writeString(hidden);
    }
}
