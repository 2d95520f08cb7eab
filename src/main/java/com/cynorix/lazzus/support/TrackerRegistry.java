/*
 * Keeps one analytics Tracker per TrackerType, created on first request from the stored context
 * and reused afterwards.
 */
package com.cynorix.lazzus.support;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class TrackerRegistry {
    private HashMap<TrackerType, Tracker> trackers = new HashMap<>();
    private Context context;

    public TrackerRegistry(Context context){
        this.context = context;
    }

    public enum TrackerType {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }
    
    /**
     * Synchronized so that concurrent first calls for one type create a single tracker. Each type
     * gets its own Tracker object, all built from the same tracking ID string.
     */
    synchronized public Tracker getTracker(TrackerType trackerId){

        if (!trackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            String TRACKER_ID = "UA-00000000-0";
            Tracker t = analytics.newTracker(TRACKER_ID);
            trackers.put(trackerId, t);
        }
        return trackers.get(trackerId);
    }
}
