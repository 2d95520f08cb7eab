/*
 * A marker annotation kept at runtime, placed on ActivityInjector and provideSpeechService.
 */
package com.cynorix.lazzus.di;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityScope {
}
