/*
 * Defines a contract that turns an input into a launch Intent and maps the returned result code
 * and Intent to an output, optionally answering at once through a SynchronousResult.
 */
package activity.contract;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public abstract class ActivityResultContract {
	public abstract Intent createIntent(Context context, Object input);

	/**
	 * The default of null means there is no immediate answer, so the Intent is needed.
	 */
	public SynchronousResult getSynchronousResult(Context context, Object input) {
		Intrinsics.checkNotNullParameter(context, "context");
		return null;
	}

	public abstract Object parseResult(int resultCode, Intent intent);

	public static final class SynchronousResult {
		private final Object value;

		public SynchronousResult(Object value) {
			this.value = value;
		}

		public final Object getValue() {
			return this.value;
		}
	}
}
