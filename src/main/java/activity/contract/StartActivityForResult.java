/*
 * Passes a caller-built Intent through unchanged for launching, and wraps the returned result code
 * and Intent in an ActivityResult without interpreting them.
 */
package activity.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StartActivityForResult extends ActivityResultContract {
	public static final ActivityResultIntentFactory factory = new ActivityResultIntentFactory(null);

	/**
	 * Casts the untyped input to Intent; any other type fails with ClassCastException.
	 */
	@Override
	public Intent createIntent(Context context, Object input) {
		return createIntent(context, (Intent) input);
	}

	public Intent createIntent(Context context, Intent input) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(input, "input");
		return input;
	}

	/**
	 * Every result code, cancel included, and a null intent are kept as given.
	 */
	@Override
	public ActivityResult parseResult(int resultCode, Intent intent) {
		return new ActivityResult(resultCode, intent);
	}

	public static final class ActivityResultIntentFactory {
		public ActivityResultIntentFactory(DefaultConstructorMarker marker) {
			this();
		}

		private ActivityResultIntentFactory() {
		}
	}
}
