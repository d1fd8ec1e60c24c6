package com.amap.api.services.core;

/**
 * Thrown when a ServiceInfo is built from incomplete input.
 */
public class InvalidInfoException extends RuntimeException {

    public InvalidInfoException(String message) {
        super(message);
    }
}
