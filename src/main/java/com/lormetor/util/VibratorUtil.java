package com.lormetor.util;

import android.app.Service;
import android.content.Context;
import android.os.Vibrator;

public final class VibratorUtil {

	/**
	 * Plays the on/off pattern once, or repeats it from its second element when isRepeat is set.
	 */
	public static void Vibrate(Context context, long[] pattern, boolean isRepeat) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(pattern, isRepeat ? 1 : -1);
		}
	}

	private VibratorUtil() {
	}
}
