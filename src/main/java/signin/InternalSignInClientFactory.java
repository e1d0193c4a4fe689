/*
 * Client builder that SignIn registers for its internal sign-in API under INTERNAL_CLIENT_KEY.
 * buildClient receives the context, looper, client settings, options and connection callbacks for
 * that API.
 */
package signin;

import android.content.Context;
import android.os.Looper;

import androidx.activity.result.c_2;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.internal.SignInClientImpl;

final class InternalSignInClientFactory extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options,
                                       GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        c_2.a(options);
        int constant = SignInClientImpl.M;
        throw null;
    }
}
