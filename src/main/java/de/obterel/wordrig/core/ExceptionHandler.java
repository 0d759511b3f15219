/*
 * Contract for passing a caught exception to one central handler.
 */
package de.obterel.wordrig.core;

public interface ExceptionHandler {
    void handleException(Exception ex);
}
