// Stand-in for Firebase ML's model load log record (not served by the registries here).
package com.google.android.gms.internal.firebase_ml;

import java.util.List;

public final class t3_2 {
    public static a_2 E() {
        return new a_2();
    }

    public static final class a_2 {
        private long loadMillis;
        private List errors;
        private o1_2 remoteModel;
        private o1_2 localModel;

        /** Load time in milliseconds. */
        public a_2 y(long loadMillis) {
            this.loadMillis = loadMillis;
            return this;
        }

        public a_2 z(List errors) {
            this.errors = errors;
            return this;
        }

        public a_2 t(o1_2 remoteModel) {
            this.remoteModel = remoteModel;
            return this;
        }

        public a_2 x(o1_2 localModel) {
            this.localModel = localModel;
            return this;
        }

        @Override
        public String toString() {
            return "load{millis=" + loadMillis + ", errors=" + errors + ", remote=" + remoteModel
                    + ", local=" + localModel + "}";
        }
    }
}
