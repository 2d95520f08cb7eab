/*
 * Wraps one send of stored statistics in a Runnable, turning the checked ServiceException that
 * run() may not throw into a log entry.
 */
package com.cynorix.lazzus.service;

import android.util.Log;

import com.cynorix.lazzus.service.exception.ServiceException;

/**
 * Sends the stored usage statistics. run() does the network call itself, so the caller runs it on
 * a thread of its own (ExploringLifeService starts one).
 */
public class BackgroundTask implements Runnable {

    private final PoiDatabaseHelper databaseHelper;

    public BackgroundTask(PoiDatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    /**
     * A failed send is only logged; the statistics are not kept for a later try.
     */
    @Override
    public void run() {
        try {
            // Unchecked exceptions from the send are not caught, so they end the running thread.
            databaseHelper.sendLastStatistics();
        } catch (ServiceException e) {
            Log.e("BackgroundTask", "Statistics not sent", e);
        }
    }
}
