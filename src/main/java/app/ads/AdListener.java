package app.ads;

/**
 * Listener to be invoked when an ad is loaded or an ad action is taken. Extend this class to listen
 * for the appropriate events.
 */
public abstract class AdListener {
    /**
     * Called when an ad is clicked.
     */
    public void onAdClicked() {
    }

    /**
     * Called when an ad is closed.
     */
    public void onAdClosed() {
    }

    /**
     * Called with the error of an ad load.
     *
     * @param adError an error that was encountered.
     */
    public abstract void onAdFailedToLoad(AdLoadError adError);

    /**
     * Called when an ad impression occurs.
     */
    public void onAdImpression() {
    }

    /**
     * Called when an ad opens an overlay that covers the screen.
     */
    public void onAdOpened() {
    }

    /**
     * Called when an ad leaves the application.
     */
    public void onAdLeftApplication() {
    }

    /**
     * Called when a swipe gesture is performed on an ad.
     */
    public void onAdSwipeGestureClicked() {
    }
}
