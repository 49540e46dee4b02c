/*
 * Static helper that resolves the default notification sound URI and plays it through a Ringtone;
 * the private constructor prevents instances.
 */
package com.lormetor.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

public final class VoiceUtil {

	/**
	 * Plays the default notification sound once.
	 */
	public static void voice(Context context) {
		Ringtone ringtone = RingtoneManager.getRingtone(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		// getRingtone can return null when no sound resolves; in that case nothing plays.
		if (ringtone != null) {
			ringtone.play();
		}
	}

	private VoiceUtil() {
	}
}
