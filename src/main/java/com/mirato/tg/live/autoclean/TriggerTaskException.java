/*
 * Checked exception that a trigger task can raise, built from a message or a cause.
 */
package com.mirato.tg.live.autoclean;

public class TriggerTaskException extends Exception {
    private static final long serialVersionUID = 1L;
    public TriggerTaskException(String message) {
        super(message);
    }

    public TriggerTaskException(Throwable cause) {
        super(cause);
    }
}
