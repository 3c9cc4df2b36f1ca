package com.facebook;

/**
 * Stand-in for the Facebook SDK's error type; nothing in the stand-in throws it.
 */
public class FacebookException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FacebookException() {
        super();
    }

    public FacebookException(String message) {
        super(message);
    }
}
