package com.cynorix.lazzus.presentation;

import com.cynorix.lazzus.support.TrackerRegistry;

/**
 * Injector to inject dependencies into {@link NotificationActivity}
 */
public final class NotificationActivityInjector {
    /**
     * Assigns the package-private analytics field directly.
     */
    public static void injectAnalytics(NotificationActivity instance, TrackerRegistry trackerRegistry) {
        instance.analytics = trackerRegistry;
    }
}
