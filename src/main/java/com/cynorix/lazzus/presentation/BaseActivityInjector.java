/*
 * Stores the lifecycle helper that BaseActivity.onDestroy later uses; a null stored here makes
 * that call throw.
 */
package com.cynorix.lazzus.presentation;

import dagger.releasablereferences.ReleasableReferenceManager;

/**
 * Injector to inject dependencies into {@link BaseActivity}
 */
public final class BaseActivityInjector {
    public static void injectLifecycleHelper(BaseActivity instance, ReleasableReferenceManager lifecycleHelper) {
        instance.lifecycleHelper = lifecycleHelper;
    }
}
