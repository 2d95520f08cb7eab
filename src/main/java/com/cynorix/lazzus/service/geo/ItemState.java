/*
 * Plain holder naming a poi by origin and originId, with the favourite value to apply.
 */
package com.cynorix.lazzus.service.geo;

/**
 * A favourite change for one poi.
 */
public class ItemState {

    private String origin;
    private String originId;
    /**
     * False until set, so a state built without setFavorite means not favourite.
     */
    private boolean favorite;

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
}
