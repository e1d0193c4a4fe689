// Stand-in for Firebase ML Vision's detected face (not served): its bounding box in bitmap pixels.
package com.google.firebase.ml.vision.face;

import android.graphics.Rect;

public class FirebaseVisionFace {

    private final Rect rect;

    public FirebaseVisionFace(Rect rect) {
        this.rect = rect;
    }

    public Rect getBoundingBox() {
        return rect;
    }
}
