/* Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting): the easing curves of chart animations (the stand-in draws at once). */
package com.github.mikephil.charting.animation;

public class Easing {

	public enum EasingOption {
		/**
		 * Only four of the library's easing options.
		 */
		Linear, EaseInQuad, EaseOutQuad, EaseInOutQuad
	}
}
