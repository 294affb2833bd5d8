/*
 * A Point that also carries a strength and an icon bitmap.
 */
package com.qihoo.srouter.model;

import android.graphics.Bitmap;
import android.graphics.Point;

public class RadarPoint extends Point {
	public int strength = 0;
	public Bitmap icon = null;
}
