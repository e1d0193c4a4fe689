// Stand-in for Firebase ML's FirebaseMLException (not served by the registries here): a message
// with a status code.
package com.google.firebase.ml.common;

public class FirebaseMLException extends Exception {
    /** Client specified an invalid argument. */
    public static final int INVALID_ARGUMENT = 3;
    /** The service is currently unavailable. */
    public static final int UNAVAILABLE = 14;

    private final int code;

    public FirebaseMLException(String message, int code) {
        super(message);
        this.code = code;
    }

    public FirebaseMLException(String message, int code, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
