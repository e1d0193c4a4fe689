package com.google.firebase.ml.vision.automl;

import org.tensorflow.lite.Tensor;

final class q_2 {
	private final Tensor a;

	q_2(Tensor tensor) {
		this.a = tensor;
	}

	final org.tensorflow.lite.a_2 a() {
		return this.a.f();
	}

	/**
	 * Dimension sizes of the wrapped tensor, used by callers to size buffers.
	 */
	final int[] b() {
		return this.a.o();
	}
}
