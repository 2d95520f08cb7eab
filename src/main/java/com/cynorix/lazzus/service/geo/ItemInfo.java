/*
 * Plain holder for a category's id, its group's id, a name and a key, filled through setters.
 */
package com.cynorix.lazzus.service.geo;

/**
 * A poi category.
 */
public class ItemInfo {

    private int id;
    /**
     * A number only; nothing here checks that a group with this id exists.
     */
    private int groupId;
    private String name;
    private String key;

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
}
