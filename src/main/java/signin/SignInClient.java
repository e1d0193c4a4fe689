/*
 * Sign-in client contract: start a sign-in and register the handler for its result.
 */
package signin;

import com.google.android.gms.common.api.Api;

import auth.AuthResultHandler;

public interface SignInClient extends Api.Client {
    void requestSignIn();

    void setAuthResult(AuthResultHandler authResult);
}
