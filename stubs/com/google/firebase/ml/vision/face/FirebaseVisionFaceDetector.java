// Stand-in for Firebase ML Vision's face detector (not served). It hands the work on to OpenCV
// (Maven Central org.openpnp:opencv) with Debian's frontal-face cascade (package opencv-data):
// faces at least minFaceSize of the image width, as FirebaseVisionFaces in bitmap pixels.
package com.google.firebase.ml.vision.face;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import org.opencv.core.Mat;
import org.opencv.core.CvType;
import org.opencv.core.MatOfRect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class FirebaseVisionFaceDetector {

    static final String CASCADE = "/usr/share/opencv4/haarcascades/haarcascade_frontalface_alt.xml";

    static {
        // Extracts the bundled natives and loads them for this class loader (also Robolectric's).
        nu.pattern.OpenCV.loadLocally();
    }

    private final FirebaseVisionFaceDetectorOptions options;
    private volatile boolean closed = false;

    public FirebaseVisionFaceDetector(FirebaseVisionFaceDetectorOptions options) {
        this.options = options;
    }

    /**
     * ML Kit detects off the main thread, but here the cascade runs on the main looper, and each
     * face has only a bounding box: no landmarks, contours, angles or smile and eye probabilities.
     */
    public Task detectInImage(final FirebaseVisionImage image) {
        return new Task(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return detect(image.getBitmap());
            }
        });
    }

    public void close() {
        closed = true;
    }

    private List<FirebaseVisionFace> detect(Bitmap bitmap) throws Exception {
        if (closed) {
            throw new IllegalStateException("detector closed");
        }
        CascadeClassifier cascade = new CascadeClassifier(CASCADE);
        if (cascade.empty()) {
            throw new IllegalStateException("cannot load " + CASCADE);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] grey = new byte[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            grey[i] = (byte) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
        }
        Mat mat = new Mat(h, w, CvType.CV_8UC1);
        mat.put(0, 0, grey);
        Imgproc.equalizeHist(mat, mat);

        int min = Math.max(1, Math.round(options.minFaceSize * w));
        MatOfRect faces = new MatOfRect();
        cascade.detectMultiScale(mat, faces, 1.1, 3, 0, new Size(min, min), new Size());
        List<FirebaseVisionFace> hits = new ArrayList<FirebaseVisionFace>();
        for (org.opencv.core.Rect r : faces.toArray()) {
            hits.add(new FirebaseVisionFace(new Rect(r.x, r.y, r.x + r.width, r.y + r.height)));
        }
        mat.release();
        faces.release();
        return hits;
    }
}
