package com.cynorix.lazzus.service;

import dagger.internal.Factory;

/**
 * This is a Dagger generated class that creates new instances of {@link LocationPermissionHelper}.
 *
 */
public final class LocationPermissionHelperFactory implements Factory<LocationPermissionHelper> {
  /**
   * A stateless shared factory. Each get() returns a new helper, so pending requests are never
   * shared between injection points.
   */
  private static final LocationPermissionHelperFactory INSTANCE = new LocationPermissionHelperFactory();

  public static LocationPermissionHelperFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public LocationPermissionHelper get() {
    return new LocationPermissionHelper();
  }
}
