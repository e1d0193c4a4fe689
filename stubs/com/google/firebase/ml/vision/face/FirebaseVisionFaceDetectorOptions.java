// Stand-in for Firebase ML Vision's face detector options (not served). Only the minimum face
// size, a fraction of the image width, has a counterpart in the OpenCV cascade; performance,
// landmark and classification modes are taken and ignored.
package com.google.firebase.ml.vision.face;

public class FirebaseVisionFaceDetectorOptions {

    final float minFaceSize;

    FirebaseVisionFaceDetectorOptions(float minFaceSize) {
        this.minFaceSize = minFaceSize;
    }

    public static class Builder {

        private float minFaceSize = 0.1f;

        public Builder setPerformanceMode(int performanceMode) {
            return this;
        }

        public Builder setLandmarkMode(int landmarkMode) {
            return this;
        }

        public Builder setClassificationMode(int classificationMode) {
            return this;
        }

        public Builder setMinFaceSize(float minFaceSize) {
            this.minFaceSize = minFaceSize;
            return this;
        }

        public FirebaseVisionFaceDetectorOptions build() {
            return new FirebaseVisionFaceDetectorOptions(minFaceSize);
        }
    }
}
