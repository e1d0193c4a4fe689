// Stand-in for Firebase ML's downloaded-model loader interface (not served by the registries
// here): maps the model stored in a model directory.
package d7;

import com.google.firebase.ml.common.FirebaseMLException;

import java.nio.MappedByteBuffer;

public interface f_2 {
    MappedByteBuffer a(String modelDir) throws FirebaseMLException;
}
