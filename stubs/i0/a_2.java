// Stand-in for AndroidX DataStore's CorruptionException (served only as an AAR outside the
// registries here): the stored data could not be read.
package i0;

import java.io.IOException;

public class a_2 extends IOException {
}
