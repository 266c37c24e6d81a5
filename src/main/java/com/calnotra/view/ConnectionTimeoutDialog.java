/*
 * Builds a non-cancelable alert for a timed-out connection, with a white, padded ArabicTextView
 * title and message. It has a close button that finishes the hosting Activity and a retry button
 * that calls TryAgain.onTryAgain. The Dialog superclass only receives the context; show() creates
 * and displays a fresh AlertDialog from the stored builder on each call.
 */
package com.calnotra.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;

import com.ixderen.ixderen.R;

public class ConnectionTimeoutDialog extends Dialog{

	private AlertDialog.Builder alertTimeout;

	/**
	 * Callback for the retry button; it is invoked without a null check.
	 */
	public interface TryAgain{
		public void onTryAgain();
	}
	
	public ConnectionTimeoutDialog(final Context context,final TryAgain listener) {
		super(context);

		alertTimeout = new AlertDialog.Builder(context);

		ArabicTextView atv=new ArabicTextView(context);
		atv.setGravity(Gravity.RIGHT);
		atv.setTextSize(22);
		atv.setPadding(20, 20, 20, 20);
		atv.setTextColor(Color.WHITE);
		atv.setText(context.getResources().getString(R.string.timeouterrortitle));


		ArabicTextView messageView = new ArabicTextView(context);
		messageView.setText(context.getResources().getString(R.string.timeouterrortext));
		messageView.setGravity(Gravity.RIGHT);
		messageView.setTextColor(Color.WHITE);
		messageView.setPadding(20, 20, 20, 20);

		alertTimeout.setCustomTitle(atv);
		alertTimeout.setView(messageView);

		alertTimeout
		.setCancelable(false)
		.setPositiveButton(context.getResources().getString(R.string.close),
				new DialogInterface.OnClickListener() {
			// The cast requires the dialog's context to be an Activity.
			public void onClick(DialogInterface dialog, int id) {
				((Activity)context).finish();
			}
		})
		.setNeutralButton(context.getResources().getString(R.string.timeouterrorbuttontext), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onTryAgain();
			}
		});
	}

	@Override
	public void show() {
		alertTimeout.create().show();
	}
}
