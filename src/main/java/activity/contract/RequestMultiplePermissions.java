package activity.contract;

import android.content.Context;
import android.content.Intent;

import i8.l_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import m8.g_2;

import v7.p_2;

import w7.g0_2;
import w7.h_2;
import w7.n_2;

public final class RequestMultiplePermissions extends ActivityResultContract {
	public static final PermissionIntentFactory factory = new PermissionIntentFactory(null);

	@Override
	public Intent createIntent(Context context, Object input) {
		return createIntent(context, (String[]) input);
	}

	@Override
	public SynchronousResult getSynchronousResult(Context context, Object input) {
		return getSynchronousResult(context, (String[]) input);
	}

	public Intent createIntent(Context context, String[] input) {
		l_2.e(context, "context");
		l_2.e(input, "input");
		return factory.createIntent(input);
	}

	public SynchronousResult getSynchronousResult(Context context, String[] input) {
		l_2.e(context, "context");
		l_2.e(input, "input");
		// An empty request is answered at once with an empty map.
		if (input.length == 0) {
			return new SynchronousResult(g0_2.g());
		}

		boolean allGranted = true;
		for (String s : input) {
			// Zero means granted. One missing permission returns null, so the request has to go
			// through the intent.
			if (androidx.core.content.a_2.a(context, s) != 0) {
				allGranted = false;
				break;
			}
		}

		SynchronousResult result;
		if (allGranted) {
			// Initial capacity comes from the array length, with a minimum of 16.
			int capacity = g_2.a(g0_2.d(input.length), 16);
			// LinkedHashMap keeps the requested order.
			Map grants = new LinkedHashMap(capacity);

			for (int i = 0; i < input.length; ++i) {
				v7.l_2 pair = p_2.a(input[i], Boolean.TRUE);
				grants.put(pair.c(), pair.d());
			}

			result = new SynchronousResult(grants);
		} else {
			result = null;
		}

		return result;
	}

	@Override
	public Map parseResult(int resultCode, Intent intent) {
		// Only -1 (RESULT_OK) is parsed. Cancel and every other code give an empty map.
		if (resultCode != -1) {
			return g0_2.g();
		}

		if (intent == null) {
			return g0_2.g();
		}

		String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
		int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
		// If either extra is missing, the result is an empty map.
		if (grantResults != null && permissions != null) {
			Collection grantStates = new ArrayList(grantResults.length);

			for (int grantResult : grantResults) {
				// Zero means granted.
				grantStates.add(grantResult == 0);
			}

			// Builds the map from permissions and grant states taken in the same order.
			return g0_2.n(n_2.J(h_2.m(permissions), grantStates));
		}

		return g0_2.g();
	}

	public static final class PermissionIntentFactory {
		public PermissionIntentFactory(i8.g_2 marker) {
			this();
		}

		private PermissionIntentFactory() {
		}

		public final Intent createIntent(String[] input) {
			l_2.e(input, "input");
			Intent intent = (new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")).putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
			l_2.d(intent, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");
			return intent;
		}
	}
}
