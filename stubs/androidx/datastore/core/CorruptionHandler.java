// Stand-in for AndroidX DataStore's CorruptionHandler (served only as an AAR outside the
// registries here): gives replacement data when the stored data cannot be read.
package androidx.datastore.core;

import kotlin.coroutines.Continuation;

public interface CorruptionHandler {
    Object handleCorruption(CorruptionException exception, Continuation continuation);
}
