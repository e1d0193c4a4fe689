package com.google.firebase.ml.vision.automl;

import android.content.Context;

import com.google.android.gms.internal.firebase_ml.o1_2;
import com.google.firebase.ml.common.FirebaseMLException;

import java.io.File;
import java.nio.MappedByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands out a model loader for each key and remembers the metadata from its last successful load.
 */
final class i_2 implements d7.f_2 {
	private static final Map c = new HashMap<>();
	private final Context a;
	private o1_2 b = null;

	private i_2(Context context) {
		this.a = context;
	}

	/**
	 * Keeps one shared instance per key. Later calls with the same key get the first instance and
	 * ignore their own context.
	 */
	public static synchronized i_2 b(Context context, String key) {
		if (!c.containsKey(key)) {
			c.put(key, new i_2(context));
		}

		return (i_2) c.get(key);
	}

	@Override
	public final MappedByteBuffer a(String modelDir) throws FirebaseMLException {
		File manifestFile = new File(modelDir, "manifest.json");
		FirebaseAutoMLLocalModel localModel = (new FirebaseAutoMLLocalModel.Builder()).setFilePath(manifestFile.getAbsolutePath()).build();
		c_2 modelSource = new c_2(this.a, localModel);

		try {
			MappedByteBuffer buffer = modelSource.a();
			// Set only after the buffer loads, so a failed load keeps the earlier value.
			this.b = modelSource.c();
			return buffer;
		} catch (FirebaseMLException e) {
			throw new FirebaseMLException("Failed to load AutoML models on device.", FirebaseMLException.UNAVAILABLE, e);
		}
	}

	public final o1_2 c() {
		// Returns o1_2.z() instead of null before any load succeeds.
		return this.b == null ? o1_2.z() : this.b;
	}
}
