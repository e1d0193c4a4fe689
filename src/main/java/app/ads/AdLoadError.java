package app.ads;

/**
 * The error of a failed ad load.
 */
public final class AdLoadError extends AdError {
    public AdLoadError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
