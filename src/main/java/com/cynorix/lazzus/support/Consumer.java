package com.cynorix.lazzus.support;

/**
 * Interface to represent a consumer function.
 * @param <T> Type of object the function will accept to process.
 */
public interface Consumer<T> {
    /**
     * Accepts an object and processes it inside.
     * @param obj Object to accept.
     */
    void accept(T obj);
}
