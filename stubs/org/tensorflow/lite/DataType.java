// Stand-in for TensorFlow Lite's tensor data type (not served for the JVM by the registries here):
// the stand-in interpreter works on unsigned bytes only.
package org.tensorflow.lite;

public enum DataType {
    UINT8
}
