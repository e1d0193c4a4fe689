package com.google.firebase.ml.vision.automl;

import java.io.File;

interface o_2 {
	/**
	 * Builds an r_2 for the given model file.
	 */
	r_2 a(File file);
}
