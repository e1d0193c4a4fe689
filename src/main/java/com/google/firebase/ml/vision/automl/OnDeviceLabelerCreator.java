/*
 * Builds AutoML image labelers for the binder interface. The wrapped context is unwrapped and
 * paired with the options, and construction failures are turned into RemoteExceptions.
 */
package com.google.firebase.ml.vision.automl;

import android.content.Context;
import android.os.RemoteException;

import automl.labeler.LabelerCreatorStub;
import automl.labeler.OnDeviceImageLabeler;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.firebase_ml.d7_2;
import com.google.firebase.ml.common.FirebaseMLException;
import com.google.firebase.ml.vision.automl.internal.OnDeviceAutoMLImageLabelerOptionsParcel;

/**
 * Creates AutoML image labelers in this process; the context arrives wrapped.
 */
public final class OnDeviceLabelerCreator extends LabelerCreatorStub {
	@Override
	public OnDeviceImageLabeler newOnDeviceAutoMLImageLabeler(IObjectWrapper contextWrapper, OnDeviceAutoMLImageLabelerOptionsParcel options) throws RemoteException {
		try {
			// Option checks in the labeler constructor, such as having neither a remote model name
			// nor a local path, fail here.
			return new AutoMLImageLabeler(new d7_2((Context) ObjectWrapper.unwrap(contextWrapper)), options);
		} catch (FirebaseMLException e) {
			// Both the message and the cause are kept, so the caller can see why creation failed.
			RemoteException remoteException = new RemoteException(e.getMessage());
			remoteException.initCause(e);
			throw remoteException;
		}
	}
}
