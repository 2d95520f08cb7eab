package com.cynorix.lazzus.service.geo;

/**
 * A poi category: rank is its id, count its group id, title its name and label its key.
 */
public class ItemInfo {

    private int rank;
    private int count;
    private String title;
    private String label;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
