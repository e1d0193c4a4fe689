// Stand-in for AndroidX DataStore's CorruptionException (served only as an AAR outside the
// registries here): the stored data could not be read.
package androidx.datastore.core;

import java.io.IOException;

public class CorruptionException extends IOException {
}
