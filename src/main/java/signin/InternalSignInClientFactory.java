package signin;

import android.content.Context;
import android.os.Looper;

import androidx.activity.result.c_2;

import com.google.android.gms.signin.internal.a_2;

import api.ApiConnection;
import api.ApiSpec;
import common.ClientSettings;

/**
 * Builder behind SignIn.INTERNAL_SIGN_IN_API. Its clients are keyed by INTERNAL_CLIENT_KEY, apart
 * from the public SIGN_IN_API.
 */
final class InternalSignInClientFactory extends ApiSpec.ClientBuilder {
    @Override
    public final ApiSpec.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options,
                                       ApiConnection.Callbacks connectionCallbacks, ApiConnection.FailedListener connectionFailedListener) {
        c_2.a(options);
        int constant = a_2.M;
        throw null;
    }
}
