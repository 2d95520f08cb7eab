package com.cynorix.lazzus.service.geo;

/**
 * A favourite change for one poi: description is its origin, name its origin id and enabled the
 * new favourite flag.
 */
public class ItemState {

    private String description;
    private String name;
    private boolean enabled;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
