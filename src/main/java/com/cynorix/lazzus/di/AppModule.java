/*
 * Exposes the Application given at startup. It also builds an OrientationSensor from that
 * Application and the compass sensibility read from AppPreferences when the sensor is created.
 */
package com.cynorix.lazzus.di;

import android.app.Application;

import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.OrientationSensor;

public class AppModule {
    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    public Application getApplication(){
        return application;
    }

    public OrientationSensor provideOrientationSensor(Application application, AppPreferences settings) {
        return new OrientationSensor(application, settings.getCompassSensibility());
    }
}
