/*
 * Loads a downloaded AutoML model from a directory by treating its manifest.json as a local model
 * file, and keeps the model info from the last successful load. Instances are cached by key in a
 * static map, so the same key always yields the same loader and its stored info.
 */
package com.google.firebase.ml.vision.automl;

import android.content.Context;

import com.google.android.gms.internal.firebase_ml.o1_2;
import com.google.firebase.ml.common.FirebaseMLException;

import java.io.File;
import java.nio.MappedByteBuffer;
import java.util.HashMap;
import java.util.Map;

final class RemoteModelLoader implements d7.f_2 {
	private static final Map loaders = new HashMap<>();
	private final Context context;
	private o1_2 modelInfo = null;

	private RemoteModelLoader(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so that concurrent first calls for one key create a single loader; only the
	 * first caller's context is kept.
	 */
	public static synchronized RemoteModelLoader forKey(Context context, String key) {
		if (!loaders.containsKey(key)) {
			loaders.put(key, new RemoteModelLoader(context));
		}

		return (RemoteModelLoader) loaders.get(key);
	}

	@Override
	public final MappedByteBuffer a(String modelDir) throws FirebaseMLException {
		File manifestFile = new File(modelDir, "manifest.json");
		FirebaseAutoMLLocalModel localModel = (new FirebaseAutoMLLocalModel.Builder()).setFilePath(manifestFile.getAbsolutePath()).build();
		LocalModelSource modelSource = new LocalModelSource(this.context, localModel);

		try {
			MappedByteBuffer buffer = modelSource.load();
			this.modelInfo = modelSource.getModelInfo();
			return buffer;
		} catch (FirebaseMLException e) {
			// Any local load failure is rethrown as UNAVAILABLE, with the original exception kept
			// as its cause.
			throw new FirebaseMLException("Failed to load AutoML models on device.", FirebaseMLException.UNAVAILABLE, e);
		}
	}

	public final o1_2 getModelInfo() {
		// Returns a default o1_2 until a load succeeds.
		return this.modelInfo == null ? o1_2.z() : this.modelInfo;
	}
}
