/*
 * Requests a set of runtime permissions and reports each one as granted or not, in a map keyed by
 * permission name. getSynchronousResult answers at once when the input is empty or every
 * permission is already held. Otherwise it returns null, and createIntent builds a
 * REQUEST_PERMISSIONS intent that carries the names. parseResult later pairs the returned names
 * with their grant codes.
 */
package activity.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class RequestMultiplePermissions extends ActivityResultContract {
	/**
	 * One shared builder for the request intent; its constructor ignores the marker argument.
	 */
	public static final PermissionIntentFactory factory = new PermissionIntentFactory(null);

	/**
	 * Bridges the untyped base method to the String[] overload; any other input type fails the
	 * cast with ClassCastException.
	 */
	@Override
	public Intent createIntent(Context context, Object input) {
		return createIntent(context, (String[]) input);
	}

	@Override
	public SynchronousResult getSynchronousResult(Context context, Object input) {
		return getSynchronousResult(context, (String[]) input);
	}

	public Intent createIntent(Context context, String[] input) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(input, "input");
		return factory.createIntent(input);
	}

	public SynchronousResult getSynchronousResult(Context context, String[] input) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(input, "input");
		// An empty request is answered with an empty map, so nothing is launched.
		if (input.length == 0) {
			return new SynchronousResult(MapsKt.emptyMap());
		}

		boolean allGranted = true;
		for (String s : input) {
			// One missing permission returns null, so the request has to go through the intent.
			if (ContextCompat.checkSelfPermission(context, s) != PackageManager.PERMISSION_GRANTED) {
				allGranted = false;
				break;
			}
		}

		SynchronousResult result;
		if (allGranted) {
			// Capacity comes from mapCapacity for the input count but is at least 16; for example,
			// two permissions give mapCapacity 3, which is raised to 16.
			int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(input.length), 16);
			Map grants = new LinkedHashMap(capacity);

			// LinkedHashMap keeps the request order, and a repeated permission name collapses to
			// one entry.
			for (int i = 0; i < input.length; ++i) {
				Pair pair = TuplesKt.to(input[i], Boolean.TRUE);
				grants.put(pair.getFirst(), pair.getSecond());
			}

			result = new SynchronousResult(grants);
		} else {
			result = null;
		}

		return result;
	}

	@Override
	public Map parseResult(int resultCode, Intent intent) {
		// Only RESULT_OK is parsed. Cancel and every other code give an empty map.
		if (resultCode != Activity.RESULT_OK) {
			return MapsKt.emptyMap();
		}

		if (intent == null) {
			return MapsKt.emptyMap();
		}

		String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
		int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
		// Both extras must be present; if either is missing, the result is an empty map.
		if (grantResults != null && permissions != null) {
			Collection grantStates = new ArrayList(grantResults.length);

			for (int grantResult : grantResults) {
				grantStates.add(grantResult == PackageManager.PERMISSION_GRANTED);
			}

			// zip stops at the shorter list, so extra names or codes are dropped; names [A, B]
			// with codes [0, -1] give {A=true, B=false}.
			return MapsKt.toMap(CollectionsKt.zip(ArraysKt.asList(permissions), grantStates));
		}

		return MapsKt.emptyMap();
	}

	public static final class PermissionIntentFactory {
		public PermissionIntentFactory(DefaultConstructorMarker marker) {
			this();
		}

		private PermissionIntentFactory() {
		}

		public final Intent createIntent(String[] input) {
			Intrinsics.checkNotNullParameter(input, "input");
			// The names go under the same PERMISSIONS extra key that parseResult reads back.
			Intent intent = (new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")).putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
			Intrinsics.checkNotNullExpressionValue(intent, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");
			return intent;
		}
	}
}
