package signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.signin.internal.a_2;

import api.ApiConnection;
import api.ApiSpec;
import common.ClientSettings;

final class SignInClientFactory extends ApiSpec.ClientBuilder {
    @Override
    public final ApiSpec.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object settings,
                       ApiConnection.Callbacks connectionCallbacks, ApiConnection.FailedListener connectionFailedListener) {

        // A null settings casts without error. Any type other than SignInOptions throws
        // ClassCastException. The cast value is not read afterwards.
        SignInOptions options = (SignInOptions) settings;
        // Passed as a constant, whatever the options hold.
        boolean requestOfflineAccess = true;

        return new a_2(context, looper, requestOfflineAccess, clientSettings, a_2.l0(clientSettings), connectionCallbacks, connectionFailedListener);
    }
}
