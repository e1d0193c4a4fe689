package detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;

import imaging.ImageTool;
import tasks.FailureListener;
import tasks.SuccessListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceDetectTest {

    // Detects as ImageInfo.runDetection asks for one pass, and waits for the listeners.
    private List<HitRect> detect(Bitmap bitmap, float minFaceSize) {
        final List<Object> answer = new ArrayList<Object>();
        DetectorOptions opts = new DetectorOptions.Builder()
                .setMode(1).setLandmarkMode(1).setClassificationMode(1)
                .setMinFaceSize(minFaceSize).build();
        com.google.firebase.ml.vision.a_2.a().c(opts).process(ImageTool.fromBitmap(bitmap))
                .addOnSuccessListener(new SuccessListener() {
                    @Override
                    public void onSuccess(Object o) {
                        answer.add(o);
                    }
                })
                .addOnFailureListener(new FailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        answer.add(e);
                    }
                });
        assertTrue(answer.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answer.size());
        return (List<HitRect>) answer.get(0);
    }

    @Test
    public void findsTheFaceOnlyWhereThereIsOne() throws Exception {
        Bitmap photo = BitmapFactory.decodeStream(new FileInputStream(
                "/usr/share/doc/opencv-doc/examples/data/messi5.jpg"));
        List<HitRect> hits = detect(photo, 0.04f);
        assertEquals(1, hits.size());
        // Messi's face, about (228,90)-(262,132) in the 548x342 photo
        Rect r = hits.get(0).getRect();
        assertTrue(r.contains(245, 110) && r.width() < 60);
        // faces of at least half the image width: none
        assertEquals(0, detect(photo, 0.5f).size());

        Bitmap plain = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.GRAY);
        assertEquals(0, detect(plain, 0.04f).size());
    }
}
