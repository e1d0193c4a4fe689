package signin;

import com.google.android.gms.common.api.Scope;

import api.ApiSpec;

public abstract class SignIn {
    /**
     * Two separate key objects, one per API below, so their clients are registered under different
     * keys.
     */
    public static final ApiSpec.ClientKey CLIENT_KEY = new ApiSpec.ClientKey();
    public static final ApiSpec.ClientKey INTERNAL_CLIENT_KEY = new ApiSpec.ClientKey();
    public static final ApiSpec.ClientBuilder CLIENT_BUILDER = new SignInClientFactory();
    static final ApiSpec.ClientBuilder INTERNAL_CLIENT_BUILDER = new InternalSignInClientFactory();

    public static final Scope PROFILE_SCOPE = new Scope("profile");
    public static final Scope EMAIL_SCOPE = new Scope("email");
    /**
     * Static fields initialize in textual order, so the builders and keys above must stay declared
     * before these specs, or the specs receive null.
     */
    public static final ApiSpec SIGN_IN_API =
            new ApiSpec("SignIn.API", CLIENT_BUILDER, CLIENT_KEY);
    public static final ApiSpec INTERNAL_SIGN_IN_API =
            new ApiSpec("SignIn.INTERNAL_API", INTERNAL_CLIENT_BUILDER, INTERNAL_CLIENT_KEY);
}
