/*
 * Checked exception without message or cause; BackgroundTask catches it and only logs it.
 */
package com.cynorix.lazzus.service.exception;

/**
 * Thrown by RestService before any request when there is no active, connected network.
 */
public class ServiceException extends Exception
{
    public ServiceException()
    {
        super();
    }
}
