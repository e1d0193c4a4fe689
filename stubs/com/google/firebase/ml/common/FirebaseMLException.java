// Stand-in for Firebase ML's FirebaseMLException (not served by the registries here): a message;
// the status code callers give is not kept, as nothing reads it.
package com.google.firebase.ml.common;

public class FirebaseMLException extends Exception {
    /** Client specified an invalid argument. */
    public static final int INVALID_ARGUMENT = 3;
    /** The service is currently unavailable. */
    public static final int UNAVAILABLE = 14;

    public FirebaseMLException(String message, int code) {
        super(message);
    }

    public FirebaseMLException(String message, int code, Throwable cause) {
        super(message, cause);
    }
}
