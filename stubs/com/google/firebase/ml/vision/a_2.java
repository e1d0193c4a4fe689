// Stand-in for Firebase ML Vision's entry point (not served): a() gives the instance, c(options)
// a face detector, which hands the work on to OpenCV (see detection.TextDetector).
package com.google.firebase.ml.vision;

import detection.DetectorOptions;
import detection.TextDetector;

public class a_2 {

    private static final a_2 instance = new a_2();

    public static a_2 a() {
        return instance;
    }

    public TextDetector c(DetectorOptions options) {
        return new TextDetector(options);
    }
}
