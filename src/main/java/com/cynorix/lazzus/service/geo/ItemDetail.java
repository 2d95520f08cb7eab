/*
 * Plain holder for a group's id, name, key and filter flag, filled through setters.
 */
package com.cynorix.lazzus.service.geo;

/**
 * A poi group; visible is its filter flag.
 */
public class ItemDetail {

    /**
     * Zero until set; nothing here checks that it is unique.
     */
    private int id;
    private String name;
    private String key;
    /**
     * False until setVisible is called; the setter stores the flag as given.
     */
    private boolean visible;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
