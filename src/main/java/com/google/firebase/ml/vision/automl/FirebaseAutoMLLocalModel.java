package com.google.firebase.ml.vision.automl;

import com.google.firebase.ml.common.modeldownload.FirebaseLocalModel;

/**
 * A local AutoML model, named by the path of its manifest.json in the app's assets or in a file.
 */
public class FirebaseAutoMLLocalModel extends FirebaseLocalModel {
	private FirebaseAutoMLLocalModel(String assetFilePath, String filePath) {
		super(assetFilePath, filePath);
	}

	public static class Builder {
		private String assetFilePath;
		private String filePath;

		/**
		 * Manifest path inside the app's assets.
		 */
		public Builder setAssetFilePath(String assetFilePath) {
			this.assetFilePath = assetFilePath;
			return this;
		}

		/**
		 * Manifest path in the file system.
		 */
		public Builder setFilePath(String filePath) {
			this.filePath = filePath;
			return this;
		}

		/**
		 * Exactly one of the two paths must be set.
		 */
		public FirebaseAutoMLLocalModel build() {
			if ((this.assetFilePath == null) == (this.filePath == null)) {
				throw new IllegalArgumentException("Set either an asset path or a file path");
			}
			return new FirebaseAutoMLLocalModel(this.assetFilePath, this.filePath);
		}
	}
}
