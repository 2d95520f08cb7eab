package com.cynorix.lazzus.service.geo;

/**
 * A poi group: index is its id, title its name, subtitle its key and visible its filter flag.
 */
public class ItemDetail {

    private int index;
    private String title;
    private String subtitle;
    private boolean visible;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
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

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
