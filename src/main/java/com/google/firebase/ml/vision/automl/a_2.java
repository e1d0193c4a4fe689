package com.google.firebase.ml.vision.automl;

/**
 * A local AutoML model, named by the path of its manifest.json in the app's assets or in a file.
 */
public class a_2 extends e7.b_2 {
	private a_2(String assetFilePath, String filePath) {
		super(assetFilePath, filePath);
	}

	public static class a_3 {
		private String assetFilePath;
		private String filePath;

		/**
		 * Manifest path inside the app's assets.
		 */
		public a_3 b(String assetFilePath) {
			this.assetFilePath = assetFilePath;
			return this;
		}

		/**
		 * Manifest path in the file system.
		 */
		public a_3 c(String filePath) {
			this.filePath = filePath;
			return this;
		}

		/**
		 * Exactly one of the two paths must be set.
		 */
		public a_2 a() {
			if ((this.assetFilePath == null) == (this.filePath == null)) {
				throw new IllegalArgumentException("Set either an asset path or a file path");
			}
			return new a_2(this.assetFilePath, this.filePath);
		}
	}
}
