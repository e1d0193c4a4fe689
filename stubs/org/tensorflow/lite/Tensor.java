// Stand-in for TensorFlow Lite's tensor (not served for the JVM by the registries here): the data
// type and shape of an interpreter input or output.
package org.tensorflow.lite;

public final class Tensor {
    private final int[] shape;

    Tensor(int[] shape) {
        this.shape = shape;
    }

    /** The data type. */
    public DataType dataType() {
        return DataType.UINT8;
    }

    /** The dimension sizes. */
    public int[] shape() {
        return shape.clone();
    }
}
