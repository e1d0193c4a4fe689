// Stand-in for Firebase ML's log event record (not served by the registries here).
package com.google.android.gms.internal.firebase_ml;

public final class d2_2 {
    public static a_2 I() {
        return new a_2();
    }

    public static final class a_2 {
        private i3_2.a_2 sdk;
        private t3_2.a_2 load;

        public a_2 x(i3_2.a_2 sdk) {
            this.sdk = sdk;
            return this;
        }

        public a_2 y(t3_2.a_2 load) {
            this.load = load;
            return this;
        }

        @Override
        public String toString() {
            return sdk + " " + load;
        }
    }
}
