package com.cynorix.lazzus.presentation;

import a.b.a_2;

/**
 * Injector to inject dependencies into {@link BaseActivity}
 */
public final class BaseActivityInjector {
    /**
     * Must run before onDestroy, which calls into this field.
     */
    public static void injectLifecycleHelper(BaseActivity instance, a_2 lifecycleHelper) {
        instance.lifecycleHelper = lifecycleHelper;
    }
}
