/*
 * Maps animation progress t from 0 to 1 through a "back" easing curve that dips below 0 or
 * overshoots past 1 before settling. The type picks the IN, OUT or INOUT shape, and overshot sets
 * how far the curve goes, with 0 replaced by 1.70158. Any other type yields 0 for every t.
 */
package com.android.manbu.baidu;

import android.view.animation.Interpolator;

/**
 * 回退缓动插值器
 */
public class BackInterpolator implements Interpolator {

	private float overshot;
	private EasingType.Type type;

	public BackInterpolator(EasingType.Type type, float overshot) {
		this.type = type;
		this.overshot = overshot;
	}

	public float getInterpolation(float t) {
		return type == EasingType.Type.IN ? in(t, overshot)
				: (type == EasingType.Type.OUT ? out(t, overshot) : (type == EasingType.Type.INOUT ? inout(
						t, overshot) : 0));
	}

	private float in(float t, float s) {
		if (s == 0)
			s = 1.70158f;
		// With s = 1.70158 and t = 0.5, this gives 0.25 × (1.35079 − 1.70158) ≈ −0.088, so the
		// start pulls back below 0; t = 1 gives exactly 1.
		return t * t * ((s + 1) * t - s);
	}

	private float out(float t, float s) {
		if (s == 0)
			s = 1.70158f;
		// Shifts t to t − 1, so t = 0 gives 1 × (−1) + 1 = 0 and t = 1 gives 1, with the overshoot
		// in between.
		return ((t = t - 1) * t * ((s + 1) * t + s) + 1);
	}

	private float inout(float t, float s) {
		if (s == 0)
			s = 1.70158f;
		// Doubles t and scales s by 1.525 for each half; the first half is the IN shape halved,
		// and the second is the OUT shape shifted to end at 1.
		if ((t = t * 2) < 1)
			return 1f / 2 * (t * t * (((s *= (1.525)) + 1) * t - s));
		return 1f / 2 * ((t -= 2) * t * (((s *= (1.525)) + 1) * t + s) + 2);
	}

}
