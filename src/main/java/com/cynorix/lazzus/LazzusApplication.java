/*
 * Builds one application-wide AppComponent in onCreate from an AppModule wrapping this
 * Application, then injects on request: activities get a per-activity injector and the two
 * services are injected by the component itself.
 */
package com.cynorix.lazzus;

import android.app.Application;

import com.cynorix.lazzus.di.ActivityModule;
import com.cynorix.lazzus.di.AppComponent;
import com.cynorix.lazzus.di.AppModule;
import com.cynorix.lazzus.di.DaggerAppComponent;
import com.cynorix.lazzus.presentation.BaseActivity;
import com.cynorix.lazzus.service.ExploringLifeService;
import com.cynorix.lazzus.service.RegistrationIntentService;

public class LazzusApplication extends Application {

    private AppComponent component;

    public void injectActivity(BaseActivity activity) {
        // Each call creates a new ActivityInjector around a fresh ActivityModule, so activities do
        // not share activity-level objects.
        activity.inject(component.createActivityComponent(new ActivityModule(activity)));
    }

    public void injectExploringLifeService(ExploringLifeService service) {
        component.inject(service);
    }

    public void injectRegistrationIntentService(RegistrationIntentService service) {
        component.inject(service);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs in onCreate, before Android creates any activity or service that calls the
        // inject methods.
        component = DaggerAppComponent.builder()
                .setAppModule(new AppModule(this))
                .build();
    }
}
