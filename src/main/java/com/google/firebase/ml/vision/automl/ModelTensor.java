/*
 * Wraps one TensorFlow Lite tensor, as ModelInterpreter hands it out, to report only its element
 * type and dimensions.
 */
package com.google.firebase.ml.vision.automl;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.Tensor;

final class ModelTensor {
	private final Tensor tensor;

	ModelTensor(Tensor tensor) {
		this.tensor = tensor;
	}

	final DataType dataType() {
		return this.tensor.dataType();
	}

	final int[] shape() {
		return this.tensor.shape();
	}
}
