/*
 * Checked exception carrying no message or cause; the type itself is the signal.
 */
package com.cynorix.lazzus.service.exception;

/**
 * Thrown by RestService when a request fails or the server answers with an error.
 */
public class NetworkException extends Exception
{
    public NetworkException()
    {
        super();
    }
}
