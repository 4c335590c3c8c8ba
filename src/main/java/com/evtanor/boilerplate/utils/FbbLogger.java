package com.evtanor.boilerplate.utils;

/**
 * Log helpers that tag messages with the implementing class.
 */
public interface FbbLogger {
    void log(String v);

    void logError(String v);

    void logWarning(String v);
}
