package com.cynorix.lazzus.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cynorix.lazzus.LazzusApplication;

public class ExploringLifeService extends Service {
    BackgroundTask sender;
    AppPreferences settings;

    /**
     * Runs only if a start was recorded. The stop is recorded before sending, and counters are
     * reset after the send thread ends.
     */
    private void flushStats(){
        //check if application was running
        if(settings.getStartLazzus()>0) {
            try {
                settings.recordLazzusStop();
                Thread t = new Thread(sender, "statsSender");
                t.start();
                // join() blocks the caller until the sender finishes, so the reset below never
                // runs while a send is still in progress.
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //reset statistics
            settings.resetUsageCounters();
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
