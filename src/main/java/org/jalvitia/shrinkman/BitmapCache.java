/*
 * Memoizes decoded resource bitmaps in a static map keyed by the boxed resource id.
 */
package org.jalvitia.shrinkman;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

public abstract class BitmapCache {
	protected static HashMap cache = new HashMap();
	
	public static Bitmap loadBitmap(Resources rs, int id) {
		// A null decode result is stored too, so a failed id is not decoded again; rs is unused on
		// a hit.
		if (!cache.containsKey(id)) {
			Bitmap b = BitmapFactory.decodeResource(rs, id);
			cache.put(id, b);
		}
		return (Bitmap)cache.get(id);
	}
}
