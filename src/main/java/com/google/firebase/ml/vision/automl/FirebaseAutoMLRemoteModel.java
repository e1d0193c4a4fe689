package com.google.firebase.ml.vision.automl;

/**
 * A remote AutoML model, named as it was published for download.
 */
public class FirebaseAutoMLRemoteModel {
	private final String name;

	private FirebaseAutoMLRemoteModel(String name) {
		this.name = name;
	}

	/**
	 * Key the model's loader is kept under: its name.
	 */
	public final String getModelName() {
		return this.name;
	}

	public static class Builder {
		private final String name;

		public Builder(String name) {
			this.name = name;
		}

		public FirebaseAutoMLRemoteModel build() {
			return new FirebaseAutoMLRemoteModel(this.name);
		}
	}
}
