// Stand-in for Firebase ML Vision's face detector options (not served). Only the minimum face
// size, a fraction of the image width, has a counterpart in the OpenCV cascade; mode, landmark
// and classification settings are taken and ignored.
package detection;

public class DetectorOptions {

    final float minFaceSize;

    DetectorOptions(float minFaceSize) {
        this.minFaceSize = minFaceSize;
    }

    public static class Builder {

        private float minFaceSize = 0.1f;

        public Builder setMode(int mode) {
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

        public DetectorOptions build() {
            return new DetectorOptions(minFaceSize);
        }
    }
}
