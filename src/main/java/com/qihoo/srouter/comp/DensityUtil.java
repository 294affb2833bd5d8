/*
 * Converts density-independent pixels to whole device pixels using the given resources' display
 * metrics.
 */
package com.qihoo.srouter.comp;

import android.content.res.Resources;
import android.util.TypedValue;

public class DensityUtil {

	public static int dpToPx(Resources res, int dp) {
		// The cast truncates: 3 dp at density 1.5 gives 4.5, returned as 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, res.getDisplayMetrics());
	}

}
