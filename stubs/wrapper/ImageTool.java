// Stand-in for Google Play services' object wrapper interface (not served by the registries
// here): an object handed across a binder call.
package wrapper;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface ImageTool extends IInterface {
    abstract class Stub extends Binder implements ImageTool {
        private static final String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

        protected Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The local wrapper behind binder, or a handle to a remote one. */
        public static ImageTool asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ImageTool ? (ImageTool) local : () -> binder;
        }
    }
}
