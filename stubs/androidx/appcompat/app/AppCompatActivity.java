// Stand-in for AndroidX AppCompat's AppCompatActivity (served only as an AAR outside the registries
// here): the app's activities use nothing beyond the platform Activity.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
