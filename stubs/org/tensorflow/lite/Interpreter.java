// Stand-in for TensorFlow Lite's Interpreter (not served for the JVM by the registries here). Its
// model format is its own: big-endian ints, the rank and sizes of the input shape, then those of
// the output shape. Running it fills each output row of shape [batch][n] from the input bytes of
// the same batch entry: value j is the mean of the unsigned input bytes at positions j, j + n,
// j + 2n, ... (so with three channels and n = 3 it gives the mean red, green and blue).
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Interpreter implements AutoCloseable {
    private final Tensor input;
    private final Tensor output;
    private boolean closed;

    public Interpreter(ByteBuffer model, Options options) {
        ByteBuffer header = model.duplicate().order(ByteOrder.BIG_ENDIAN);
        header.rewind();
        this.input = new Tensor(readShape(header));
        this.output = new Tensor(readShape(header));
    }

    private static int[] readShape(ByteBuffer header) {
        int rank = header.remaining() >= 4 ? header.getInt() : 0;
        if (rank < 1 || rank > 8 || header.remaining() < 4 * rank) {
            throw new IllegalArgumentException("Not a model of the interpreter stand-in");
        }
        int[] shape = new int[rank];
        for (int i = 0; i < rank; i++) {
            shape[i] = header.getInt();
            if (shape[i] < 1) {
                throw new IllegalArgumentException("Not a model of the interpreter stand-in");
            }
        }
        return shape;
    }

    /** The input tensor; the stand-in has one. */
    public Tensor getInputTensor(int index) {
        checkOpen(index);
        return input;
    }

    /** The output tensor; the stand-in has one. */
    public Tensor getOutputTensor(int index) {
        checkOpen(index);
        return output;
    }

    /** Runs the model: input is a ByteBuffer of the input size, output a byte[batch][n] array. */
    public void run(Object inputData, Object outputData) {
        checkOpen(0);
        int[] inShape = input.shape();
        int[] outShape = output.shape();
        int inputSize = 1;
        for (int size : inShape) {
            inputSize *= size;
        }
        if (!(inputData instanceof ByteBuffer) || ((ByteBuffer) inputData).capacity() != inputSize) {
            throw new IllegalArgumentException("Input must be a ByteBuffer of " + inputSize + " bytes");
        }
        if (outShape.length != 2 || !(outputData instanceof byte[][])
                || ((byte[][]) outputData).length != outShape[0]) {
            throw new IllegalArgumentException("Output must be a byte array of shape [batch][n]");
        }
        ByteBuffer in = ((ByteBuffer) inputData).duplicate();
        byte[][] out = (byte[][]) outputData;
        int batchSize = inputSize / inShape[0];
        int n = outShape[1];
        for (int batch = 0; batch < out.length; batch++) {
            int offset = Math.min(batch, inShape[0] - 1) * batchSize;
            for (int j = 0; j < n; j++) {
                long sum = 0;
                int count = 0;
                for (int i = j; i < batchSize; i += n) {
                    sum += in.get(offset + i) & 0xFF;
                    count++;
                }
                out[batch][j] = (byte) (count == 0 ? 0 : Math.round((double) sum / count));
            }
        }
    }

    private void checkOpen(int index) {
        if (closed) {
            throw new IllegalStateException("The interpreter is closed");
        }
        if (index != 0) {
            throw new IllegalArgumentException("The interpreter stand-in has one input and one output");
        }
    }

    @Override
    public void close() {
        closed = true;
    }

    /** Interpreter options; the stand-in has none. */
    public static final class Options {
    }
}
