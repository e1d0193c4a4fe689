package com.google.firebase.ml.vision.automl;

import com.google.android.gms.internal.firebase_ml.r4_2;
import com.google.firebase.ml.common.FirebaseMLException;

import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Loads the labeler's model, local or remote, and reports the errors of each load.
 */
final class LabelerModelLoader {
	private final LocalModelSource localSource;
	private final Consumer<List<r4_2>> loadLogger;
	private List<String> labels;

	/**
	 * localSource is null for a remote model. The remote model manager and loader serve a
	 * downloaded model; there is no model download service on this host, so none is ever there.
	 */
	LabelerModelLoader(d7.g_2 remoteModelManager, RemoteModelLoader remoteLoader, LocalModelSource localSource, Consumer<List<r4_2>> loadLogger) {
		this.localSource = localSource;
		this.loadLogger = loadLogger;
	}

	/**
	 * Hands the model buffer to interpreterBuilder; the load is logged whether it succeeds or not.
	 */
	final void load(Consumer<MappedByteBuffer> interpreterBuilder) throws FirebaseMLException {
		List<r4_2> errors = new ArrayList<>();
		try {
			if (this.localSource == null) {
				errors.add(r4_2.MODEL_NOT_DOWNLOADED);
				throw new FirebaseMLException("The remote model has not been downloaded", FirebaseMLException.UNAVAILABLE);
			}
			MappedByteBuffer buffer;
			try {
				buffer = this.localSource.load();
			} catch (FirebaseMLException e) {
				errors.add(r4_2.LOCAL_MODEL_LOAD_FAILED);
				throw e;
			}
			interpreterBuilder.accept(buffer);
			this.labels = this.localSource.getLabels();
		} finally {
			this.loadLogger.accept(errors);
		}
	}

	/**
	 * True once a model has been loaded.
	 */
	final boolean isLoaded() {
		return this.labels != null;
	}

	/**
	 * Labels of the loaded model, in output order.
	 */
	final List<String> getLabels() {
		return this.labels;
	}
}
