/*
 * Builds the sign-in client for SignIn's public API. It wires the caller's context, looper, client
 * settings and connection callbacks into a SignInClientImpl.
 */
package signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.internal.SignInClientImpl;

final class SignInClientFactory extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object settings,
                       GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {

        // A non-null options object of any other type fails this cast with ClassCastException.
        SignInOptions options = (SignInOptions) settings;
        // Offline access is requested as true whatever the options hold.
        boolean requestOfflineAccess = true;

        return new SignInClientImpl(context, looper, requestOfflineAccess, clientSettings, SignInClientImpl.createBundleFromClientSettings(clientSettings), connectionCallbacks, connectionFailedListener);
    }
}
