package com.google.firebase.ml.vision.automl;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.Tensor;

final class q_2 {
	private final Tensor a;

	q_2(Tensor tensor) {
		this.a = tensor;
	}

	final DataType a() {
		return this.a.dataType();
	}

	/**
	 * Dimension sizes of the wrapped tensor, used by callers to size buffers.
	 */
	final int[] b() {
		return this.a.shape();
	}
}
