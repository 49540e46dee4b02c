package com.lormetor.view;

import android.content.Context;
import android.view.View;

import com.example.lormetor_andriod.R;

/**
 * Shows a message at once in a MessageAlertDialog with one button that closes it.
 */
public class AlertDialogShow {

	public AlertDialogShow(Context context, String message) {
		final MessageAlertDialog dialog = new MessageAlertDialog(context);
		dialog.setTitle("提示");
		dialog.setMessage(message);
		dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
