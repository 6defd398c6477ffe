package com.jalvirex.adf.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Short notices and simple alerts.
 */
public class DialogFrame {
	private Context context;

	public DialogFrame(Context context) {
		this.context = context;
	}

	/**
	 * Shows msg as a short toast; works with the application context too.
	 */
	public void prompt(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows a dialog with one OK button; a null onOk just dismisses it.
	 */
	public void alert(String title, String msg, DialogInterface.OnClickListener onOk) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton("确定", onOk)
				.show();
	}
}
