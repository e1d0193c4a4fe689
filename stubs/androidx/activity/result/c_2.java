// Stand-in for the cast helper the Android build generates beside AndroidX Activity's result
// classes: a cast to a type the app does not have, so any value but null fails.
package androidx.activity.result;

public final class c_2 {
    public static void a(Object value) {
        if (value != null) {
            throw new ClassCastException();
        }
    }
}
