// Stand-in for TensorFlow Lite (not served for the JVM by the registries here): its version is
// the version of the stand-in interpreter's own model format.
package org.tensorflow.lite;

public final class TensorFlowLite {
    public static String version() {
        return "stand-in 1";
    }
}
