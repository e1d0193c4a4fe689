package automl.labeler;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.firebase.ml.vision.automl.internal.OnDeviceAutoMLImageLabelerOptionsParcel;

import wrapper.ImageTool;

public interface LabelerCreator extends IInterface {
    OnDeviceImageLabeler newOnDeviceAutoMLImageLabeler(ImageTool imageTool, OnDeviceAutoMLImageLabelerOptionsParcel onDeviceAutoMLImageLabelerOptionsParcel) throws RemoteException;
}
