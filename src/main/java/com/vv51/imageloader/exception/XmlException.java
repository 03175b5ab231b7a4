/*
 * Unchecked exception with an optional message, so callers need not declare it.
 */
package com.vv51.imageloader.exception;

public class XmlException extends RuntimeException {
    public XmlException() {
    }

    public XmlException(String msg) {
        super(msg);
    }
}
