/*
 * Holds the public and internal sign-in APIs as static fields, each pairing a name with its client
 * builder and key. It also holds the profile and email scopes.
 */
package signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public abstract class SignIn {
    public static final Api.ClientKey CLIENT_KEY = new Api.ClientKey();
    public static final Api.ClientKey INTERNAL_CLIENT_KEY = new Api.ClientKey();
    public static final Api.AbstractClientBuilder CLIENT_BUILDER = new SignInClientFactory();
    static final Api.AbstractClientBuilder INTERNAL_CLIENT_BUILDER = new InternalSignInClientFactory();

    public static final Scope PROFILE_SCOPE = new Scope("profile");
    public static final Scope EMAIL_SCOPE = new Scope("email");
    /**
     * Static fields initialize in textual order. The builders and keys above must stay declared
     * before these Api objects, or null would be passed in.
     */
    public static final Api SIGN_IN_API =
            new Api("SignIn.API", CLIENT_BUILDER, CLIENT_KEY);
    public static final Api INTERNAL_SIGN_IN_API =
            new Api("SignIn.INTERNAL_API", INTERNAL_CLIENT_BUILDER, INTERNAL_CLIENT_KEY);
}
