package com.google.firebase.ml.vision.automl;

/**
 * A remote AutoML model, named as it was published for download.
 */
public class b_2 {
	private final String name;

	private b_2(String name) {
		this.name = name;
	}

	/**
	 * Key the model's loader is kept under: its name.
	 */
	public final String c() {
		return this.name;
	}

	public static class a_2 {
		private final String name;

		public a_2(String name) {
			this.name = name;
		}

		public b_2 a() {
			return new b_2(this.name);
		}
	}
}
