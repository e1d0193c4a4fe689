package com.google.firebase.ml.vision.automl;

import java.io.Closeable;

import org.tensorflow.lite.Interpreter;

final class r_2 implements Closeable {
	private final Interpreter n;

	r_2(Interpreter interpreter) {
		this.n = interpreter;
	}

	/**
	 * Runs one inference, filling the output from the input.
	 */
	final void a(Object input, Object output) {
		this.n.run(input, output);
	}

	// Always reads tensor 0; the index is not used.
	final q_2 c(int index) {
		return new q_2(this.n.getInputTensor(0));
	}

	@Override
	public final void close() {
		// Releases the interpreter. This wrapper must not be used afterwards.
		this.n.close();
	}

	// Always reads tensor 0; the index is not used.
	final q_2 d(int index) {
		return new q_2(this.n.getOutputTensor(0));
	}
}
