/*
 * Stand-in for the maker's service-hub exception: a service that could not be bound.
 */
package com.taobao.android.exception;

public class BindException extends Exception {

    public BindException(String message) {
        super(message);
    }
}
