package com.vv51.jacoco;

/**
 * Thrown when a blocking coverage call is made on the main thread.
 */
public class RunInMainThreadException extends RuntimeException {
    public RunInMainThreadException(String message) {
        super(message);
    }
}
