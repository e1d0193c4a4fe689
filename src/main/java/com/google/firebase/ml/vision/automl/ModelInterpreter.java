package com.google.firebase.ml.vision.automl;

import java.io.Closeable;

import org.tensorflow.lite.Interpreter;

final class ModelInterpreter implements Closeable {
	private final Interpreter interpreter;

	ModelInterpreter(Interpreter interpreter) {
		this.interpreter = interpreter;
	}

	/**
	 * Runs one inference, filling the output from the input.
	 */
	final void run(Object input, Object output) {
		this.interpreter.run(input, output);
	}

	// Always reads tensor 0; the index is not used.
	final ModelTensor getInputTensor(int index) {
		return new ModelTensor(this.interpreter.getInputTensor(0));
	}

	@Override
	public final void close() {
		// Releases the interpreter. This wrapper must not be used afterwards.
		this.interpreter.close();
	}

	// Always reads tensor 0; the index is not used.
	final ModelTensor getOutputTensor(int index) {
		return new ModelTensor(this.interpreter.getOutputTensor(0));
	}
}
