package automl.labeler;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.firebase_ml.a1_2;
import com.google.android.gms.internal.firebase_ml.b1_2;
import com.google.firebase.ml.vision.automl.internal.OnDeviceAutoMLImageLabelerOptionsParcel;

public final class LabelerCreatorProxy extends a1_2 implements LabelerCreator {
    LabelerCreatorProxy(IBinder iBinder) {
        super(iBinder, "com.google.firebase.ml.vision.automl.internal.IOnDeviceAutoMLImageLabelerCreator");
    }

    /**
     * Call 1 of the creator. The labeler comes back as a binder; only one of this process can be
     * used, as there is no labeler proxy.
     */
    @Override
    public OnDeviceImageLabeler newOnDeviceAutoMLImageLabeler(IObjectWrapper contextWrapper, OnDeviceAutoMLImageLabelerOptionsParcel options) throws RemoteException {
        Parcel data = a();
        b1_2.c(data, contextWrapper);
        b1_2.d(data, options);
        Parcel reply = b(1, data);
        IBinder labeler = reply.readStrongBinder();
        reply.recycle();
        return labeler == null ? null : (OnDeviceImageLabeler) labeler.queryLocalInterface("com.google.firebase.ml.vision.automl.internal.IOnDeviceAutoMLImageLabeler");
    }
}
