// Stand-in for AndroidX Activity's result.ActivityResult (served only as an AAR outside the
// registries here): the result code and data intent of a launched activity.
package androidx.activity.result;

import android.content.Intent;

public final class ActivityResult {
    private final int resultCode;
    private final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
