/*
 * Checked exception with no message or cause, so callers tell it apart by type alone.
 */
package com.cynorix.lazzus.service.exception;

/**
 * Thrown by RestService.registerDevice when the server answers that the licence has expired.
 */
public class LicenseExpiredException extends Exception
{
    public LicenseExpiredException()
    {
        super();
    }
}
