/*
 * Plain holder for a licence answer, filled one value at a time through setters; every field is
 * zero, false or null until its setter runs.
 */
package com.cynorix.lazzus.service.geo;

/**
 * License information as RestService.getLicenseInfo fills it: sessionId is the days left, active
 * the demo flag, duration the covered distance, retries the remaining distance, priority the
 * support days, label the recovery e-mail, summary the server message and paused the b2b flag.
 */
public class SessionInfo {

    private int sessionId;
    private boolean active;
    private int duration;
    private int retries;
    private int priority;
    private String label;
    private String summary;
    private boolean paused;

    /**
     * Callers get the days left from here; the name does not say so.
     */
    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Returns the demo flag; false until setActive is called.
     */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Returns the covered distance.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Returns the remaining distance, not a retry count.
     */
    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Returns the b2b flag stored by setPaused; false until set.
     */
    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
