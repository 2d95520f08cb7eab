/*
 * The root injector: it creates an activity injector for each ActivityModule and fills the fields
 * of the two services directly.
 */
package com.cynorix.lazzus.di;

import com.cynorix.lazzus.service.ExploringLifeService;
import com.cynorix.lazzus.service.RegistrationIntentService;

public interface AppComponent {
    ActivityInjector createActivityComponent(ActivityModule module);

    void inject(RegistrationIntentService registrationIntentService);

    void inject(ExploringLifeService exploringLifeService);
}
