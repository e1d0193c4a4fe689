/*
 * Receiving side of the labeler-creator binder: asInterface gives callers a usable LabelerCreator,
 * and F0 unpacks incoming call 1, runs the subclass's newOnDeviceAutoMLImageLabeler and writes the
 * result into the reply.
 */
package automl.labeler;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.firebase_ml.a_2;
import com.google.android.gms.internal.firebase_ml.b1_2;
import com.google.firebase.ml.vision.automl.internal.OnDeviceAutoMLImageLabelerOptionsParcel;

public abstract class LabelerCreatorStub extends a_2 implements LabelerCreator {
    public LabelerCreatorStub() {
        super("com.google.firebase.ml.vision.automl.internal.IOnDeviceAutoMLImageLabelerCreator");
    }

    public static LabelerCreator asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // A binder living in this process returns the object itself, so calls skip parceling; a
        // binder from another process is wrapped in LabelerCreatorProxy.
        IInterface iInterface = iBinder.queryLocalInterface("com.google.firebase.ml.vision.automl.internal.IOnDeviceAutoMLImageLabelerCreator");
        if (iInterface instanceof LabelerCreator) {
            return (LabelerCreator) iInterface;
        }
        return new LabelerCreatorProxy(iBinder);
    }

    @Override // com.google.android.gms.internal.firebase_ml.a_2
    protected final boolean F0(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // Only code 1 is handled; returning false reports any other code as unhandled.
        if (i != 1) {
            return false;
        }
        // Reads the context binder before the options parcel, the same order in which the proxy
        // writes them.
        OnDeviceImageLabeler newOnDeviceAutoMLImageLabeler = newOnDeviceAutoMLImageLabeler(IObjectWrapper.Stub.asInterface(parcel.readStrongBinder()), (OnDeviceAutoMLImageLabelerOptionsParcel) b1_2.b(parcel, OnDeviceAutoMLImageLabelerOptionsParcel.CREATOR));
        parcel2.writeNoException();
        b1_2.c(parcel2, newOnDeviceAutoMLImageLabeler);
        return true;
    }
}
