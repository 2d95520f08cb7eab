package com.cynorix.lazzus.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cynorix.lazzus.LazzusApplication;

public class ExploringLifeService extends Service {
    BackgroundTask sender;
    AppPreferences settings;
    private Thread statsSender;

    /**
     * Runs only if a start was recorded and no send of the same statistics is under way. The stop
     * is recorded before sending, and counters are reset on the send thread once the send ends,
     * so the main thread never waits for the network.
     */
    private void flushStats(){
        //check if application was running
        if(settings.getStartLazzus()>0 && (statsSender == null || !statsSender.isAlive())) {
            settings.recordLazzusStop();
            statsSender = new Thread(() -> {
                sender.run();
                //reset statistics
                settings.resetUsageCounters();
            }, "statsSender");
            statsSender.start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ExploringLifeService", "Service Started");

        ((LazzusApplication) getApplication()).injectExploringLifeService(this);
        // If the system kills the service, it is not recreated until started again.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("ExploringLifeService", "END");
        flushStats();
        stopSelf();
    }

    @Override
    public void onDestroy() {
        flushStats();
        super.onDestroy();
        Log.d("ExploringLifeService", "Service Destroyed");
    }
}
