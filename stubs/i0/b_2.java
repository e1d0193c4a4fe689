// Stand-in for AndroidX DataStore's CorruptionHandler (served only as an AAR outside the
// registries here): gives replacement data when the stored data cannot be read.
package i0;

import kotlin.coroutines.Continuation;

public interface b_2 {
    Object a(a_2 exception, Continuation continuation);
}
