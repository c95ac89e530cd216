/*
 * Shows short toast messages centred on screen: the static toast methods create a new MToast,
 * whose constructor sets centre gravity, then set the text and show it.
 */
package com.renvavia.patireadvideo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

public class MToast extends Toast {

	/**
	 * Shows nothing when the context is null or the message is null or empty.
	 */
	public static void toast(Context context, String msg) {
		if (null == context) {
			return;
		}
		if (TextUtils.isEmpty(msg)) {
			return;
		}

		MToast toast = new MToast(context);
		toast.setText(msg);
		toast.show();
	}

	public static void toast(Context context, int strId) {
		toast(context, context.getString(strId));
	}

	public MToast(Context context) {
		super(context);
		this.setGravity(Gravity.CENTER, 0, 0);
		LayoutInflater.from(context);
	}

	@Override
	public void setText(CharSequence s) {
		super.setText(s);
	}
}
