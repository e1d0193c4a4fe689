package signin;

import api.ApiSpec;
import auth.AuthResultHandler;

/**
 * Client built for the sign-in API.
 */
public interface SignInClient extends ApiSpec.Client {
    void requestSignIn();

    /**
     * Gives the client a handler for authentication results.
     */
    void setAuthResult(AuthResultHandler authResult);
}
