package com.cynorix.lazzus.service;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Each token refresh starts RegistrationIntentService, which fetches the current token and
 * registers it again.
 */
public class MyInstanceIDListenerService extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        Log.i("MyInstanceIDLS", "onTokenRefresh");

        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
