/*
 * Binder interface with a single call that builds a labeler from a wrapped context and an options
 * parcel, throwing RemoteException when the call fails.
 */
package automl.labeler;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.firebase.ml.vision.automl.internal.OnDeviceAutoMLImageLabelerOptionsParcel;

public interface LabelerCreator extends IInterface {
    OnDeviceImageLabeler newOnDeviceAutoMLImageLabeler(IObjectWrapper contextWrapper, OnDeviceAutoMLImageLabelerOptionsParcel onDeviceAutoMLImageLabelerOptionsParcel) throws RemoteException;
}
