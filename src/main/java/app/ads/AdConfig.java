/*
 * Wraps the request assembled by an AdConfigBuilder: the constructor passes the builder's request
 * object, plus null, to a new o1_2, and getRequest hands back that one instance.
 */
package app.ads;

import r2.o1_2;

public class AdConfig {
    protected final o1_2 request;

    protected AdConfig(AdRequestBuilder builder) {
        request = new o1_2(builder.request, null);
    }

    public final o1_2 getRequest() {
        return request;
    }

    /**
     * Builder for {@link AdConfig}.
     */
    public static class AdConfigBuilder extends AdRequestBuilder {
        @Override // app.ads.AdRequestBuilder
        public AdConfigBuilder self() {
            return this;
        }
        /**
         * Builds the config from this builder.
         */
        public AdConfig build() {
            return new AdConfig(this);
        }
    }

}
