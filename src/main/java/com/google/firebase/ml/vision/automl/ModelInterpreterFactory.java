package com.google.firebase.ml.vision.automl;

import java.io.File;

interface ModelInterpreterFactory {
	/**
	 * Builds a ModelInterpreter for the given model file.
	 */
	ModelInterpreter create(File file);
}
