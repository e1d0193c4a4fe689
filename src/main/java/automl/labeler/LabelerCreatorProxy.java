package automl.labeler;

import android.os.IBinder;

import com.google.android.gms.internal.firebase_ml.a1_2;

public final class LabelerCreatorProxy extends a1_2 implements LabelerCreator {
    LabelerCreatorProxy(IBinder iBinder) {
        super(iBinder, "com.google.firebase.ml.vision.automl.internal.IOnDeviceAutoMLImageLabelerCreator");
    }
}
