/*
 * Binder interface for a labeler: the nested stub maps transaction codes to the four methods and
 * writes each result into the reply after the no-exception marker, so the caller reads the status
 * before the result.
 */
package automl.labeler;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.firebase_ml.a_2;
import com.google.android.gms.internal.firebase_ml.b1_2;
import com.google.android.gms.internal.firebase_ml.zzsj;
import com.google.firebase.ml.vision.automl.internal.zzl;

public interface OnDeviceImageLabeler extends IInterface {

    public static abstract class OnDeviceImageLabelerStub extends a_2 implements OnDeviceImageLabeler {
        public OnDeviceImageLabelerStub() {
            super("com.google.firebase.ml.vision.automl.internal.IOnDeviceAutoMLImageLabeler");
        }

        @Override // com.google.android.gms.internal.firebase_ml.a_2
        protected final boolean F0(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Codes: 1 labelImage, 2 reset, 3 close, 4 isReady; any other code returns false as
            // unhandled.
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            return false;
                        }
                        boolean isReady = isReady();
                        parcel2.writeNoException();
                        b1_2.a(parcel2, isReady);
                    } else {
                        close();
                        parcel2.writeNoException();
                    }
                } else {
                    reset();
                    parcel2.writeNoException();
                }
            } else {
                // The arguments are read as an image wrapper binder followed by a zzsj parcel, the
                // order in which the caller must have written them.
                zzl[] labelImage = labelImage(IObjectWrapper.Stub.asInterface(parcel.readStrongBinder()), (zzsj) b1_2.b(parcel, zzsj.CREATOR));
                parcel2.writeNoException();
                // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE; a null array is written as a length
                // marker with no elements.
                parcel2.writeTypedArray(labelImage, 1);
            }
            return true;
        }
    }

    void close();

    boolean isReady();

    zzl[] labelImage(IObjectWrapper imageWrapper, zzsj imageInfo) throws RemoteException;

    void reset() throws RemoteException;
}
