/*
 * Declares the activity types that can receive activity-level dependencies. An instance comes from
 * AppComponent.createActivityComponent, one per activity, and LazzusApplication.injectActivity
 * passes it to the activity's own inject method.
 */
package com.cynorix.lazzus.di;

import com.cynorix.lazzus.presentation.AboutActivity;
import com.cynorix.lazzus.presentation.BluetoothPairActivity;
import com.cynorix.lazzus.presentation.ConfigurationActivity;
import com.cynorix.lazzus.presentation.ExploreActivity;
import com.cynorix.lazzus.presentation.LatestNewsActivity;
import com.cynorix.lazzus.presentation.LoadingActivity;
import com.cynorix.lazzus.presentation.ManualActivity;
import com.cynorix.lazzus.presentation.MenuActivity;
import com.cynorix.lazzus.presentation.MessageActivity;
import com.cynorix.lazzus.presentation.MessagesActivity;
import com.cynorix.lazzus.presentation.NotificationActivity;
import com.cynorix.lazzus.presentation.POIDetailActivity;
import com.cynorix.lazzus.presentation.PaymentActivity;
import com.cynorix.lazzus.presentation.RecoverActivity;
import com.cynorix.lazzus.presentation.RegisterActivity;
import com.cynorix.lazzus.presentation.SummaryActivity;
import com.cynorix.lazzus.presentation.ValidationActivity;

/**
 * Carries the same ActivityScope marker as ActivityModule.provideSpeechService.
 */
@ActivityScope
public interface ActivityInjector {

    /**
     * Java picks the overload from the argument's compile-time type. A new screen therefore needs
     * its own entry here before it can be passed to this interface, unless a parent type listed
     * here is enough.
     */
    void inject(LoadingActivity loadingActivity);
    void inject(RecoverActivity recoverActivity);
    void inject(RegisterActivity registerActivity);
    void inject(ValidationActivity validationActivity);
    void inject(MenuActivity menuActivity);
    void inject(MessagesActivity messagesActivity);
    void inject(MessageActivity messageActivity);
    void inject(POIDetailActivity poiDetailActivity);
    void inject(SummaryActivity summaryActivity);
    void inject(NotificationActivity notificationActivity);
    void inject(ManualActivity manualActivity);
    void inject(ConfigurationActivity configurationActivity);
    void inject(AboutActivity aboutActivity);
    void inject(PaymentActivity paymentActivity);
    void inject(BluetoothPairActivity bluetoothPairActivity);
    void inject(LatestNewsActivity latestNewsActivity);
    void inject(ExploreActivity exploreActivity);

}
