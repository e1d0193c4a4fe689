// Stand-in for Firebase ML's SDK info record (not served by the registries here).
package com.google.android.gms.internal.firebase_ml;

public final class i3_2 {
    public static a_2 M() {
        return new a_2();
    }

    public static final class a_2 {
        private String engineVersion;

        /** Version of the inference engine. */
        public a_2 A(String engineVersion) {
            this.engineVersion = engineVersion;
            return this;
        }

        @Override
        public String toString() {
            return "sdk{engine=" + engineVersion + "}";
        }
    }
}
